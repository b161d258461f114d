/*
 * Holds one shop product's capital record as a mutable value object, and Serializable lets it go
 * through Java serialization only if the values in its Any-typed fields are serializable too.
 */
package com.customer.entity

import java.io.Serializable

/**
 * Only profession may be left out when constructing, and it then defaults to null.
 */
data class ShopProductCapital(
    var baodanScop: String,
    var car: String,
    var createTime: String,
    var credit: Any,
    var gjjScop: String,
    var guestUserMetadataFieldVoList: Any,
    var hasBusinessLicense: String,
    var house: String,
    var id: Int,
    var incomeMonth: String,
    var isLoans: String,
    var manageYears: String,
    var payoffType: String,
    var productId: Int,
    var profession: String? = null,
    var registAddress: String,
    var sbScop: String,
    var sesameScore: String,
    var creditCard: String,
    var shopId: Int,
    var top6Data: Any,
    var turnover: String,
    var turnoverPublic: String,
    var updateTime: Any,
    var updateUserName: Any,
    var workingYears: String
):Serializable
