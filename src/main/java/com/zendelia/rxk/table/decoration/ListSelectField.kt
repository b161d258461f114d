/*
 * Renders a single-choice field that the user fills from a picker dialog listing field.dataList,
 * plus a read-only display row. Both views are built lazily, and the base class's toDisplay
 * decides which one gets filled. Saved values arrive through loadHistoryData, which resolves the
 * raw value through the engine and writes its string form into the edit or display view. Picker
 * choices land in selectedData, and the first chosen label becomes the edit text. When the field
 * is required, canSubmit then checks that either selectedData or the visible text is non-empty.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import app.data.FieldDefinition
import app.data.FieldOption
import app.util.orDefault
import app.util.orEmpty
import app.util.setOnClickDebounced
import app.util.toStringOrDefault
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.LabelTitleBinder2
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.PickerDialog
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SimpleTableDisplayView
import com.zendelia.rxk.widget.SimpleTableEditView

class ListSelectField(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) :
    TableFieldBase(context, field, engine, viewModel) {

    /**
     * Built on first access with the field title, flagged as required when writeFlag is 1. It also
     * gets a hint that falls back to 请选择 and the default value as its initial text.
     */
    val editView: SimpleTableEditView by lazy {
        SimpleTableEditView(context).apply {
            setFormattedText(field.fieldName, field.writeFlag == 1)
            setHint(orDefault(field.tips,"请选择"))
            setText(orEmpty(parserValue(field.defaultValue, field)))
        }
    }

    private val displayView: SimpleTableDisplayView by lazy {
        SimpleTableDisplayView(context).apply {
            setTitle(field.fieldName)
        }
    }


    /**
     * A null value, or an exception from parserValue, leaves the edit view as it is and shows - in
     * display mode.
     */
    private fun loadData(value: Any?) {
        if (value == null) {

            //没数据
            if (toDisplay) {
                displayView.setDisplayInfo("-")
            }
        } else {
            try {
                val s = parserValue(value, field)
                if (toDisplay) {
                    displayView.setDisplayInfo(orDefault(s,"-"))
                } else {
                    editView.setText(orEmpty(s))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (toDisplay) {
                    displayView.setDisplayInfo("-")
                }
            }
        }
    }


    /**
     * Holds the current picker selection, which is passed to the dialog as the preselected options
     * and replaced as a whole on each non-empty choice; loadHistoryData does not touch it.
     */
    val selectedData = mutableListOf<FieldOption>()

    /**
     * 转换历史数据
     */
    protected fun parserValue(value: Any?, field: FieldDefinition): String {
        return value.toStringOrDefault("")
    }

    /**
     * 验证输入内容
     */
    override fun canSubmit(skipCheck:Boolean): Boolean {

        // Passes when the check is skipped, when the field is optional (writeFlag other than 1),
        // when the picker has filled selectedData, or when the edit view shows a value. Text
        // loaded by loadData does not fill selectedData.
        if (skipCheck || field.writeFlag != 1 || selectedData.isNotEmpty() || getEditShowingText().isNotEmpty()) {
            editView.showTip(false)
            return true
        }
        editView.showTip(true,"请选择${field.fieldName}")
        return false
    }

    /**
     * 创建查看的UI
     */
    override fun createDisplayField(): View {
        return displayView
    }

    /**
     * 创建编辑UI
     */
    override fun createEditField(forbid: Boolean): View {
        // Style 1 is used when isForbid returns true, otherwise style 2. The click handler is
        // attached only when the context is an AppCompatActivity, because the dialog is shown
        // through its supportFragmentManager.
        val forbidNow = isForbid(forbid)
        editView.setShowStyle(if (forbidNow) 1 else 2)
        if (context is AppCompatActivity) {
            editView.textView?.setOnClickDebounced {
                engine.clearAllFocus()
                val data = field.dataList
                if (data.isEmpty()) {
                    ToastUtils.showShort("暂无数据")
                    return@setOnClickDebounced
                }
                val editDialog = PickerDialog<FieldOption>().apply {
                    setTitle(field.fieldName)
                    setConfirmButton("确定")
                    setOptions(field.dataList, selectedData)
                    setAdapter(LabelTitleBinder2())
                    setSelectionListener(object : OnOptionSelectedListener<FieldOption> {
                        override fun onSelected(items: List<FieldOption>?) {
                            // A null or empty result keeps the previous selection; only the first
                            // item's label is shown, even if the dialog returns several items.
                            items?.takeIf { it.isNotEmpty() }?.let {
                                selectedData.clear()
                                selectedData.addAll(items)
                                //显示选中内容
                                editView.setText(it[0].label)
                            }
                            // Re-validates after every dialog result, so the required tip clears
                            // once a value is picked.
                            canSubmit()
                        }
                    })
                }
                editDialog.showDialog((context as AppCompatActivity).supportFragmentManager)
            }
        }
        return editView
    }


    override fun getChildTableDisplayText(value: Any?): String {
        return value.toStringOrDefault("-")
    }

    override fun getEditShowingText(): String {
        return editView.textView?.text?.toString() ?: ""
    }

    /**
     * 获取指定数据类型的值
     */
    override fun getInputValue(): Any? {
        return editView.value
    }

    /**
     * 加载指定数据
     */
    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val value = engine.getFieldValue(field, inputData)
        loadData(value)
    }

    override fun getDisplayContentView(): TextView? {
        return displayView.displayText
    }

    override fun getEditContentView(): TextView? {
        return editView.textView
    }
}
