/*
 * Gives any ViewModelStoreOwner its default creation extras when it also implements
 * HasDefaultViewModelProviderFactory, and CreationExtras.Empty otherwise.
 */
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

val ViewModelStoreOwner.creationExtras: CreationExtras
    get() = if (this is HasDefaultViewModelProviderFactory) {
        this.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
