/*
 * Maps Android permission names to Chinese labels for the denial dialog. The two storage
 * permissions share one label, as do phone state and phone numbers, and any other permission maps
 * to an empty string.
 */
package app.util

import android.Manifest

internal val PermissionLabelMapper: (String) -> CharSequence = { permission ->
    when (permission) {
        Manifest.permission.CAMERA -> "摄像头访问"
        Manifest.permission.RECORD_AUDIO -> "麦克风"
        Manifest.permission.CALL_PHONE -> "拨打电话"
        Manifest.permission.MANAGE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
            -> "存储卡访问"

        Manifest.permission.READ_PHONE_STATE -> "电话状态"
        Manifest.permission.READ_CALL_LOG -> "获取通话记录"
        Manifest.permission.READ_PHONE_NUMBERS -> "电话状态"
        else -> ""
    }
}
