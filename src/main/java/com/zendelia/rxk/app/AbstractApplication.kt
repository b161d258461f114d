/*
 * Base Application that stores itself in instance and follows activities through lifecycle
 * callbacks. Every created activity is added to ActivityTracker and is removed when destroyed. A
 * counter of started but not yet stopped activities detects app switches. When it goes from 0 to
 * 1, an EVENT_APP_BACK_TO_FRONT message is posted on EventBus 300 ms later on the main thread.
 * When it drops back to 0, the change is only logged.
 */
package com.zendelia.rxk.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import event.EventMessage
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import tracker.ActivityTracker

/**
 * Application 基类
 */
abstract class AbstractApplication : Application() {

    companion object {

        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it.
         */
        var instance: Application by Delegates.notNull()
    }


    override fun onCreate() {

        super.onCreate()

        instance = this

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityTracker.instance.add(activity)
                LogUtils.i("add activity to stack: ${activity.localClassName}")
            }

            override fun onActivityStarted(activity: Activity) {

                // Counts activities between onStart and onStop. When one of the app's activities
                // opens another, the new one starts before the old one stops. The count therefore
                // stays above 0, and only a real return from the background fires the event.
                activityCount++
                if (activityCount == 1) {
                    LogUtils.iTag("TAGTAGTAG", "activity from stack: 后台切到前台")
                    //说明此时正在发生后台切前台的事件
                    Handler(Looper.getMainLooper()).postDelayed({
                        notifyBackToFront() // 发送事件，通知所有监听者
                    }, 300)
                }


            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}


            override fun onActivityStopped(activity: Activity) {

                activityCount--
                if (activityCount == 0) {//后台

                    LogUtils.iTag("TAGTAGTAG", "activity from stack: 前台切到后台")

                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            private fun notifyBackToFront() {
                val eventMessage = EventMessage()
                eventMessage.type = "EVENT_APP_BACK_TO_FRONT"
                EventBus.getDefault().post(eventMessage)
            }


            override fun onActivityDestroyed(activity: Activity) {
                ActivityTracker.instance.remove(activity)
                LogUtils.i("remove activity from stack: ${activity.localClassName}")

            }
        })

    }


    private var activityCount = 0
}
