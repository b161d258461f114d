/*
 * Base summary field that edits its value as free text in an InputDialogFragment. A click on the
 * field view opens the dialog prefilled with mHistoryValue. The confirm validator runs check and
 * hands the text to onGetNewData only when the check passes. Subclasses change behaviour by
 * overriding check and inputType.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.config.TableFieldConfig.TableType
import app.data.FieldDefinition
import app.util.orDefault
import app.util.orEmpty
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.InputDialogFragment

/**
 * 文本总结字段
 * 基础文本字段实现
 */
open class TextSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : AbstractSummaryField(context, field, engine) {

    override fun onFieldViewClick(view: View) {
        // A context that is not an AppCompatActivity makes the click do nothing.
        val activity = context as? AppCompatActivity ?: return
        val fragmentManager = activity.supportFragmentManager

        InputDialogFragment.FACTORY
            .newInstance(inputType, orEmpty(field.fieldName), orDefault(field.tips, "请输入"), mHistoryValue)
            .setCancelButton("取消")
            .setConfirmButton("确认", validator = { text ->
                val checkValue = check(text)
                if (checkValue) {
                    // The stored and displayed values are the same raw, untrimmed text.
                    val value = text
                    val displayValue = text
                    onGetNewData(value, displayValue)
                }
                checkValue
            })
            .showDialog(fragmentManager)
    }

    open fun check(text: String): Boolean {
        // Only required fields reject blank text; anything else passes.
        if(mustWrite() && text.isBlank()) {
            ToastUtils.showShort("${field.fieldName}不能为空")
            return false
        }
        return true
    }

    // 企业客户/线索表的名称字段使用输入类型7，其余为0
    open val inputType: Int get() {
        return if(this.field.tableType == TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code || this.field.tableType == TableType.ENTERPRISE_LEAD_MANAGEMENT.code) {
            if(this.field.fieldCode == "name") {
                7
            } else 0
        } else 0
    }

}
