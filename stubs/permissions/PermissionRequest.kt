// Stand-in for an outside runtime-permission library (with(activity).permission(..).request(callback)):
// the request itself is made through utilcode's PermissionUtils.
package permissions

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.PermissionUtils

/**
 * 运行时权限申请：PermissionRequest.with(activity).permission(...).request(callback)，由 PermissionUtils 完成申请
 */
class PermissionRequest private constructor(private val activity: FragmentActivity) {

    private val permissions = mutableListOf<String>()

    fun permission(vararg names: String): PermissionRequest {
        permissions.addAll(names)
        return this
    }

    fun request(callback: PermissionCallback) {
        PermissionUtils.permission(*permissions.toTypedArray())
            .callback { allGranted, granted, deniedForever, denied ->
                if (granted.isNotEmpty()) callback.onGranted(granted, allGranted)
                if (denied.isNotEmpty()) callback.onDenied(denied, deniedForever.isNotEmpty())
            }
            .request()
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity) = PermissionRequest(activity)
    }
}
