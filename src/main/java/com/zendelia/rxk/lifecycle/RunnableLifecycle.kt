/*
 * Tracks Runnables posted to views so they can be cancelled together. addCallback finds or creates
 * one observer per LifecycleOwner context, adds it to that owner's lifecycle, and records each
 * runnable in a per-view set; clearCallbacks cancels and forgets one view's runnables early. On
 * the owner's destroy, every recorded callback is removed from its view and the observer drops
 * itself from the companion map, so a later addCallback on that owner starts a fresh observer.
 */
package com.zendelia.rxk.lifecycle

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class RunnableLifecycle(private val lifecycleOwner: LifecycleOwner, val runnables: HashMap<View, HashSet<Runnable>>) : LifecycleObserver {

    companion object {
        private val instances = HashMap<LifecycleOwner, RunnableLifecycle>()
        private fun removeInstance(owner: LifecycleOwner) {
            instances.remove(owner)
        }

        /**
         * Views whose context is not a LifecycleOwner are never recorded by addCallback, so there
         * is nothing to cancel for them.
         */
        fun clearCallbacks(view: View) {
            if (view.context !is LifecycleOwner) {
                return
            }
            val runnables = instances[view.context as LifecycleOwner]?.runnables
            runnables?.get(view)?.forEach {
                view.removeCallbacks(it)
            }
            runnables?.remove(view)
        }

        fun addCallback(view: View, runnable: Runnable) {
            if (view.context == null) {
                return
            }
            if (view.context !is LifecycleOwner) {
                return
            }
            var runnableLifecycle = instances[view.context as LifecycleOwner]
            if (runnableLifecycle == null) {
                runnableLifecycle = RunnableLifecycle(view.context as LifecycleOwner, HashMap())
                instances[view.context as LifecycleOwner] = runnableLifecycle
                (view.context as LifecycleOwner).lifecycle.addObserver(runnableLifecycle)
            }
            // Runnables are kept in a HashSet, so adding the same runnable twice to one view keeps
            // a single entry.
            var callbacks = runnableLifecycle.runnables[view]
            if (callbacks == null) {
                callbacks = HashSet()
                runnableLifecycle.runnables[view] = callbacks
            }
            callbacks.add(runnable)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onActivityDestory() {
        runnables.forEach { entry ->
            entry.value.forEach { runnable ->
                entry.key.removeCallbacks(runnable)
            }
        }
        runnables.clear()
        removeInstance(lifecycleOwner)
    }
}
