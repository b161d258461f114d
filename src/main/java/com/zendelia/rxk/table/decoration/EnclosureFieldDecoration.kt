/*
 * Backs a table field whose value is a list of attached files, held in selectedFile and saved as a
 * JSON array. History data is parsed by loadData into selectedFile and then into either the
 * read-only list or the editable list, depending on toDisplay. In edit mode, tapping the field
 * asks for storage permission, opens the chooser dialog, and appends the picks. Removing a row
 * through its child click updates the adapter and selectedFile at the same position. canSubmit
 * enforces the required flag and a limit of two files.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.FieldDefinition
import app.util.requestInActivityWithCallbacks
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.customer.entity.FileItem
import com.zendelia.rxk.adapter.EnclosureAdapter
import com.zendelia.rxk.adapter.NameVisibilityAdapter
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.EnclosureChooseDialog
import com.zendelia.rxk.dialog.SelectListener
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.util.DownloadUtils
import com.zendelia.rxk.widget.ListTableDisplayView
import com.zendelia.rxk.widget.SimpleTableEditView
import permission.PermissionConstants

/**
 * 文件字段装饰器
 */
class EnclosureFieldDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(context, field, engine, viewModel) {

    /**
     * 文件字段显示的view
     */
    private val displayView by lazy {
        ListTableDisplayView(context, false)
            .apply {
                setTitle(field.fieldName)
                setDisplayAdapter(this@EnclosureFieldDecoration.displayAdapter)
            }
    }

    /**
     * Built with selectedFile. loadData refills that list in place with clear and addAll instead
     * of building a new one.
     */
    private val displayAdapter by lazy {
        EnclosureAdapter(selectedFile)
    }

    /**
     *选择文件
     */
    fun chooseEnclosure() {
        EnclosureChooseDialog(viewModel)
            .setListener(object : SelectListener<FileItem> {
                override fun onSelected(list: List<FileItem>?) {
                    // Picks are appended, so two earlier files plus one new pick give three, and
                    // canSubmit then rejects the submission.
                    list?.forEach { selectedFile.add(it) }
                    // Hands the adapter a separate copy, which is why the remove handler deletes
                    // from both lists at the same position.
                    editAdapter.setNewInstance(selectedFile.toMutableList())
                    selectedRecyclerView?.isVisible = true
                    editAdapter.notifyDataSetChanged()
                    selectedRecyclerView?.requestLayout()
                    simpleTableEditView?.setDivider(false)
                    editView?.requestLayout()
                }
            }).showDialog((context as AppCompatActivity).supportFragmentManager)
    }

    private val editAdapter by lazy {
        NameVisibilityAdapter()
    }

    /**
     * Inflating this view is the only place the two private view fields below are set; until it
     * runs, every ?. call on them does nothing.
     */
    private val editView: View? by lazy {
        LayoutInflater.from(context).inflate(R.layout.table_field_edit_enclosure, null).apply {
            simpleTableEditView = findViewById(R.id.table_edit_view_simple)
            selectedRecyclerView = findViewById(R.id.rvFile)

            selectedRecyclerView?.adapter = editAdapter
            selectedRecyclerView?.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            simpleTableEditView?.apply {
                setFormattedText(field.fieldName, field.writeFlag == 1)
                setShowStyle(3)
                setDivider(false)
            }
            // Removes the row from the adapter's list and then from selectedFile at the same
            // index, so the two lists stay aligned.
            editAdapter.setOnItemChildClickListener { adapter, _, position ->
                adapter.removeAt(position)
                adapter.notifyDataSetChanged()

                selectedFile.removeAt(position)

                // When the last file is removed, the list is hidden; it is shown again in
                // chooseEnclosure or loadData.
                if (adapter.data.size == 0) {
                    selectedRecyclerView?.isVisible = false
                    simpleTableEditView?.setDivider(false)
                }
            }
        }
    }

    val selectedFile = mutableListOf<FileItem>()

    private var selectedRecyclerView: RecyclerView? = null

    private var simpleTableEditView: SimpleTableEditView? = null

    override fun canSubmit(force: Boolean): Boolean {
        // A forced submit skips every check and clears any tip.
        if (force) {
            simpleTableEditView?.showTip(false)
            return true
        }

        if (field.writeFlag == 1 && selectedFile.isEmpty()) {
            simpleTableEditView?.showTip(true, "请选择${field.fieldName}")
            return false
        }
        // Two files pass and three fail; the click handler only blocks new picks once two are
        // held.
        if (selectedFile.size > 2) {
            simpleTableEditView?.showTip(true, "最多只能上传2个${field.fieldName}")
            return false
        }

        simpleTableEditView?.showTip(false)
        return true
    }

    override fun createDisplayField(): View = displayView

    override fun createEditField(forbid: Boolean): View {
        // Accessing editView here inflates it on first use, so the private view fields are set
        // before the click handler below needs them.
        editView?.findViewById<SimpleTableEditView>(R.id.table_edit_view_simple)?.setShowStyle(if (isForbid(forbid)) {
            3
        } else {
            2
        })

        engine.clearAllFocus()
        editView?.setOnClickDebounced {
            // Stops the chooser from opening once two files are held, but a single dialog can
            // still add several.
            if (selectedFile.size >= 2) {
                ToastUtils.showShort("最多只能上传2个${field.fieldName}")
                return@setOnClickDebounced
            }

            // If the context is not an activity, the tap does nothing; chooseEnclosure also casts
            // the context to an activity.
            if (context is AppCompatActivity) {
                PermissionConstants.StoragePermissions.STORAGE.requestInActivityWithCallbacks(
                    context as AppCompatActivity,
                    callback = {
                        chooseEnclosure()
                    },
                    onDenied = {
                        ToastUtils.showShort("文件选择失败")
                    }
                )
            }
        }

        return editView!!
    }

    override fun getDisplayContentView(): TextView? = null

    override fun getEditContentView(): TextView? = null

    override fun getEditShowingText(): String? {
        // An empty selection reports null rather than an empty JSON array, so "no files" reads the
        // same as "no value".
        return if (selectedFile.isEmpty()) null else GsonUtils.toJson(selectedFile)
    }

    override fun getInputValue(): Any? {
        return if (selectedFile.isEmpty()) null else GsonUtils.toJson(selectedFile)
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val v = engine.getFieldValue(field, inputData)

        loadData(v)
    }

    private fun loadData(v: Any?) {
        // Null history hides the edit list and refreshes the display view without touching
        // selectedFile.
        if (v == null) {
            displayView.updateVisibility()
            selectedRecyclerView?.isVisible = false
            return
        }

        val json = v.toString()
        if (json.isNotEmpty()) {
            try {
                // Expects a JSON array of FileItem objects; malformed text throws and is handled
                // by the catch below.
                val list: MutableList<FileItem> =
                    GsonUtils.fromJson(json, object : TypeToken<List<FileItem>>() {}.type)
                selectedFile.clear()
                selectedFile.addAll(list)

                // The click listener reads the parsed list by position, so it opens the item that
                // was tapped.
                if (toDisplay) {
                    displayAdapter.setOnItemClickListener { _, _, position ->
                        DownloadUtils.openEnclosure(context, list[position])
                    }
                    displayAdapter.notifyDataSetChanged()
                    displayView.updateVisibility()
                } else {
                    // Gives the edit adapter the parsed list itself, while selectedFile holds its
                    // own copy made with addAll.
                    editAdapter.setNewInstance(list)
                    editAdapter.notifyDataSetChanged()
                    selectedRecyclerView?.isVisible = list.isNotEmpty()
                    selectedRecyclerView?.requestLayout()
                    editView?.requestLayout()
                }
            } catch (e: Exception) {
                // On a parse failure, selectedFile keeps whatever it held before and the views are
                // set as if no data had loaded.
                e.printStackTrace()
                displayView.updateVisibility()
                selectedRecyclerView?.isVisible = false
            }
        } else {
            displayView.updateVisibility()
            selectedRecyclerView?.isVisible = false
        }
    }

    /**
     * Returns empty text for every value, so this field shows nothing when rendered as child-table
     * text.
     */
    override fun getChildTableDisplayText(value: Any?): String = ""
}
