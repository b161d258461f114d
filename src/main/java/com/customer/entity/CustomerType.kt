/*
 * Lists customer categories, each pairing a numeric code, stepping by ten from 10 to 60, with a
 * Chinese description.
 */
package com.customer.entity

enum class CustomerType(val code: Int, val desc: String) {
    // 普通客户
    CUSTOMER_COMMON(10, "普通客户"),

    // 企业客户
    CUSTOMER_ENTERPRISE(20, "企业客户"),

    // 线索客户/公海客户
    CUSTOMER_CLUE_SEA(30, "线索客户/公海客户"),

    // 普通客户-业务中心
    CUSTOMER_BUSINESS_COMMON(40, "普通客户-业务中心"),

    // 企业客户-业务中心
    CUSTOMER_BUSINESS_ENTERPRISE(50, "企业客户-业务中心"),

    // 回收站还原
    CUSTOMER_RECYCLER(60, "回收站还原"),

}
