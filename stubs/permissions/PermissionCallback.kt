// Part of the runtime-permission library stand-in (stubs/permissions): the result callback.
package permissions

/**
 * 权限申请结果：onGranted 收到已授予的权限及是否全部授予；onDenied 收到被拒的权限及是否被永久拒绝
 */
interface PermissionCallback {

    fun onGranted(list: List<String>, allGranted: Boolean)

    fun onDenied(list: List<String>, permanently: Boolean) {
    }
}
