/*
 * A plain text table field with lazily built edit and display views, required-input validation and
 * an input length limit. loadHistoryData reads the field's value through the engine. It then
 * routes that value to the display view, masked by DesensitizationUtil, or into the edit view,
 * depending on toDisplay. canSubmit also runs each time the edit view loses focus, showing or
 * clearing the required-field tip.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.View
import android.widget.TextView
import app.config.TableFieldConfig
import app.data.FieldDefinition
import app.util.orDefault
import app.util.toStringOrDefaultWithDefaults
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.util.DesensitizationUtil
import com.zendelia.rxk.widget.SimpleTableDisplayView
import com.zendelia.rxk.widget.SimpleTableEditView

open class TextFieldDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(context, field, engine, viewModel) {

    val editView: SimpleTableEditView by lazy {
        SimpleTableEditView(context).apply {
            // A writeFlag of 1 is passed to the title formatting here and is also the condition
            // for the empty check in canSubmit.
            setFormattedText(field.fieldName, field.writeFlag == 1)
            setText(field.defaultValue)
            // maxInputLength is read only when each view is first built, so later changes to what
            // it returns do not reach an already created view.
            setInputMaxLength(maxInputLength)
            setOnLoseFocusChangeListener { canSubmit() }
        }
    }

    private val displayView: SimpleTableDisplayView by lazy {
        SimpleTableDisplayView(context).apply {
            setTitle(field.fieldName)
            setMultiline(true)
            setInputMaxLength(maxInputLength)
        }
    }


    /**
     * 给表格设置数据
     */
    private fun loadData(value: Any?) {
        // A null value leaves the edit view untouched, so it keeps its defaultValue or earlier
        // text, while display mode shows "-".
        if (value == null){
            if (toDisplay) {
                displayView?.setDisplayInfo("-")
            }
        }else{
            if (toDisplay) {
                // The shown text goes through DesensitizationUtil together with the field
                // definition rather than being set directly.
                DesensitizationUtil.setMaskedField(getDisplayContentView(), field, value.toString())
            } else {
                editView?.setText(value.toString())
            }
        }
    }


    /**
     * 验证是否能提交
     */
    override fun canSubmit(skipCheck: Boolean): Boolean {
        val value = editView?.value
        if (skipCheck) {
            editView?.showTip(false)
            return true
        } else if (field.writeFlag == 1 && (value.isNullOrBlank())) {
            editView?.showTip(true, "请输入${field.fieldName}")
            return false
        } else {
            editView?.showTip(false)
            return true
        }
    }

    /**
     * 获取显示返回的View
     */
    override fun createDisplayField(): View {
        return displayView
    }

    /**
     * 获取编辑View
     */
    override fun createEditField(isDetail : Boolean): View {
        val isOnlyShow = isForbid(isDetail)
        editView?.setShowStyle(if (isOnlyShow) 0 else 2)
        // The fallback passed to orDefault is "请输入" for forbidden fields and an empty string for
        // editable ones.
        editView?.setHint(field.tips.orDefault(if (isOnlyShow) "请输入" else ""))
        return editView
    }

    override fun getChildTableDisplayText(value: Any?): String {
        val valueString = value.toStringOrDefaultWithDefaults()
        return DesensitizationUtil.formatFieldValue(toDisplay, field, valueString)
    }

    /**
     * A null text converts to the string "null" here.
     */
    override fun getEditShowingText(): String =
        editView?.textView?.text.toString()
    override fun getInputValue(): Any? =
        editView?.value
    open val maxInputLength: Int
        get()  {
            // Name fields of the two enterprise table types allow 300 characters; every other
            // field uses its maxLength, or 30 when that is null.
            return if ((this.field.tableType == TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code || this.field.tableType == TableFieldConfig.TableType.ENTERPRISE_LEAD_MANAGEMENT.code) && this.field.fieldCode == "name") {
                300
            } else {
                this.field.maxLength ?: 30
            }
        }


    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // The engine extracts this field's value from inputData before it is shown.
        loadData(engine.getFieldValue(field, inputData))
    }

    override fun getDisplayContentView(): TextView? =
        displayView?.displayText
    override fun getEditContentView(): TextView? =
        editView?.textView
}
