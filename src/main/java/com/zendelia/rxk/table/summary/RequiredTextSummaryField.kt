/*
 * Text field whose only input rule is that a required field may not be blank.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import app.data.FieldDefinition
import com.blankj.utilcode.util.ToastUtils

/**
 * 继承TextField，只做必填校验
 */
class RequiredTextSummaryField (
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine,
) : TextSummaryField(context,field, engine) {

    override val inputType: Int
        get() = 6
    /**
     * Optional fields accept any text, blank included; a rejected value shows a toast and returns
     * false.
     */
    override fun check(text:String): Boolean {
        if (mustWrite() && text.isBlank()) {
               ToastUtils.showShort("${field.fieldName}不能为空")
               return false
           }
        return true
    }
}
