/*
 * Mutable record for one global search result; every field defaults to zero or an empty string.
 */
package com.customer.entity

data class GlobalSearchBean(
    var customerType: Int = 0,
    var delFlag: Int = 0,
    //跟进人id
    var followUserId: Int = 0,
    //跟进人
    var followUserName: String = "",
    var moveGhStatus: Int = 0,
    var name: String = "",
    var realName: String = "",
    //订单号
    var orderId: Int = 0,
    //客户ID
    var id: Int = 0,
)
