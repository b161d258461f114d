/*
 * Statistic types for new business, keyed by the string codes 2000 to 2007.
 */
package com.customer.entity

/**
 * @Description: 新增业务统计类型
 *
 */
enum class NewBusinessStatType(val code: String, val desc: String) {
    NEW_CONTRACT_AMOUNT("2000", "签约金额"),
    NEW_INCOME_AMOUNT("2001", "进件金额"),
    NEW_LOAN_AMOUNT("2002", "放款金额"),
    NEW_BACK_AMOUNT("2003", "回款金额"),
    /**
     * The counts repeat the order of the amounts four codes higher, so 2004 pairs with 2000.
     */
    NEW_CONTRACT_NUM("2004", "签约数"),
    NEW_INCOME_NUM("2005", "进件数"),
    NEW_LOAN_NUM("2006", "放款数"),
    NEW_BACK_NUM("2007", "回款数"),

}
