/*
 * Adds extension overloads of Factory.create: the single-argument form always throws
 * UnsupportedOperationException, and the form taking extras drops them and forwards to
 * create(modelClass).
 */
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

fun <T : ViewModel> ViewModelProvider.Factory.create(modelClass: Class<T>): T {
    throw UnsupportedOperationException(
        "Factory.create(String) is unsupported.  This Factory requires " +
                "`CreationExtras` to be passed into `create` method."
    )
}

fun <T : ViewModel> ViewModelProvider.Factory.create(
    modelClass: Class<T>,
    extras: CreationExtras
): T {
    return create(modelClass)
}
