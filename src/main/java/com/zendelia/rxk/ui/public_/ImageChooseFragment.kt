/*
 * Lets a caller take a photo or pick images or videos through a fragment with no view of its own,
 * and returns the results as OssUploadBean values. A caller first sets options with the fluent
 * setters, then calls selectImage or selectImages, which stores the callback and shows an option
 * dialog built from chooseType. The chosen option asks for permissions and then opens
 * PictureSelector for the camera or the gallery. Images are uploaded through HomeVM and reach the
 * callbacks later from the getColumnList observer, while video paths go to the callbacks at once.
 * Settings carry over between calls because getOrCreate hands back the same instance.
 */
package com.zendelia.rxk.ui.public_

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.util.requestInFragment
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.zendelia.rxk.base.BaseVmFragment
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.OssUploadBean
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.ui.main.home.HomeVM
import com.zendelia.rxk.ui.public_.ImageChooser.ChooseType
import com.zendelia.rxk.util.GlideImageEngine
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import permission.PermissionConstants
import java.io.File

class ImageChooseFragment : BaseVmFragment<HomeVM>() {

    /**
     * After selectImage or selectImages, only one of these two callbacks is non-null, so each
     * result reaches only the style of callback the caller asked for.
     */
    private var onSingleSelected: ((OssUploadBean) -> Unit)? = null
    private var onMultiSelected: ((List<OssUploadBean>) -> Unit)? = null
    /**
     * The default offers all three options. Any value set by withChooseType stays in place for
     * later calls on the reused instance.
     */
    private var chooseType: ChooseType = ChooseType.TACK_CHOOSE_VIDEO
    /**
     * This feeds only the gallery size filter. The camera path does not check it.
     */
    private var maxFileSizeMb: Int = 20
    private var maxSelectNum: Int = 1

    /**
     * From Android R onward this asks only for MANAGE_EXTERNAL_STORAGE. On older versions it uses
     * the STORAGE group from PermissionConstants.
     */
    private object StoragePermissionsProvider {
        operator fun invoke(): Array<String> {
            val storagePermissions = ArrayList<String>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                storagePermissions.add(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            } else {
                storagePermissions.addAll(PermissionConstants.StoragePermissions.STORAGE)
            }
            return storagePermissions.toTypedArray()
        }
    }

    /**
     * This builds the same storage set as StoragePermissionsProvider and then adds CAMERA at the
     * end.
     */
    private object StorageCameraPermissionsProvider {
        operator fun invoke(): Array<String> {
            val storagePermissions = ArrayList<String>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                storagePermissions.add(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            } else {
                storagePermissions.addAll(PermissionConstants.StoragePermissions.STORAGE)
            }
            storagePermissions.add(android.Manifest.permission.CAMERA)
            return storagePermissions.toTypedArray()
        }
    }

    /**
     * The lazy delegate builds each array once, on first use, and reuses it after that.
     */
    private val cameraPermissions by lazy<Array<String>> { StorageCameraPermissionsProvider() }
    private val storagePermissions by lazy<Array<String>> { StoragePermissionsProvider() }

    /**
     * Each call replaces any earlier callback. The dialog reads chooseType as it stands at this
     * moment, so setters must be called before this.
     */
    fun selectImage(onSelected: (OssUploadBean) -> Unit) {
        onSingleSelected = onSelected
        onMultiSelected = null
        showOptionDialog(chooseType)
    }

    fun selectImages(onSelected: (List<OssUploadBean>) -> Unit) {
        onMultiSelected = onSelected
        onSingleSelected = null
        showOptionDialog(chooseType)
    }

    /**
     * Each setter returns this, so calls can be chained before selectImage or selectImages.
     */
    fun withMaxFileSize(sizeMb: Int): ImageChooseFragment {
        maxFileSizeMb = sizeMb
        return this
    }

    fun withChooseType(type: ChooseType): ImageChooseFragment {
        chooseType = type
        return this
    }

    fun withMaxSelectNum(num: Int): ImageChooseFragment {
        maxSelectNum = num
        return this
    }

    // 调用方使用的其他写法，各自转到上面的同一设置
    fun setChooseType(type: ChooseType) = withChooseType(type)
    fun chooseType(type: ChooseType) = withChooseType(type)
    fun setMaxCount(num: Int) = withMaxSelectNum(num)
    fun setLimit(sizeMb: Int) = withMaxFileSize(sizeMb)
    fun start(onSelected: (OssUploadBean) -> Unit) = selectImage(onSelected)
    fun callback(onSelected: (OssUploadBean) -> Unit) = selectImage(onSelected)
    /**
     * This passes only the ossKey of the first upload result, and a null key arrives as an empty
     * string.
     */
    fun onResult(onUrl: (String) -> Unit) = selectImage { onUrl(it.ossKey.orEmpty()) }

    /**
     * Both callbacks are dropped here, so a result that arrives after detaching calls no caller
     * code.
     */
    override fun onDetach() {
        super.onDetach()
        onSingleSelected = null
        onMultiSelected = null
    }

    private fun showOptionDialog(type: ChooseType) {

        val optionSelectDialog = OptionSelectDialog<SimpleChooseBean>()
        val options = buildOptions(type)
        optionSelectDialog.withOptions(options)
        optionSelectDialog.setAdapter(TitleTextAdapter())
        optionSelectDialog.setListener(object :
            OnOptionSelectedListener<SimpleChooseBean> {
            override fun onSelected(list: List<SimpleChooseBean>?) {
                // Only the first selected bean counts. Value 1 opens the camera, 2 opens the image
                // gallery, 3 opens the video gallery, and any other value does nothing.
                val bean = list?.firstOrNull()
                if (bean != null) {
                    when (bean.value) {
                        1 -> openCamera()
                        2 -> openGallery(true)
                        3 -> openGallery(false)
                    }
                } else {
                    showToast("未知错误")
                }
            }
        })
        // The dialog goes on this fragment's own child manager, so it belongs to this fragment.
        optionSelectDialog.showDialog(childFragmentManager)
    }

    /**
     * The value in each bean is the code that showOptionDialog switches on. For example,
     * TACK_CHOOSE gives the values 1 and 2, which means camera and image gallery.
     */
    private fun buildOptions(type: ChooseType): MutableList<SimpleChooseBean> {

        return when (type) {
            ChooseType.TACK -> mutableListOf(
                SimpleChooseBean(
                    value = 1,
                    content = "拍照上传",
                )
            )

            ChooseType.CHOOSE -> mutableListOf(
                SimpleChooseBean(
                    value = 2,
                    content = "选择图片",
                )
            )

            ChooseType.TACK_CHOOSE -> mutableListOf(
                SimpleChooseBean(
                    value = 1,
                    content = "拍照上传",
                ),
                SimpleChooseBean(
                    value = 2,
                    content = "选择图片",
                )
            )

            ChooseType.TACK_CHOOSE_VIDEO -> mutableListOf(
                SimpleChooseBean(
                    value = 1,
                    content = "拍照上传",
                ),
                SimpleChooseBean(
                    value = 2,
                    content = "选择图片",
                ),
                SimpleChooseBean(
                    value = 3,
                    content = "选择视频",
                )
            )

            ChooseType.VIDEO -> mutableListOf(
                SimpleChooseBean(
                    value = 3,
                    content = "选择视频",
                )
            )
        }
    }

    /**
     * Storage permission must be granted before the picker opens. The image flag selects both the
     * media type and whether compression and upload happen.
     */
    private fun openGallery(image: Boolean) {

        requestInFragment(
            permissions = storagePermissions,
            fragment = this@ImageChooseFragment,
        ) {
            val selectMiniType = if (image) {
                SelectMimeType.ofImage()
            } else {
                SelectMimeType.ofVideo()
            }

            // The size filter is maxFileSizeMb times 1024, so the default of 20 passes 20480 to
            // setFilterMaxFileSize. The camera entry inside the gallery is hidden because the
            // dialog offers it separately.
            val openGallery = PictureSelector
                .create(this@ImageChooseFragment)

                .openGallery(selectMiniType)
                .setMaxSelectNum(maxSelectNum)
                .isPreviewImage(false)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isDisplayCamera(false)
                .setFilterMaxFileSize(1024L * maxFileSizeMb)
                .setImageEngine(GlideImageEngine.getInstance())

            // Only images get the Luban engine. The picker's source URIs are turned into strings
            // before compressImages receives them.
            if (image) {
                openGallery.setCompressEngine(CompressFileEngine { context, source, call ->
                    compressImages(context, source?.mapTo(ArrayList()) { it.toString() }, call)
                })
            }

            openGallery.forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {

                    // Only the first item is checked here. If it has no real path, the whole
                    // result is rejected with a toast, even when later items have one.
                    val path = result?.firstOrNull()?.realPath

                    if (path.isNullOrBlank()) {
                        showToast("选择失败")
                        return
                    } else {
                        // Image results are uploaded first and reach the callbacks through the
                        // getColumnList observer. Videos go straight to the callbacks with
                        // their local path.
                        if (image) {
                            val paths = arrayListOf<File>()
                            result?.forEach {
                                // The compressed file is used when compression succeeded, and the
                                // original real path otherwise. Items with neither are skipped.
                                val uri = if (it?.isCompressed == true && !it.compressPath.isNullOrBlank()) it.compressPath else it?.realPath
                                if (!uri.isNullOrBlank()) {
                                    paths.add(File(uri))
                                }
                            }
                            if (paths.isNotEmpty()) {
                                viewModel.uploadImages(paths)
                            } else {
                                showToast("选择失败")
                            }
                        } else {
                            // Both calls are written out, but only the callback set by the last
                            // select call is non-null.
                            onSingleSelected?.invoke(
                                OssUploadBean(
                                    ossKey = path,
                                )
                            )
                            // Blank or null paths are dropped, so this list can be shorter than
                            // the picker result.
                            onMultiSelected?.invoke(
                                result.orEmpty().mapNotNull { media ->
                                    media?.realPath?.takeIf { p -> p.isNotBlank() }
                                        ?.let { p -> OssUploadBean(ossKey = p) }
                                }
                            )
                        }
                    }
                }

                override fun onCancel() {

                }
            })

        }
    }

    /**
     * Each source path is compressed on its own, and every outcome is reported through call keyed
     * by that source. On an error the source is reported with a null path, and later steps then
     * fall back to realPath.
     */
    private fun compressImages(
        context: Context,
        source: ArrayList<String>?,
        call: OnKeyValueResultCallbackListener?
    ) {
        // ignoreBy(100) sets Luban's size threshold, and files below it are left uncompressed.
        Luban.with(context)
            .load(source)
            .ignoreBy(100)
            .setCompressListener(object : OnNewCompressListener {
                override fun onStart() {

                }

                override fun onError(source: String?, e: Throwable?) {
                    call?.onCallback(source, null)
                }

                override fun onSuccess(source: String?, compressFile: File?) {
                    call?.onCallback(source, compressFile?.absolutePath)
                }
            }).launch()
    }


    /**
     * Storage and camera permissions are both needed. Only a single image is taken, and it skips
     * compression.
     */
    private fun openCamera() {
        requestInFragment(
            permissions = cameraPermissions,
            fragment = this@ImageChooseFragment,
        ) {
            PictureSelector.create(this@ImageChooseFragment)
                .openCamera(SelectMimeType.ofImage())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        // Only the first captured item is used, and it goes straight to upload.
                        val firstPath = result?.firstOrNull()?.realPath
                        if (!firstPath.isNullOrBlank()) {
                            onCameraPathSelected(firstPath)
                        } else {
                            showToast("选择失败")
                        }
                    }

                    override fun onCancel() {

                    }
                })
        }
    }

    /**
     * The single photo goes through uploadFile rather than uploadImages, but it still reaches the
     * callbacks through the getColumnList observer.
     */
    private fun onCameraPathSelected(path: String?) {
        if (!path.isNullOrBlank()) {
            viewModel.uploadFile(File(path))
        } else {
            showToast("选择文件失败")
        }
    }

    private fun showToast(s: String) {
        ToastUtils.showShort(s)
    }

    /**
     * The observer is tied to this fragment's lifecycle, and it serves both the camera and gallery
     * uploads. Multi callers get the whole list, and single callers get only its first element. A
     * null or empty list shows a toast and calls neither callback.
     */
    override fun onViewModelReady() {
        viewModel.getColumnList().observe(this) { list ->
            if (list.isNullOrEmpty()) {
                showToast("选择文件失败")
                return@observe
            }
            onMultiSelected?.invoke(list)
            list.firstOrNull()?.let { onSingleSelected?.invoke(it) }
        }
    }

    companion object {

        const val TAG = "ImageChooseFragment"

        /**
         * 从 FragmentManager 创建或获取 ImageChooseFragment
         *
         * @param fragmentManager FragmentManager 实例
         * @return ImageChooseFragment 实例
         */
        fun getOrCreate(fragmentManager: FragmentManager): ImageChooseFragment {
            // An existing fragment under TAG is reused. A new one is added with only a tag and no
            // container, since it shows nothing itself.
            val fragment = fragmentManager.findFragmentByTag(TAG)
            return (fragment as? ImageChooseFragment) ?: ImageChooseFragment().also { newFragment ->
                fragmentManager.beginTransaction()
                    .add(newFragment, TAG)
                    .commit()
                // Running the pending transaction right away attaches the new fragment before the
                // caller's next call, so its view model and observer can be ready.
                fragmentManager.executePendingTransactions()
            }
        }
    }

    /**
     * The view model is scoped to this fragment, so the upload results it publishes are seen only
     * by this chooser's observer.
     */
    override fun createViewModel(): HomeVM {
        return ViewModelProvider(this)[HomeVM::class.java]
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initViews() {

    }
}
