/*
 * Validates a text field as an email address on top of TextFieldDecoration. Blank required input,
 * or non-empty input that RegexUtils does not accept as an email, shows a tip and blocks
 * submission. Input is capped at 50 characters.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import app.data.FieldDefinition
import com.blankj.utilcode.util.RegexUtils
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SimpleTableEditView

class SimpleTableField(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) :
    TextFieldDecoration(context, field, engine, viewModel) {
    /**
     * @param isReadOnly 是否只读；true时，不做校验
     * 是否可以提交
     * */
    override fun canSubmit(isReadOnly: Boolean): Boolean {
        if (!isReadOnly) {
            //如果是必填字段，则需校验
            val value: CharSequence = editView.value ?: ""
            if (field.writeFlag == 1 && value.isBlank()) {
                editView.showTip(true, "请输入${field.fieldName}")
                return false
            }
            //如果有输入内容，则校验其格式
            if (value.isNotEmpty() && !RegexUtils.isEmail(value)) {
                editView.showTip(true, "${field.fieldName}格式错误")
                return false
            }
        }
        // Also reached in read-only mode, so any tip left by an earlier failed check is cleared.
        editView.showTip(false)
        return true
    }

    override val maxInputLength: Int get() {
        return 50
    }
}
