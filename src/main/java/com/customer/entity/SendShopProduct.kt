/*
 * Mutable product payload in which every property is nullable and has a default.
 */
package com.customer.entity

/**
 * Because all parameters have defaults, Kotlin also generates a no-argument constructor, so an
 * instance can be created empty and filled field by field. Loan amounts, months and rate are held
 * as strings, not numbers.
 */
data class SendShopProduct(
    var applyCondition: String? = "",
    var capitalChoose: Int? = null,
    var city: String? = "",
    var interestRate: String? = "",
    var loanData: String? = "",
    var logoUrl: String? = "",
    var materialNeeded: String? = "",
    var maxLoanMoney: String? = "",
    var maxLoanMonth: String? = "",
    var minLoanMoney: String? = "",
    var minLoanMonth: String? = "",
    var ageRequire: String? = "",
    var productType: String? = "",
    var productName: String? = "",
    var shopId: Int? = null,
    var type: Int? = null,
    var userId: Int? = null,
    var id: Int? = null,
    var organIdentityId: Int? = null
)
