/*
 * Requests runtime permissions from a Fragment, a FragmentActivity, or either one chosen by type,
 * and runs a callback once all are granted. Every request path hands its permissions to
 * RoundCallFragment and wraps the caller's lambdas with createRequestCallback, where grant and
 * denial handling lives. On a permanent denial that handler calls the caller's onDenied first.
 * Unless skipAppSettingsDialog is set, it then shows a ConfirmDialog that lists readable names of
 * the denied permissions and offers to open the app's system settings.
 */
package app.util

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.zendelia.rxk.dialog.ConfirmDialog
import permission.PermissionCallback
import permission.RoundCallFragment

/**
 * 判断是否所有权限都已授予
 */
fun Array<String>.areAllGranted(activity: FragmentActivity): Boolean {
    // A destroyed or finishing activity counts as not granted; otherwise an empty array yields
    // true, since all over no elements is true.
    if (activity.isDestroyed || activity.isFinishing) return false
    return all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
}

// ========== Fragment ==========

/**
 * 在 Fragment 中请求权限
 */
fun Array<String>.requestInFragment(fragment: Fragment, callback: () -> Unit) {
    RoundCallFragment.withFragment(fragment)
        .permission(*this)
        .request(createRequestCallback(callback))
}

/**
 * The extension compiles to a static method taking the array as its first parameter, the same JVM
 * signature as this function, so a distinct JVM name is required; the same holds for the other
 * pairs whose parameters match.
 */
@JvmName("requestInFragmentOf")
fun requestInFragment(permissions: Array<String>, fragment: Fragment, callback: () -> Unit) =
    permissions.requestInFragment(fragment, callback)

/**
 * 在 Fragment 中请求权限（带拒绝回调）
 */
fun Array<String>.requestInFragmentWithCallbacks(
    fragment: Fragment,
    callback: () -> Unit,
    onDenied: ((List<String>) -> Unit)? = null,
    skipAppSettingsDialog: Boolean = false,
) {
    RoundCallFragment.withFragment(fragment)
        .permission(*this)
        .request(createRequestCallback(callback, onDenied, skipAppSettingsDialog))
}

// ========== Activity ==========

/**
 * 在 Activity 中请求权限
 */
fun Array<String>.requestInActivity(activity: FragmentActivity, callback: () -> Unit) {
    // For a destroyed or finishing activity the call returns silently and neither callback ever
    // runs.
    if (activity.isDestroyed || activity.isFinishing) return
    RoundCallFragment.withActivity(activity)
        .permission(*this)
        .request(createRequestCallback(callback))
}

@JvmName("requestInActivityOf")
fun requestInActivity(permissions: Array<String>, activity: FragmentActivity, callback: () -> Unit) =
    permissions.requestInActivity(activity, callback)

/**
 * 在 Activity 中请求权限（带拒绝回调）
 */
fun Array<String>.requestInActivityWithCallbacks(
    activity: FragmentActivity,
    callback: () -> Unit,
    onDenied: ((List<String>) -> Unit)? = null,
    skipAppSettingsDialog: Boolean = false,
) {
    if (activity.isDestroyed || activity.isFinishing) return
    RoundCallFragment.withActivity(activity)
        .permission(*this)
        .request(createRequestCallback(callback, onDenied, skipAppSettingsDialog))
}

/**
 * This entry exposes no skipAppSettingsDialog and keeps the default false, so a permanent denial
 * still shows the settings dialog.
 */
@JvmName("requestInActivityWithCallbacksOf")
fun requestInActivityWithCallbacks(
    permissions: Array<String>,
    activity: FragmentActivity,
    callback: () -> Unit,
    onDenied: ((List<String>) -> Unit)? = null,
) = permissions.requestInActivityWithCallbacks(activity, callback, onDenied)

// ========== Owner（通用） ==========

/**
 * 通用方法，自动判断 Fragment 或 Activity
 */
fun Array<String>.requestForOwner(owner: Any, callback: () -> Unit) {
    // An owner that is neither a Fragment nor a FragmentActivity is ignored, with no request and
    // no callback.
    when (owner) {
        is Fragment -> requestInFragment(owner, callback)
        is FragmentActivity -> requestInActivity(owner, callback)
    }
}

@JvmName("requestForOwnerOf")
fun requestForOwner(permissions: Array<String>, owner: Any, callback: () -> Unit) =
    permissions.requestForOwner(owner, callback)

/**
 * 通用方法，自动判断 Fragment 或 Activity（带拒绝回调）
 */
fun Array<String>.requestForOwnerWithCallbacks(
    owner: Any,
    callback: () -> Unit,
    onDenied: ((List<String>) -> Unit)?,
) {
    when (owner) {
        is Fragment -> requestInFragmentWithCallbacks(owner, callback, onDenied)
        is FragmentActivity -> requestInActivityWithCallbacks(owner, callback, onDenied)
    }
}

@JvmName("requestForOwnerWithCallbacksOf")
fun requestForOwnerWithCallbacks(
    permissions: Array<String>,
    owner: Any,
    callback: () -> Unit,
    onDenied: ((List<String>) -> Unit)?,
) = permissions.requestForOwnerWithCallbacks(owner, callback, onDenied)

// ========== 内部工具 ==========

private fun createRequestCallback(
    onAllGranted: () -> Unit,
    onDenied: ((List<String>) -> Unit)? = null,
    skipAppSettingsDialog: Boolean = false,
): PermissionCallback = object : PermissionCallback {
    private fun View.openSettings() = PermissionUtils.launchAppDetailsSettings()

    // Builds a comma-joined label list; permissions with no label map to empty strings, so CAMERA
    // plus SEND_SMS gives "摄像头访问,".
    private fun buildDeniedPermissionNames(deniedList: List<String>?): String {
        val ignoredPermissions = buildList {
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // From API 26 READ_PHONE_NUMBERS is also left out of the names; WRITE_EXTERNAL_STORAGE
            // is left out on every version.
            add(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Manifest.permission.READ_PHONE_NUMBERS else "")
        }

        return deniedList
            ?.filter { it !in ignoredPermissions }
            ?.joinToString(",", transform = PermissionLabelMapper)
            .orEmpty()
    }

    // Only a full grant triggers onAllGranted; a partial grant runs nothing here.
    override fun onGranted(permissionsList: List<String>, isAll: Boolean) {
        if (isAll) onAllGranted()
    }

    /**
     * 未授权时的处理，永久拒绝时弹出提示弹窗，选择后可前往授权。
     */
    override fun onDenied(deniedList: List<String>, isForever: Boolean) {
        if (isForever) {
            // Inside this method, onDenied resolves to the captured lambda parameter rather than
            // to this override, so the caller is told before any dialog appears.
            onDenied?.invoke(deniedList)

            // With skipAppSettingsDialog set, a permanent denial returns after onDenied runs,
            // without the settings dialog.
            if (skipAppSettingsDialog) return

            // Splitting, dropping blank pieces and rejoining removes the empty entries, so
            // "摄像头访问," becomes "摄像头访问".
            val deniedNames = buildDeniedPermissionNames(deniedList)
                .split(",")
                .filter { it.isNotBlank() }
                .joinToString(",", transform = IdentityStringMapper)

            val permissionNamesStr = if (deniedNames.isNotBlank()) {
                "【$deniedNames】"
            } else {
                ""
            }

            // The dialog needs a supportFragmentManager, so if the top activity is missing or is
            // not a FragmentActivity, no dialog is shown.
            val activity = ActivityUtils.getTopActivity()?.let { it as? FragmentActivity }

            activity?.let {
                ConfirmDialog().setTitle("提示")
                    .setContent("您拒绝了${permissionNamesStr}权限，将无法正常使用该功能，请在系统设置里授权。")
                    .setConfirmText("去授权") { view -> view.openSettings() }
                    .showDialog(it.supportFragmentManager)
            }
        } else {
            onDenied?.invoke(deniedList)
        }
    }
}
