/*
 * A single-choice select field for the table form. It turns a stored option value into its label
 * and shows that label in either an edit row or a read-only display row. It also opens a chip
 * dialog for picking an option. loadData is the entry point for both the default value and history
 * data: it stores the value in lastSelectedId, then either calls loadFieldDataDetail when
 * needRequest is set or matches the value against field.dataList. onShowMainDetail does the same
 * matching against a list it is given. parserValue keeps the matched option in selectedData, which
 * getInputValue and canSubmit read and the dialog replaces, while the inherited toDisplay flag
 * chooses which view gets the text.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import app.data.Department
import app.data.FieldDefinition
import app.data.FieldOption
import app.util.hasText
import app.util.orDefault
import app.util.orEmpty
import app.util.toStringOrDefault
import app.util.trimTrailingZeros
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.ChipsSelectDialog
import com.zendelia.rxk.dialog.LabelTitleBinder
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.ui.main.home.call.round.RoundCallEndActivity
import com.zendelia.rxk.widget.SimpleTableDisplayView
import com.zendelia.rxk.widget.SimpleTableEditView

/**
 * name : 下拉选项表单
 */
class SimpleTableSelectField(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : SelectFieldDecoration2(context, field, engine, viewModel) {

    /**
     * The second argument is true when writeFlag is 1, the same condition canSubmit uses to make a
     * selection required.
     */
    private val editView by lazy {
        SimpleTableEditView(context).apply {
            setFormattedText(field.fieldName, field.writeFlag == 1)
            setHint(orDefault(field.tips, "请选择"))
        }
    }

    private val displayView by lazy {
        SimpleTableDisplayView(context).apply {
            setTitle(field.fieldName)
        }
    }

    /**
     * parserValue leaves exactly one option here, but the dialog may store its whole result list;
     * only the first element is ever submitted.
     */
    val selectedData = mutableListOf<FieldOption>()
    /**
     * Holds the string form of the last loaded value; while it is blank, parserValue returns an
     * empty string instead of searching.
     */
    private var lastSelectedId = ""

    //编辑状态
    override fun onCreateEditField(isDetail: Boolean): View {
        editView.setShowStyle(if (isForbid(isDetail)) 1 else 2)
        // Edit mode always starts from field.defaultValue; history values arrive later through
        // loadHistoryData.
        loadData(field.defaultValue)

        return editView
    }

    override fun createDisplayField(): View {
        return displayView
    }

    private fun loadData(value: Any?) {
        // For a null or empty value, only display mode is updated (to "-"); the edit view keeps
        // whatever text it had.
        if (value != null && value.toString().isNotEmpty()) {
            try {
                lastSelectedId = value.toStringOrDefault()

                if (needRequest) {//需要请求数据
                    loadFieldDataDetail(lastSelectedId)
                } else {
                    // parserValue returns null when no option matches, so display mode shows "-"
                    // and edit mode shows empty text.
                    val text = parserValue(field.dataList)
                    if (toDisplay) {
                        displayView.setDisplayInfo(orDefault(text, "-"))
                    } else {
                        editView.setText(orEmpty(text))
                    }
                }
            } catch (e: Exception) {
                // On failure, only display mode falls back to "-"; the edit view and selectedData
                // are left untouched.
                e.printStackTrace()
                if (toDisplay) {
                    displayView.setDisplayInfo("-")
                }
            }
        } else if (toDisplay) {
            displayView.setDisplayInfo("-")
        }
    }

    override fun onShowMainDetail(dataList: ArrayList<Department>) {
        val text = parserValue(dataList)
        if (toDisplay) {
            displayView.setDisplayInfo(orDefault(text, "-"))
        } else {
            editView.setText(orEmpty(text))
        }
    }

    private fun parserValue(data: ArrayList<Department>): String? {
        // Stays null when a non-blank id matches no option. The callers turn that null into "-" or
        // into empty text.
        var addressText: String? = null
        if (hasText(lastSelectedId)) {
            for (area in data) {
                val valueInfo = area.value.toStringOrDefault()
                if (valueInfo == lastSelectedId) {
                    addressText = area.label
                    // 先清空旧数据
                    selectedData.clear()
                    selectedData.add(area)
                    break
                }
            }
        } else {
            addressText = ""
        }
        return addressText
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val value = engine.getFieldValue(field, inputData)
        loadData(value)
    }

    override fun getInputValue(): Any? {
        if (selectedData.isEmpty()) {
            return null
        }

        // Only the first selected option's value is returned, after it passes through
        // trimTrailingZeros; no selection yields null.
        return selectedData[0].value.trimTrailingZeros()
    }

    override fun getEditShowingText(): String? {
        return editView.textView?.text.toString()
    }

    override fun getClickView(): TextView? {
        return editView.textView
    }

    override fun getDisplayContentView(): TextView? {
        return displayView.displayText
    }

    override fun getEditContentView(): TextView? {
        return editView.textView
    }

    override fun getChildTableDisplayText(value: Any?): String {
        // When options are fetched remotely, field.dataList cannot translate child-table values,
        // so every row shows "-".
        if (needRequest) return "-"

        var showText: String? = ""
        // For example, a value of 3 and an option whose value is 3 yield that option's label, and
        // a value with no matching option leaves null, which becomes "-".
        if (hasText(value)) {
            showText = null
            val val1 = value.toStringOrDefault()
            for (area in field.dataList) {
                val valueInfo = area.value.toStringOrDefault()
                if (valueInfo == val1) {
                    showText = area.label
                    break
                }
            }
        }
        return orDefault(showText, "-")
    }

    override fun getChildTableQueryIds(): String {
        // Joins the tags of the child display text views with commas, skipping blank tags and tags
        // that print as "null". If there is no list, it returns an empty string.
        childDisplayTextViewList?.let { list ->

            return list.filter {
                return@filter "${it.tag}".isNotBlank() && "${it.tag}" != "null"

            }.joinToString(",") {
                "${it.tag}"
            }
        }
        return ""
    }

    override fun canSubmit(ignoreRequired: Boolean): Boolean {
        // A selection is required only when writeFlag is 1 and the caller does not pass
        // ignoreRequired; the tip is shown or hidden to match the result.
        return if (!ignoreRequired && field.writeFlag == 1 && selectedData.isEmpty()) {
            editView.showTip(true, "请选择${field.fieldName}")
            false
        } else {
            editView.showTip(false)
            true
        }
    }

    //显示选项弹框
    override fun showSelectDialog(data: ArrayList<Department>) {
        // Only a RoundCallEndActivity host can block the click, through checkCallMarkPermission;
        // any other context allows it.
        val isAllowedClick = (context as? RoundCallEndActivity)?.let {
            it.checkCallMarkPermission(field)
        } ?: true
        //判断当前字段是否可以编辑
        if (!isAllowedClick) return
        //清除焦点
        engine.clearAllFocus()
        if (data.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }

        ChipsSelectDialog<FieldOption>().also { dialog ->
            dialog.setTitle(field.fieldName)
            dialog.setEmptyText("确定")

            // The current selection is passed along with the options, so the dialog opens with
            // that selection.
            dialog.setOptions(data, selectedData)
            dialog.setAdapter(LabelTitleBinder())

            dialog.setOnSelectListener(object : OnOptionSelectedListener<FieldOption> {
                override fun onSelected(list: List<FieldOption>?) {
                    // A null or empty result keeps the previous selection, but validation still
                    // runs so the tip reflects the current state.
                    if (!list.isNullOrEmpty()) {
                        selectedData.clear()
                        selectedData.addAll(list)
                        editView.setText(list[0].label)
                    }
                    canSubmit()
                }
            })
            // The context must be an AppCompatActivity here, because the dialog needs its
            // supportFragmentManager.
            dialog.showDialog((context as AppCompatActivity).supportFragmentManager)
        }
    }

}
