/*
 * Lets the user pick a file with the system picker and copies it into the app cache. It may
 * compress the copy, then uploads it through the host view model and passes the server's key and
 * file name to a listener. The result launcher is registered in onAttach, and initView launches
 * the picker. The picker's result goes to processPickedUri, then through copyUriToCache and either
 * compressAndUpload or uploadFile, and ends in deliverSelection.
 */
package com.zendelia.rxk.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import api.CacheApiClient
import callback.BaseResultCallback
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.FileItem
import com.zendelia.rxk.util.FileStorage
import app.fragment.container.FragmentContainerBuilder
import document.UriFileInfo
import app.fragment.FragmentBinder
import app.loading.LoadingManager
import result.ResultData
import app.util.toFormDataPart
import app.util.toStringOrDefault
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class EnclosureChooseDialog(private val host: BaseViewModel? = null) : BaseDialogFragment() {

    /**
     * When true, the copied file is compressed first and sent as an image through uploadImg.
     * Otherwise it is sent as it is through uploadFile.
     */
    private var sdCardMode = false

    private var mimeType = "*/*"
    private var pickLauncher: ActivityResultLauncher<Intent>? = null

    private var listener: OnOptionSelectedListener<FileItem>? = null
    /**
     * Returns this so the call can be chained after construction.
     */
    fun setListener(listener: OnOptionSelectedListener<FileItem>): EnclosureChooseDialog {
        this.listener = listener
        return this
    }

    override fun usesEventBus(): Int {
        return resources.displayMetrics.heightPixels
    }

    override fun getDialogWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }


    override fun getLayoutId2(): Int {
        return R.layout.dialog_enclosure_choose
    }

    override fun initViews(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        try {
            val intent: Intent
            if (mimeType.contains("*")) {
                intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
            } else {
                intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }
            intent.type = mimeType
            // Relies on pickLauncher having been registered in onAttach. Any exception while
            // starting the picker shows a toast and closes the dialog.
            pickLauncher?.launch(intent)
        } catch (e: Exception) {
            ToastUtils.showShort("未知错误")
            dismissAllowingStateLoss()
        }
    }

    override fun initData(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // registerForActivityResult must be called before the fragment reaches the created state,
        // which is why it runs in onAttach and not when the picker is launched.
        pickLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { it ->
            val data: Intent? = it?.data
            // Cancelling the picker, or a result without a URI, closes the dialog without any
            // message.
            if ((data == null || data.data == null) || (it.resultCode != Activity.RESULT_OK)) {
                dismissAllowingStateLoss()
                return@registerForActivityResult
            }
            val uri = data.data
            processPickedUri(uri!!)
        }
    }

    private fun processPickedUri(uri: Uri) {
        val fileInfo = UriFileInfo.from(requireContext(), uri)
        if (fileInfo == null) {
            ToastUtils.showShort("文件选择失败")
            return dismissAllowingStateLoss()
        }
        val sizeBytes = fileInfo.size
        // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. It is checked before copying, so an
        // oversized file is not read.
        if (sizeBytes > 50 * 1024 * 1024) {
            ToastUtils.showShort("上传文件不能大于50MB")
            dismissAllowingStateLoss()
            return
        }
        // Turns the loading indicator on for the copy and upload that follow.
        LoadingManager.instance.setLoading(childFragmentManager, true)
        val f = try {
            // Any exception during the copy shows a toast and closes the dialog.
            copyUriToCache(uri, fileInfo.name.orEmpty())
        } catch (e: Exception) {
            ToastUtils.showShort("文件选择失败")
            dismissAllowingStateLoss()
            return
        }
        // A provider may report a size of 0, so a non-empty copy also counts. The pick is rejected
        // only when both values are zero.
        if (sizeBytes > 0 || f.length() > 0) {
            if (sdCardMode) {
                compressAndUpload(f!!)
            } else {
                uploadFile(f)
            }
        } else {
            ToastUtils.showShort("文件选择失败")
            dismissAllowingStateLoss()
        }
    }

    private fun uploadFile(file: File) {
        // With no host view model, the method returns without uploading and the dialog stays open.
        host ?: return
        host.launchOnUI {
            val apiResponse = host.request {
                // Both endpoints receive the file as a multipart part named "img".
                val formDataPart = toFormDataPart(file, "img")
                if (sdCardMode) {
                    CacheApiClient.instance.getCacheService()
                        .uploadImg(parts = arrayListOf(formDataPart))
                } else {
                    CacheApiClient.instance.getCacheService()
                        .uploadFile(part = formDataPart)
                }
            }
            if (apiResponse.isSuccess) {
                // Only the first returned entry is used. Its ossKey becomes the item's path and
                // its fileName becomes the item's name.
                val firstOrNull = apiResponse.data?.firstOrNull()
                if (firstOrNull != null) {
                    deliverSelection(
                        firstOrNull.ossKey.toStringOrDefault(),
                        firstOrNull.fileName.toStringOrDefault()
                    )
                } else {
                    // A successful response with no entries closes the dialog without calling the
                    // listener.
                    dismissAllowingStateLoss()
                }
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 从 content URI 复制到应用私有缓存目录。
     */
    private fun copyUriToCache(uri: Uri, name: String): File {
        // Files go under cacheDir/temp/old/. Any files already there are deleted first, so earlier
        // copies do not pile up.
        val file = File(context?.cacheDir?.absolutePath + "/temp/old/")
        if (!file.exists()) {
            file.mkdirs()
        } else {
            val listFiles = file.listFiles()
            if (listFiles != null && listFiles.isNotEmpty()) {
                for (file2 in listFiles!!) {
                    file2.delete()
                }
            }
        }
        val parcelFileDescriptor = context?.contentResolver?.openFileDescriptor(uri, "r")

        // File(name).name keeps only the last path segment, so "docs/report.pdf" is stored as
        // report.pdf in the temp directory.
        val file2 = File(file, File(name).name)
        // Both streams are closed on every path.
        FileOutputStream(file2).use { fileOutputStream ->
            FileInputStream(parcelFileDescriptor!!.fileDescriptor).use { fileInputStream ->
                val bArr = ByteArray(1024)
                // Copies in 1 KB chunks until read returns -1 at the end of the stream. Each pass
                // writes only the bytes actually read.
                while (true) {
                    val read = fileInputStream.read(bArr)
                    if (-1 == read) {
                        break
                    }
                    fileOutputStream.write(bArr, 0, read)
                }
                fileOutputStream.flush()
            }
        }
        return file2
    }

    private fun compressAndUpload(file: File) {
        // Compresses into a new file from FileStorage.createSDCardFile, then uploads the output. A
        // null output file shows an unknown-error toast and closes the dialog.
        FragmentContainerBuilder.getContainer(FragmentBinder.bind(this)).compress(file)
            .output(FileStorage(requireContext()).createSDCardFile())
            .enqueue(object : BaseResultCallback<ResultData>() {
                override fun onSuccess(data: ResultData) {
                    val file2: File? = data.file
                    if (file2 != null) {
                        uploadFile(file2)
                    } else {
                        ToastUtils.showShort("未知错误")
                        dismissAllowingStateLoss()
                    }
                }
            })
    }

    /**
     * path holds the server's key, not a local path. The listener receives a one-item list, and
     * the dialog then closes.
     */
    private fun deliverSelection(path: String?, name: String?) {
        val item = FileItem()
        item.name = name
        item.path = path
        listener?.onSelected(arrayListOf(item))
        dismissAllowingStateLoss()
    }

}
