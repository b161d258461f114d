/*
 * A form field that lets the user pick, show and submit images, one by default. The edit and
 * display views are each inflated once, on first use, and both read the same list of selected
 * files through two grid adapters. Picking adds to that list, deleting removes from it, and loaded
 * data replaces it. Subclasses change the limit through maxChooseCount, and change how stored
 * strings become files and back through parserHistoryData and parserSubmitData. editAdapter reads
 * isNew only when it is first used, so createEditField should run before loadHistoryData if the
 * edit grid is to see the real value.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.FieldDefinition
import app.util.hasText
import app.util.requestInActivity
import app.util.setOnClickDebounced
import app.util.toStringOrDefaultWithDefaults
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.ImageGridAdapter
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.FileItem
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.tools.ImagePreviewActivity
import com.zendelia.rxk.ui.public_.ImageChooser
import com.zendelia.rxk.widget.SpannableLabels
import com.chad.library.adapter.base.listener.OnItemClickListener
import permission.PermissionConstants

/**
 * 单张图片上传组件
 */
@Suppress("DEPRECATION")
open class ImagePickerField(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(
    context, field, engine, viewModel
) {
    /**
     * These view references stay null until their lazy view is inflated, so visibility updates
     * through ?. do nothing for a view that has not been built yet.
     */
    private var editImageRecyclerView: RecyclerView? = null
    private var displayImageRecyclerView: RecyclerView? = null
    private var addImage: ImageView? = null
    private var editErrorTipText: TextView? = null
    private var emptyView: View? = null
    /**
     * maxChooseCount is read only once, at first use, so a subclass override must not depend on
     * state that changes later.
     */
    private val maxCount by lazy { maxChooseCount }

    // 编辑态适配器
    private val editAdapter by lazy { ImageGridAdapter(selectedFile, isForbid(isNew)) }

    //展示图片状态适配器
    private val displayAdapter by lazy { ImageGridAdapter(selectedFile, false) }

    /**
     * Both adapters are built from this list, and every add, remove or reload goes through it,
     * followed by notifyDataSetChanged.
     */
    private val selectedFile = mutableListOf<FileItem>()
    private var isNew = false

    //最大可以选择的图片张数
    open val maxChooseCount: Int
        get() = 1

    /**
     * In display mode this always passes. In edit mode a required field with no files fails first;
     * after that, more than maxCount files fails. For example, with maxCount 1 and two files, the
     * "at most 1" error is shown.
     */
    override fun canSubmit(isDisplay: Boolean): Boolean {
        if (!isDisplay) {
            if (field.writeFlag == 1 && selectedFile.isEmpty()) {
                editErrorTipText?.text = "请选择${field.fieldName}"
                editErrorTipText?.visibility = View.VISIBLE
                return false
            } else if (selectedFile.size > maxCount) {
                editErrorTipText?.text = "最多只能上传${maxCount}个${field.fieldName}"
                editErrorTipText?.visibility = View.VISIBLE
                return false
            } else {
                editErrorTipText?.visibility = View.GONE
                return true
            }
        } else {
            editErrorTipText?.visibility = View.GONE
            return true
        }
    }

    override fun getEditContentView(): TextView? =
        null
    override fun getDisplayContentView(): TextView? =
        null

    /**
     * Returns null when nothing is chosen, so no value is submitted. Otherwise parserSubmitData
     * builds the value, which by default is the first file's path.
     */
    override fun getInputValue(): Any? {
        return if (selectedFile.isEmpty()) null else parserSubmitData(selectedFile)
    }

    /**
     * Child tables show only an image label or "-", never the file paths.
     */
    override fun getChildTableDisplayText(value: Any?): String {
        return if (hasText(value)) "图片" else "-"
    }

    override fun getEditShowingText(): String? {
        return if (selectedFile.isEmpty()) "-" else "图片"
    }

    /**
     * Built on first access, then cached. Sets up deleting, previewing and adding for the edit
     * grid.
     */
    private val editView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.item_picture_upload, null).apply {
            editImageRecyclerView = findViewById(R.id.rv_image)
            val fieldName = findViewById<TextView>(R.id.tv_name)
            addImage = findViewById(R.id.iv_add_pic)
            editErrorTipText = findViewById(R.id.tv_error_tip)
            editImageRecyclerView?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Tips are added in parentheses only when they are not blank. The required mark
            // depends on writeFlag being 1.
            val content = if (field.tips.isBlank()) field.fieldName else "${field.fieldName}(${field.tips})"
            fieldName.text = SpannableLabels.instance.buildRequiredLabel(field.writeFlag == 1, content)
            editImageRecyclerView?.adapter = editAdapter
            // Tapping a child view of an item removes that file. The add button and the grid
            // visibility are then recalculated from the list that is left.
            editAdapter.setOnItemChildClickListener { adapter, _, position ->
                adapter.removeAt(position)
                if (selectedFile.isEmpty()) {
                    addImage?.visibility = View.VISIBLE
                    editImageRecyclerView?.visibility = View.GONE
                } else {
                    // With maxCount 3 and two files left, the add button shows again; with three
                    // files it stays hidden.
                    addImage?.visibility =
                        if (selectedFile.size >= maxCount) View.GONE else View.VISIBLE
                    editImageRecyclerView?.visibility = View.VISIBLE
                    editImageRecyclerView?.requestLayout()
                    editAdapter.notifyDataSetChanged()
                }
            }
            editAdapter.setOnItemClickListener(imagePreviewListener)
            // Picking is wired up only for an AppCompatActivity context, which is a
            // FragmentActivity, so the casts below hold.
            if (context is AppCompatActivity) {
                addImage?.setOnClickDebounced {
                    // Focus is cleared on the other fields before the picker opens.
                    engine.clearAllFocus()
                    if (selectedFile.size >= maxCount) {
                        ToastUtils.showShort("最多支持上传${maxCount}张图片")
                        return@setOnClickDebounced
                    }
                    // Storage permission is asked for first, and the chooser opens only inside the
                    // granted callback. The chooser may return at most the remaining count. With
                    // maxCount 3 and one file already chosen, that is 2; coerceAtLeast stops it
                    // from going below 0.
                    PermissionConstants.StoragePermissions.STORAGE.requestInActivity(context as FragmentActivity) {
                        ImageChooser.fromActivity(context as FragmentActivity)
                            .setMaxCount(0.coerceAtLeast(maxCount - selectedFile.size))
                            .setChooseType(ImageChooser.ChooseType.TACK_CHOOSE).selectImages { items ->
                                items.forEach {
                                    // Each picked item becomes a FileItem. Its ossKey is stored as
                                    // the path, and its size is narrowed to Int.
                                    val f = FileItem()
                                    f.name = it.fileName
                                    f.path = it.ossKey
                                    f.size = it.size.toInt()
                                    selectedFile.add(f)
                                }
                                // Same visibility rule as after a delete, so the add button hides
                                // once the limit is reached.
                                if (selectedFile.isEmpty()) {
                                    addImage?.visibility = View.VISIBLE
                                    editImageRecyclerView?.visibility = View.GONE
                                } else {
                                    addImage?.visibility =
                                        if (selectedFile.size >= maxCount) View.GONE else View.VISIBLE
                                    editImageRecyclerView?.visibility = View.VISIBLE
                                    editImageRecyclerView?.requestLayout()
                                    editAdapter.notifyDataSetChanged()
                                }
                            }
                    }
                }
            }
        }
    }
    /**
     * Shared by both grids. It opens the preview with every selected path and starts at the tapped
     * position.
     */
    private val imagePreviewListener = OnItemClickListener { _, _, position ->
        val paths = arrayListOf<String>()
        selectedFile.forEach { paths.add(it.path) }
        ImagePreviewActivity.Launcher.start(context, paths, position)
    }

    private val displayView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.item_table_image_display, null).apply {
            findViewById<TextView>(R.id.tv_fieldName).text = field.fieldName
            displayImageRecyclerView = findViewById(R.id.rv_image)
            // This padding view is shown only when there are no images.
            emptyView = findViewById(R.id.v_pad)
            displayImageRecyclerView?.adapter = displayAdapter
            displayImageRecyclerView?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            displayAdapter.setOnItemClickListener(imagePreviewListener)
        }
    }

    /**
     * Returns the same cached view on every call.
     */
    override fun createDisplayField(): View {
        return displayView
    }

    override fun createEditField(isNew: Boolean): View {
        // isNew must be set before editView is first read, because building it may create
        // editAdapter, which reads isNew.
        this.isNew = isNew
        return editView
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // The engine looks up this field's stored value in the loaded data.
        loadData(engine.getFieldValue(field, inputData))
    }

    /**
     * Replaces the whole selection, then updates the edit and display views, whichever exist, to
     * match.
     */
    private fun loadData(data: Any?) {
        selectedFile.clear()
        parserHistoryData(data.toStringOrDefaultWithDefaults()).forEach {
            val fileItem = FileItem()
            fileItem.path = it
            selectedFile.add(fileItem)
        }
        if (selectedFile.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
            addImage?.visibility = View.VISIBLE
            displayImageRecyclerView?.visibility = View.GONE
            editImageRecyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            addImage?.visibility =
                if (selectedFile.size >= maxCount) View.GONE else View.VISIBLE
            displayImageRecyclerView?.visibility = View.VISIBLE
            displayImageRecyclerView?.requestLayout()
            editImageRecyclerView?.visibility = View.VISIBLE
            editImageRecyclerView?.requestLayout()
        }
        displayAdapter.notifyDataSetChanged()
        editAdapter.notifyDataSetChanged()
    }

    /**
     * By default a blank value gives no files. Any other value is treated as one path; for example
     * "a/b.png" gives ["a/b.png"].
     */
    open fun parserHistoryData(old: String): ArrayList<String> {
        return if (old.isBlank()) arrayListOf() else arrayListOf(old)
    }

    /**
     * Only the first file's path is submitted; any other files are dropped.
     */
    open fun parserSubmitData(images: List<FileItem>): String? {
        return images.firstOrNull()?.path
    }
}
