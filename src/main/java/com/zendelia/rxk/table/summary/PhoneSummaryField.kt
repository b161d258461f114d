/*
 * Phone-number summary field that reuses the text input dialog with its own inputType. It shows
 * the loaded history value through DesensitizationUtil's phone binding and requires non-blank text
 * to pass PhoneNumberValidator.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import app.data.FieldDefinition
import app.util.orEmpty
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.util.DesensitizationUtil
import com.zendelia.rxk.util.PhoneNumberValidator

class PhoneSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : TextSummaryField(context, field, engine) {
    override val inputType: Int get() = 5

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        super.loadHistoryData(inputData)
        // Runs after the base load, so this phone binding is the last one applied to the value
        // view.
        DesensitizationUtil.bindFieldText(fieldView?.getValueText(),"phone", mHistoryValue, true)
    }

    override fun check(text: String): Boolean {
        if(mustWrite() && text.isBlank()) {
            ToastUtils.showShort("${field.fieldName}不能为空")
            return false
        }
        // Blank input that is not required is accepted; other input has to pass isValidPhone.
        if(text.isNotBlank() && !PhoneNumberValidator.isValidPhone(orEmpty(text))) {
            ToastUtils.showShort("${field.fieldName}格式错误")
            return false
        }
        return true
    }
}
