/*
 * Turns nullable values into display text, with "-" standing for anything missing or unknown.
 */
package com.zendelia.rxk.util

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 通用格式化工具
 */
object FormatUtils {

    /** 为空、空白或为 "null" 时返回 "-" */
    fun orDash(s: String?): String {
        return if (s == null || s == "null" || s.isBlank()) "-" else s
    }

    /** 金额：BigDecimal -> "0.0"，空则 "-" */
    fun formatAmount(amount: BigDecimal?): String {
        if (amount == null) return "-"
        // One decimal place, rounded half-even, so 2.25 gives "2.2" and 2.35 gives "2.4". The
        // separator follows the default locale.
        return DecimalFormat("0.0").format(amount)
    }

    /** 订单状态：1/100 未提交，2/200 已提交，3/300 已退还，其余 "-" */
    fun getOrderStatusText(status: Int?): String = when (status) {
        1, 100 -> "未提交"
        2, 200 -> "已提交"
        3, 300 -> "已退还"
        else -> "-"
    }

    /** 审核状态：1/100 审核中，2/200 已放款，3/300 已通过，4/400 未通过，其余 "-" */
    fun getAuditStatusText(status: Int?): String = when (status) {
        1, 100 -> "审核中"
        2, 200 -> "已放款"
        3, 300 -> "已通过"
        4, 400 -> "未通过"
        else -> "-"
    }


}
