package systembar

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

/**
 * 系统状态栏、导航栏高度（px）。
 */
object WindowUtils {

    /** 0 when there is no activity. */
    fun getStatusBarHeight(activity: Activity?): Int =
        activity?.let { systemDimension(it, "status_bar_height") } ?: 0

    fun getStatusBarHeight(fragment: Fragment): Int = getStatusBarHeight(fragment.activity)

    fun getNavigationBarHeight(fragment: Fragment): Int =
        fragment.activity?.let { systemDimension(it, "navigation_bar_height") } ?: 0

    private fun systemDimension(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
