/*
 * Each constant carries a numeric-string item code, a Chinese label and a third string key; the
 * codes run consecutively from 1000 to 1013.
 */
package com.customer.entity

enum class SalesMetric(
    val itemCode: String,
    val desc: String,
    val power: String,
) {
    /**
     * Customer-count metrics, using codes 1000 through 1005.
     */
    CUSTOMER_NEW_ADD("1000", "新增客户", "SALESBRIEFINGADDSHOPORDER"),
    CUSTOMER_FOLLOW_UP("1001", "已跟进客户", "SALESBRIEFINGADDFOLLOW"),
    CUSTOMER_DOOR("1002", "上门客户", "SALES_BRIEFING_SHOPAPPOINT"),
    CUSTOMER_RECYCLE("1003", "将被回收客户", "SALESASSISTANTCUSTOMERSRECYCLE"),
    CUSTOMER_ATTENTION("1004", "重点关注客户", "SALESASSISTANTCUSTOMERATTENTION"),
    CUSTOMER_FORGET("1005", "超期未跟进客户", "SALESASSISTANTCUSTOMERREMINDER"),

    /**
     * Counts take codes 1006 to 1009 and matching amounts take 1010 to 1013, in the same contract,
     * income, loan, back order.
     */
    NEW_CONTRACT_NUM("1006", "签约数量", "CONTRACT_NUM"),
    NEW_INCOME_NUM("1007", "进件数量", "INCOME_NUM"),
    NEW_LOAN_NUM("1008", "放款数量","LOAN_NUM"),
    NEW_BACK_NUM("1009", "回款数量","BACK_NUM"),
    NEW_CONTRACT_AMOUNT("1010", "签约金额","CONTRACT_AMOUNT"),
    NEW_INCOME_AMOUNT("1011", "进件金额","INCOME_AMOUNT"),
    NEW_LOAN_AMOUNT("1012", "放款金额","LOAN_AMOUNT"),
    NEW_BACK_AMOUNT("1013", "回款金额","BACK_AMOUNT"),
}
