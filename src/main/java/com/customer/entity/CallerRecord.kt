/*
 * Records which SIM slot dialed which phone number; every field may be null.
 */
package com.customer.entity

class CallerRecord {

    var id: Int? = null

    // 表示用第几个sim卡拨打的电话
    var simIndex: Int? = null

    // 拨打的电话
    var callerPhone: String? = null

}
