/*
 * Pairs each follow-up customer category with a numeric code and a description.
 */
package com.customer.entity

enum class CustomerStatus (code: Int, desc: String) {
    ALLOT(20,"未跟进的客户"),
    TODAY(10,"今日需跟进客户"),
    SEAS(30,"将掉公海客户");
    var code: Int = code

    var desc: String = desc
}
