/*
 * Checks a fragment's host activity with ActivityValidator before handing the fragment to
 * FragmentContainerBuilder.from.
 */
package app.fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import app.error.ActivityDestroyedException
import app.fragment.container.FragmentContainerBuilder

object FragmentBinder {

    /**
     * 安全检查Activity是否有效
     */
    private fun checkActivity(activity: Activity?) {
        if (!ActivityValidator.isValid(activity)) {
            throw ActivityDestroyedException()
        }
    }

    /**
     * 绑定 Fragment
     */
    @JvmStatic
    fun bind(fragment: Fragment): FragmentContainerBuilder {
        // Validation runs first, so an invalid host throws ActivityDestroyedException and no
        // builder is created.
        checkActivity(fragment.activity)
        return FragmentContainerBuilder.from(fragment)
    }
}
