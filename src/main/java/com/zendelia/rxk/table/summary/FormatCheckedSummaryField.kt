package com.zendelia.rxk.table.summary

import android.content.Context
import app.data.FieldDefinition
import app.util.orEmpty
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.RegexUtils

/**
 * 格式校验不通过不给保存
 */
class FormatCheckedSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine,
) : TextSummaryField(context, field, engine) {

    override val inputType: Int
        get() = 4
    /**
     * Returns false after showing a toast. A blank value on an optional field is accepted; other
     * input has to pass the format check.
     */
    override fun check(text: String): Boolean {
        if (mustWrite() && text.isBlank()) {
            ToastUtils.showShort("${field.fieldName}不能为空")
            return false
        } else if (text.isNotBlank() && !RegexUtils.isEmail(text)) {
            ToastUtils.showShort("${field.fieldName}格式错误")
            return false
        }
        return true
    }
}
