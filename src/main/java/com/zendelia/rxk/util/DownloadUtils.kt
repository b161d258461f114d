/*
 * Opens an attachment described by a FileItem. The server base path from KvStore plus the item
 * path gives the URL, and the MD5 of the URL plus its extension names the local copy. Once storage
 * permission is granted, an existing copy is offered to any app that can view it. Otherwise
 * DownloadManager is asked to fetch the URL into that file. On API 30 and up, downloading first
 * needs all-files access. Failures end in short toasts rather than exceptions.
 */
package com.zendelia.rxk.util

import android.Manifest
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.FileItem
import app.util.orEmpty
import app.util.requestInActivityWithCallbacks
import permission.PermissionConstants
import java.io.File

object DownloadUtils {

    private fun enqueueDownload(context: Context, url: String, file: File, name: String?) {
        try {
            // A disabled downloads provider cannot take the request, so the user is sent to its
            // settings page and nothing is queued.
            if (!isDownloadManagerEnabled(context)) {
                ToastUtils.showShort("下载管理器不可用，请手动打开")
                openDownloadSettings(context)
                return
            }
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri)
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The download goes straight to the file that openEnclosure checks, so a later open of
            // the same URL finds it and opens it without downloading.
            request.setDestinationUri(Uri.fromFile(file))
            request.allowScanningByMediaScanner()
            request.setTitle("正在下载附件")
            request.setDescription(name)
            request.setMimeType(MimeTypeUtils.getMimeType(name.orEmpty()))

            // These constraints exist only from API 24. Clearing them lets the download start
            // while the device is in use or not charging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                request.setRequiresDeviceIdle(false)
                request.setRequiresCharging(false)
            }
            ToastUtils.showShort("已添加下载任务，请在通知栏查看进度")
            manager.enqueue(request)
        } catch (ignored: Exception) {
            ToastUtils.showShort("附件下载失败")
        }

    }

    /**
     * 调起系统所有可以打开的程序让用户选择打开
     */
    private fun openWithChooser(uri: Uri, context: Context) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setData(uri)

            context.startActivity(Intent.createChooser(intent, "选择打开方式"))

        } catch (ignored: Exception) {
            ToastUtils.showShort("附件打开失败")
        }
    }

    private fun isDownloadManagerEnabled(context: Context): Boolean {
        // 检查下载管理器是否被禁用
        val downloadsPackage = "com.android.providers.downloads"
        // DISABLED, DISABLED_USER and DISABLED_UNTIL_USED count as off. If the package is absent,
        // getApplicationEnabledSetting throws IllegalArgumentException, which enqueueDownload's
        // catch turns into the failure toast.
        val state = context.applicationContext.packageManager.getApplicationEnabledSetting(downloadsPackage)
        return !(
            state == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
            state == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
            state == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
        )
    }

    private fun openDownloadSettings(context: Context) {
        try {
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:com.android.providers.downloads")
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // This fallback start is outside the local catch, so an error here reaches
            // enqueueDownload's handler.
            context.startActivity(Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
        }
    }

    fun openEnclosure(context: Context, item: FileItem) {
        val url = KvStore.getString("SP_IMAGE_SERVER_PATH") + item.path
        val md5 = Md5Utils.md5(url)
        // The extension runs from the last dot, so "a/b.pdf" gives ".pdf". With no dot,
        // lastIndexOf returns -1, substring throws, and the name gets no extension.
        val ext = try { url.substring(url.lastIndexOf(".")) } catch (e: Exception) { "" }
        val fileName = md5 + ext
        val file = FileStorage(context).getEnclosureFile(fileName)

        // API 24 and up use a content URI from the packageName + ".fileProvider" authority. If
        // that fails, a file URI is used.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
            } catch (e: Exception) {
                e.printStackTrace()
                Uri.fromFile(file)
            }
        } else {
            Uri.fromFile(file)
        }
        (context as? AppCompatActivity)?.let { activity ->
            requestInActivityWithCallbacks(
                if (android.os.Build.VERSION.SDK_INT >= 30) {
                    // MANAGE_EXTERNAL_STORAGE replaces the STORAGE group from API 30. When context
                    // is not an AppCompatActivity, the whole request, and with it the open or
                    // download, is skipped.
                    arrayOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                } else {
                    PermissionConstants.StoragePermissions.STORAGE
                },
                activity,
                callback = {
                    if (file.exists()) {
                        openWithChooser(uri, context)
                    } else {
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (Environment.isExternalStorageManager()) {
                                enqueueDownload(context, url, file, item.name)
                            } else {
                                // The user is sent to grant all-files access for this package, and
                                // no download starts; the attachment must be opened again
                                // afterwards.
                                try {
                                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                                    intent.data = Uri.parse("package:" + context.packageName)
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            enqueueDownload(context, url, file, item.name)
                        }
                    }
                },
                onDenied = { ToastUtils.showShort("附件下载失败") }
            )
        }
    }

}
