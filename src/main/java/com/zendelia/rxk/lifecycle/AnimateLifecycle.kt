/*
 * On the observed owner's destroy event, clears the animation of every view held in its list,
 * empties the list and removes the owner's entry from the shared companion map.
 */
package com.zendelia.rxk.lifecycle

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class AnimateLifecycle : LifecycleObserver {

    private lateinit var lifecycleOwner: LifecycleOwner
    private var views: ArrayList<View> = ArrayList()

    companion object {
        private val instances = HashMap<LifecycleOwner, AnimateLifecycle>()
        private fun removeInstance(owner: LifecycleOwner) {
            instances.remove(owner)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onActivityDestory() {
        for (i in views) {
            i.clearAnimation()
        }
        views.clear()
        // Reading an unset lateinit property throws, so the owner is removed only once it has been
        // assigned.
        if (::lifecycleOwner.isInitialized) removeInstance(lifecycleOwner)
    }
}
