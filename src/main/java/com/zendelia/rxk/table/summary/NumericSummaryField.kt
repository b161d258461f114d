/*
 * Validates numeric text typed into a summary field before it is stored. It reuses the input
 * dialog flow of TextSummaryField and replaces only check and the keyboard inputType. check runs
 * in a fixed order: the required-blank test, parsing with toBigDecimal, the decimal-format and
 * scale rules chosen by field.precisions, then the optional maxValue and minValue bounds. The
 * first failure shows a toast and returns false.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import app.data.FieldDefinition
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.util.NumberFormatUtils

open class NumericSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : TextSummaryField(context, field, engine) {

    /**
     * Blank input is accepted only when writeFlag is not 1.
     */
    override fun check(text: String): Boolean {
        // 获取字段名称
        val fieldName = field.fieldName
        // 写入标记为1且内容为空时，提示输入
        if (field.writeFlag == 1 && text.isBlank()) {
            ToastUtils.showShort("请输入${fieldName}")
            return false
        }
        if (text.isBlank()) return true
        // 尝试将字符串转换为数字进行验证
        return try {
            // Parsing comes first, so text such as "abc" or "1.2.3" throws and ends in the catch
            // toast rather than a specific message.
            val numberValue = text.toBigDecimal()
            // 检查小数位数
            if (field.precisions > 0) {
                // 检查小数点位置与数量是否符合格式
                if (text.indexOf(".") == 0 || text.split(".").size > 2) {
                    ToastUtils.showShort("${fieldName}格式错误")
                    return false
                }
                // 检查小数位数是否超出限制
                val decimalScale = NumberFormatUtils.getDecimalScale(text)
                if (decimalScale > field.precisions) {
                    ToastUtils.showShort("最多输入${field.precisions}位小数")
                    return false
                }
            } else {
                // 不允许有小数点
                if (text.indexOf(".") != -1) {
                    ToastUtils.showShort("${fieldName}只能输入整数")
                    return false
                }
            }
            // 数值范围校验
            val limitMax = field.maxValue
            // Bounds are compared as BigDecimal and are inclusive: with maxValue "100", "100"
            // passes and "100.01" fails. A bound string that does not parse throws and lands in
            // the catch block, rejecting the input.
            if (!limitMax.isNullOrEmpty() && numberValue > limitMax.toBigDecimal()) {
                ToastUtils.showShort("${fieldName}不能大于${field.maxValue}")
                return false
            }
            val limitMin = field.minValue
            if (!limitMin.isNullOrEmpty() && numberValue < limitMin.toBigDecimal()) {
                ToastUtils.showShort("${fieldName}不能小于${field.minValue}")
                return false
            }
            true
        } catch (e: Exception) {
            ToastUtils.showShort("请输入正确的${fieldName}")
            false
        }
    }

    override val inputType: Int
        get() {
            // A precisions of 0 selects one input type and any other value selects the other, in
            // line with the integer-only rule in check.
            return if(this.field.precisions == 0) 2 else 3
        }
}
