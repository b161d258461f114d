/*
 * MutableLiveData with two observation helpers. One keeps a single lifecycle owner at a time; the
 * other keeps an observer active whatever the owner's state, until the owner is destroyed.
 */
package com.zendelia.rxk.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

class SafeMutableLiveData<T> : MutableLiveData<T> {
    constructor() : super()

    private var ownerRef: WeakReference<LifecycleOwner>? = null

    fun observeSafely(owner: LifecycleOwner, observer: Observer<T>) {
        // Removes every observer of the previous owner before registering, so each call replaces
        // the earlier owner's observers. The weak reference lets that owner be collected.
        ownerRef?.get()?.let {
            removeObservers(it)
        }
        ownerRef = WeakReference(owner)
        observe(owner, observer)
    }

    fun observeUntilDestroy(owner: LifecycleOwner, observer: Observer<T>) {
        // Unlike observe, this also delivers values while the owner is stopped.
        observeForever(observer)
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeObserver(observer)
                }
            }
        })
    }
}
