package permission

import android.Manifest

object PermissionConstants {

    /** 存储权限（Android 11 以下） */
    object StoragePermissions {
        val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
