/*
 * Offers an app update in a centered dialog configured through setters before it is shown. Tapping
 * confirm requests storage access, then either starts a download or, once apkFile is known,
 * installs it. Download callbacks drive the confirm button's text and enabled state. A failure
 * opens an error dialog whose confirmation re-arms the button when the update is forced and
 * otherwise dismisses. On dismissal the callback receives the force flag.
 */
package com.zendelia.rxk.dialog

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import app.download.DownloadRequest
import app.download.DownloadStarter
import permission.PermissionConstants
import app.util.requestInFragmentWithCallbacks
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.AppUtils
import com.vector.update.service.DownloadService
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.FileDownloader
import kotlinx.android.synthetic.main.dialog_update.*
import java.io.File

class UpdateDialog : BaseDialogFragment() {

    private  var title: String? = null
    private  var content: String? = null
    private  var forceUpdate = false
    private  var downloadUrl: String? = null
    /**
     * Null until a finished download stores it. After that, a confirm tap installs this file
     * instead of downloading again.
     */
    private  var apkFile: File? = null
    private  var onDismissCallback: ((Boolean) -> Unit)? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setContent(content: String?) {
        this.content = content
    }


    override fun getLayoutId2(): Int {
        return R.layout.dialog_update
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    protected override fun initViews(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        title?.let {
            tvTitle.text = it
        }
        content?.let{
            tv_content.text = it
        }
        tv_sure?.text = "现在升级"
        tv_sure?.visibility = View.VISIBLE
        tv_sure?.setOnClickDebounced {
            val perms: MutableList<String> = mutableListOf()
            // From API 30 onward it asks for all-files access; earlier versions request the
            // storage permission group.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                perms.add(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            } else {
                perms.addAll(PermissionConstants.StoragePermissions.STORAGE)
            }
            perms.toTypedArray().requestInFragmentWithCallbacks(this@UpdateDialog, {
                // This check is what keeps downloadUrl!! in onApkReady from throwing when no file
                // has been downloaded yet.
                if(downloadUrl.isNullOrEmpty()){
                    showErrorDialog("下载链接异常")
                }else{
                    onApkReady(apkFile)
                }
            }, {
                // Shown when the permission request takes its second callback path.
                showErrorDialog("您拒绝了文件存储权限，可能无法下载APP")
            })

        }
        // A forced update hides cancel and its spacer, leaving confirm as the only button.
        tv_cancel?.visibility = if(forceUpdate) View.GONE else View.VISIBLE
        space?.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        tv_cancel?.setOnClickDebounced {
            dismissDialog()
        }
    }

    // 强制更新时恢复按钮以便重新下载，否则直接关闭弹窗
    private fun resetSureButton() {
        if (forceUpdate) {
            tv_sure?.text = "重新下载"
            tv_sure?.isEnabled = true
        } else {
            dismissDialog()
        }
    }

    /**
     * With no file it starts the download and disables confirm against repeat taps. With a file it
     * installs it and re-enables confirm, so the install can be retried.
     */
    private fun onApkReady(file: File?) {
        if (file == null) {
            downloadApk(downloadUrl!!)
            tv_sure?.isEnabled = false
        } else {
            tv_sure?.text = "安装"
            AppUtils.installApp(file)
            tv_sure?.isEnabled = true
        }
    }

    private fun showErrorDialog(msg: String) {
        DialogUtils.showMessageDialog(requireContext(), "更新失败", msg, true, "确定") {
            resetSureButton()
        }
    }

    private fun downloadApk(urlStr: String) {
        val request = DownloadRequest()
        request.url = urlStr
        // Uses the external cache when external storage is mounted or not removable. If reading it
        // throws, for example when externalCacheDir is null, it falls back to the public Downloads
        // directory. Otherwise it uses the internal cache.
        val storeDir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED || !Environment.isExternalStorageRemovable()) {
            try {
                requireContext().externalCacheDir!!.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }.let {
                if (TextUtils.isEmpty(it)) {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
                } else {
                    it
                }
            }
        } else {
            requireContext().cacheDir.absolutePath
        }
        request.targetDir = storeDir
        request.downloader = FileDownloader()
        DownloadStarter.start(context, request, object : DownloadService.b_2 {
            override fun e(totalSize: Long) {
                // ignore
            }

            override fun a() {
                // The safe calls on the synthetic view make these callbacks harmless once the view
                // is gone.
                tv_sure?.text = "更新中..."
                tv_sure?.isEnabled = false
            }

            override fun b(progress: Float, speedBps: Long) {
                // A progress of 0.456 gives 45.6, which rounds to 46 and shows as 46%.
                val p = Math.round(progress * 100)
                tv_sure?.text = "更新中(${p}%)"
            }

            override fun d(file: File): Boolean {
                apkFile = file
                // Records the file first, so a later confirm tap reuses it rather than downloading
                // again.
                onApkReady(file)
                return true
            }
            override fun c(file: File): Boolean {
                return false
            }

            override fun f(msg: String?) {
                // showErrorDialog calls requireContext, which throws when the fragment is
                // detached, hence the isAdded guard.
                if (isAdded) showErrorDialog("下载失败")
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke(forceUpdate)
    }

    protected override fun initData(): Boolean {
        return !forceUpdate
    }

    fun getDownloadUrl(): String? {
        return downloadUrl
    }

    fun setForceUpdate(forceUpdate: Boolean) {
        this.forceUpdate = forceUpdate
    }

    fun setDownloadUrl(downloadUrl: String?) {
        this.downloadUrl = downloadUrl
    }

    /**
     * Returns this so it can be chained, unlike the other setters.
     */
    fun setOnDismissCallback(onDismissCallback: ((Boolean) -> Unit)?): UpdateDialog {
        this.onDismissCallback = onDismissCallback
        return this
    }
}
