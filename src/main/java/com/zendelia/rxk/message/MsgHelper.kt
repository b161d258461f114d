/*
 * Wraps a tag-keyed event bus subscription for one payload type. observe stores the callback,
 * binds and registers a Subscription, and for a LifecycleOwner also adds itself as a lifecycle
 * observer; post sends a Message under the same tag. Incoming payloads reach the callback on the
 * main thread for UI_THREAD, otherwise on the delivering thread. While a sticky, lifecycle-bound
 * owner is stopped, the latest message is held and replayed on the next resume, and destroy
 * unregisters the subscription.
 */
package com.zendelia.rxk.message

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import eventbus.AppInitializer
import eventbus.Message
import eventbus.Subscriber
import eventbus.Subscription
import threading.ThreadMode

class MsgHelper<T>(private val tag: String, private val runAt: ThreadMode = ThreadMode.UI_THREAD) : Subscriber, LifecycleObserver {

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    private var subscription: Subscription? = null
    private var callback: ((T) -> Unit)? = null
    private var lifecycleBound: Boolean = false
    private var sticky: Boolean = false
    /**
     * Each message received while stopped overwrites this one, so three posts during a stop yield
     * one callback carrying the third payload on resume.
     */
    private var pendingMessage: Message? = null
    /**
     * Starts true so messages arriving before the first lifecycle callback are delivered at once.
     */
    private var resumed = true

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestory() {
        unregister()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        resumed = true
        pendingMessage?.let { message ->
            if (runAt == ThreadMode.UI_THREAD) {
                mainHandler.postAtFrontOfQueue {
                    callback?.invoke(message.payload() as T)
                }
            } else {
                callback?.invoke(message.payload() as T)
            }
        }
        pendingMessage = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        resumed = false
    }

    override fun onMessage(message: Message) {
        // A sticky observer bound to a stopped owner keeps the message until the next resume
        if (lifecycleBound && !resumed && sticky) {
            pendingMessage = message
            return
        }
        if (runAt == ThreadMode.UI_THREAD) {
            mainHandler.postAtFrontOfQueue {
                callback?.invoke(message.payload() as T)
            }
        } else {
            callback?.invoke(message.payload() as T)
        }
    }

    fun observe(owner: Any, sticky: Boolean = true, event: (T) -> Unit) {
        this.callback = event
        subscription = Subscription(tag, this)
        subscription!!.bind(owner)
        AppInitializer.register(subscription)
        if (owner is LifecycleOwner) {
            lifecycleBound = true
            if (sticky) {
                this.sticky = sticky
            }
            // Lifecycle observers must be added on the main thread, so callers on other threads
            // defer the call through the main handler.
            if (Looper.getMainLooper().thread.id == Thread.currentThread().id) {
                owner.lifecycle.addObserver(this)
            } else {
                mainHandler.postAtFrontOfQueue {
                    owner.lifecycle.addObserver(this)
                }
            }
        }
    }

    fun post(data: T) {
        AppInitializer.post(Message.create(tag, data))
    }

    fun unregister() {
        subscription?.let {
            AppInitializer.unregister(it)
        }
    }
}
