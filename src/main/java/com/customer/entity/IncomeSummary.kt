/*
 * Groups three optional lists of StaffInfo entries, each null by default.
 */
package com.customer.entity

class IncomeSummary {
    var income: List<StaffInfo>? = null

    /** 借款收入  */
    var loanMoney: List<StaffInfo>? = null

    /** 推广收入  */
    var promoteMoney: List<StaffInfo>? = null
}
