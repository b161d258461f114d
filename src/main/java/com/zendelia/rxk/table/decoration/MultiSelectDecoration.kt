/*
 * Handles a multi-choice field whose stored value is a comma-separated list of option values.
 * History loading matches those values against field.dataList and fills selectedData. The edit
 * view opens a multi-select OptionDialog, and SelectionCallback replaces selectedData with the
 * chosen options. selectedData is the shared state behind the label text, the submit check and the
 * value returned by getInputValue.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.data.FieldDefinition
import app.data.FieldOption
import app.util.orDefault
import app.util.setDebouncedClickListener
import app.util.trimTrailingZeros
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionDialog
import com.zendelia.rxk.dialog.TitleLabelBinderAlt
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SimpleTableDisplayView
import com.zendelia.rxk.widget.SimpleTableListEditView

class MultiSelectDecoration(
    context: Context, field: FieldDefinition, engine: TableEngine, viewModel: BaseViewModel
) :
    TableFieldBase(context, field, engine, viewModel) {

    private var isNew: Boolean = false

    /**
     * Both views are created lazily on first access, so a mode that is never used never builds its
     * view.
     */
    internal val editView: SimpleTableListEditView? by lazy {
        SimpleTableListEditView(context).also {
            it.setFormattedText(
                field.fieldName, field.writeFlag == 1
            )
            it.setHint(orDefault(field.tips, "请选择"))
        }
    }

    private val displayView:  SimpleTableDisplayView? by lazy {
        SimpleTableDisplayView(context).apply {
            setTitle(field.fieldName)
            setMultiline(true)
        }
    }

    /**
     * The current selection. Items loaded from history follow field.dataList order, while dialog
     * selections follow the dialog's order.
     */
    val selectedData: MutableList<FieldOption> = ArrayList()

    /**
     * Labels are joined with commas and no trailing separator, and the result is passed through
     * orDefault with "-".
     */
    private fun getDisplayStr(): String {
        val sb = StringBuilder()
        for (item in this.selectedData) {
            if (sb.isEmpty()) {
                sb.append(item.label)
            } else {
                sb.append(",")
                sb.append(item.label)
            }
        }
        return orDefault(sb.toString(), "-")
    }

    /**
     * A null value only touches the display view. Options are added to selectedData without
     * clearing it first.
     */
    private fun loadData(any: Any?) {
        if (any == null) {
            if (this.toDisplay) {
                displayView?.setDisplayInfo("-")
            }
        } else {
            try {
                // Keys are compared to each option value by exact string equality. Outer iteration
                // over dataList means stored "5,2" yields options in dataList order, and a key
                // repeated in the string adds its option once per repeat.
                val value = any.toString().split(",")
                val labels = ArrayList<String>()
                val matched = ArrayList<FieldOption>()
                for (item in field.dataList) {
                    for (key in value) {
                        if (item.value == key) {
                            matched.add(item)
                            selectedData.add(item)
                            labels.add(item.label)
                        }
                    }
                }

                if (this.toDisplay) {
                    displayView?.setDisplayInfo(getDisplayStr())
                } else {
                    editView?.setNewInstance(getDisplayStr())
                }

            } catch (e: Exception) {
                displayView?.setDisplayInfo( "-")
                editView?.setNewInstance("")
            }
        }
    }

    override fun canSubmit(ignoreRequired: Boolean): Boolean {
        // With ignoreRequired the tip is cleared and submission is always allowed.
        if (ignoreRequired) {
            editView?.showTip(false)
            return true
        }

        // Only a required field (writeFlag 1) with no selection blocks submission.
        if (field.writeFlag == 1 && this.selectedData.isEmpty()) {
            editView?.showTip(true, "请选择")
            return false
        }

        editView?.showTip(false)
        return true
    }

    override fun createDisplayField(): View {
        return displayView!!
    }

    override fun createEditField(isNew: Boolean): View {
        this.isNew = isNew
        val forbid = isForbid(isNew)
        editView?.setEnabledWithDivider(forbid)
        // The picker needs supportFragmentManager, so the click listener is attached only when the
        // context is an AppCompatActivity.
        if (context is AppCompatActivity) {
            editView?.setDebouncedClickListener {
                // Focus is cleared before the picker opens, and an empty option list shows a toast
                // instead of the dialog.
                engine.clearAllFocus()
                if (field.dataList.isEmpty()) {
                    ToastUtils.showShort("暂无数据")
                } else {
                    val dialog = OptionDialog<FieldOption>()

                    dialog.setTitle(field.fieldName)
                    dialog.setMultiSelect()
                    // The current selectedData is passed in, so previous choices appear
                    // preselected.
                    dialog.setOptions(field.dataList, selectedData)
                    dialog.setAdapter(TitleLabelBinderAlt())

                    dialog.setConfirm("确定")

                    dialog.setCallback(SelectionCallback())

                    dialog.showDialog((context as AppCompatActivity).supportFragmentManager)
                }
            }
        }
        return editView!!
    }

    /**
     * This uses the same matching as loadData but leaves selectedData untouched. A null or empty
     * value gives "-", while a value matching no option gives an empty string; e.g. "1,3" matching
     * labels A and C gives "A,C".
     */
    override fun getChildTableDisplayText(any: Any?): String {
        var resultTxt = "-"
        if (any != null && any.toString().length > 0) {
            val value = any.toString().split(",")
            val sb = StringBuilder()
            for (item in field.dataList) {
                for (key in value) {
                    if (item.value == key) {
                        sb.append(item.label).append(",")
                    }
                }
            }
            resultTxt = sb.toString()
            if (resultTxt.endsWith(",")) {
                resultTxt = resultTxt.substring(0, resultTxt.length - 1)
            }
        }
        return resultTxt
    }

    override fun getDisplayContentView(): View? {
        return displayView?.displayText
    }

    override fun getEditContentView(): View? {
        return editView
    }

    override fun getEditShowingText(): String {
        return editView?.inputAbleText?.text.toString()
    }

    override fun getInputValue(): Any? {
        // An empty selection submits null rather than an empty string.
        if (this.selectedData.isEmpty()) {
            return null
        }
        val sb = StringBuilder()
        for (item in this.selectedData) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            // Each option value goes through trimTrailingZeros before being joined with commas.
            sb.append(trimTrailingZeros(item.value))
        }
        return sb.toString()
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        loadData(engine.getFieldValue(field, inputData))
    }

    private inner class SelectionCallback :
        OnOptionSelectedListener<FieldOption> {
        /**
         * The selection is always replaced, never merged. A null or empty result clears the edit
         * text without re-running the submit check.
         */
        override fun onSelected(items: List<FieldOption>?) {
            selectedData.clear()
            if (items.isNullOrEmpty()) {
                editView?.setNewInstance("")
            } else {
                selectedData.addAll(items)
                var resultTxt = ""
                val sb = StringBuilder()
                for (item in items) {
                    sb.append(item.label).append(",")
                }
                resultTxt = sb.toString()
                if (resultTxt.endsWith(",")) {
                    resultTxt = resultTxt.substring(0, resultTxt.length - 1)
                }
                editView?.setNewInstance(resultTxt)
                // Re-running the check clears a required-field tip once a choice exists.
                canSubmit()
            }
        }
    }

}
