/*
 * Detects a navigation bar by scanning the decor view's direct children for one whose resource
 * entry name is navigationBarBackground.
 */
package com.zendelia.rxk.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup

object NavigationBarHelper {
    fun hasNavigationBar(activity: Activity): Boolean {
        return try {
            val mDecorView = activity.window.decorView as? ViewGroup
            mDecorView?.let {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    if (child.id != View.NO_ID &&
                        "navigationBarBackground" == activity.resources.getResourceEntryName(child.id)
                    ) {
                        return true
                    }
                }
            }
            // Also reached when the decor view is not a ViewGroup.
            false
        } catch (e: Exception) {
            // Any exception, such as a child id with no resource entry, is treated as no bar.
            false
        }
    }
}
