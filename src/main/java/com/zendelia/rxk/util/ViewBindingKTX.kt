/*
 * Lifecycle helper used to release per-view state when a fragment's view is torn down.
 */
package com.zendelia.rxk.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/** Runs [block] once the fragment's view lifecycle reaches ON_DESTROY. */
inline fun Fragment.doOnDestroyView(crossinline block: () -> Unit) {
    // Must be called while the fragment has a view; the observer is registered on that view's
    // lifecycle, so it fires once, for that view only.
    viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroyView() {
            block.invoke()
        }
    })
}
