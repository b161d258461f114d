package permission

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.PermissionUtils

/**
 * 权限申请入口：with(页面).permission(权限…).request(回调)，由 utilcode 的 PermissionUtils 发起系统申请
 */
object RoundCallFragment {

    fun withFragment(fragment: Fragment): Request = Request()

    fun withActivity(activity: FragmentActivity): Request = Request()

    class Request {
        private val permissions = ArrayList<String>()

        fun permission(vararg permission: String): Request = apply { permissions.addAll(permission) }

        fun request(callback: PermissionCallback) {
            PermissionUtils.permission(*permissions.toTypedArray())
                .callback(PermissionUtils.SingleCallback { isAllGranted, granted, deniedForever, denied ->
                    if (granted.isNotEmpty() || isAllGranted) callback.onGranted(granted, isAllGranted)
                    if (!isAllGranted) callback.onDenied(denied, deniedForever.isNotEmpty())
                })
                .request()
        }
    }
}
