package app.fragment

import android.app.Activity

/**
 * Activity 是否仍可用于展示页面
 */
object ActivityValidator {
    fun isValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
