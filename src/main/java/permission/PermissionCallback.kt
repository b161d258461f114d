package permission

/**
 * 权限申请结果
 */
interface PermissionCallback {
    /** isAll 为 true 时申请的权限全部授予 */
    fun onGranted(permissionsList: List<String>, isAll: Boolean)

    /** isForever 为 true 时其中有被永久拒绝的权限 */
    fun onDenied(deniedList: List<String>, isForever: Boolean)
}
