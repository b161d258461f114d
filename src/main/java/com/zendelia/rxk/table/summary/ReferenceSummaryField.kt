/*
 * Text field whose history value is shown masked through DesensitizationUtil and whose input must
 * satisfy the project's RegexUtils.isMatch.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import app.data.FieldDefinition
import app.util.orEmpty
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.util.DesensitizationUtil
import com.zendelia.rxk.util.RegexUtils

/**
 * 文本字段：加载历史数据后按字段配置处理显示的值，并校验输入格式
 */
class ReferenceSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine,
) : TextSummaryField(context, field, engine) {


    override val inputType: Int
        get() = 1


    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // Must run first: the base load sets mHistoryValue via parserHistoryData, which the
        // masking then reads.
        super.loadHistoryData(inputData)
        DesensitizationUtil.setMaskedField(
            tvContent = fieldView?.getValueText(),
            field = field,
            fieldValue = mHistoryValue
        )
    }


    override fun check(text: String): Boolean {
        if (mustWrite() && text.isBlank()) {
            ToastUtils.showShort("${field.fieldName}不能为空")
            return false
        } else if (!RegexUtils.isMatch(text.orEmpty())) {
            ToastUtils.showShort("${field.fieldName}格式错误")
            return false
        }
        return true
    }
}
