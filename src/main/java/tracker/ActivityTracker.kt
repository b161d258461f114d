package tracker

import android.app.Activity

/**
 * 已创建且未销毁的 Activity 栈，由 AbstractApplication 的生命周期回调增删。
 */
class ActivityTracker private constructor() {

    private val activities = ArrayList<Activity>()

    /** The most recently created activity that is not destroyed yet, or null when there is none. */
    val currentActivity: Activity?
        get() = activities.lastOrNull()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        val instance = ActivityTracker()
    }
}
