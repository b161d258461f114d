/*
 * Mutable form data for a shop and user, made of nullable strings, numeric ids and a list of
 * GuestUserMetadataField entries. Every property has a default, so the form can be built with no
 * arguments and filled in later.
 */
package com.customer.entity

/**
 * Most text fields default to an empty string, but incomeMonth, turnover and turnoverPublic
 * default to null like the ids, so readers must handle both. Equality and hashing use these var
 * properties and change when one is reassigned.
 */
data class ShopCapitalForm(
    var baodanScop: String? = "",
    var car: String? = "",
    var gjjScop: String? = "",
    var guestUserMetadataFieldVoList: List<GuestUserMetadataField>? = null,
    var hasBusinessLicense: String? = "",
    var house: String? = "",
    var incomeMonth: String? = null,
    var isLoans: String? = "",
    var manageYears: String? = "",
    var payoffType: String? = "",
    var profession: String? = "",
    var registAddress: String? = "",
    var sbScop: String? = "",
    var sesameScore: String? = "",
    var creditCard: String? = "",
    var shopId: Int? = null,
    var turnover: String? = null,
    var turnoverPublic: String? = null,
    var userId: Int? = null,
    var workingYears: String? = "",
    var id: Int? =null,
    var productId: Int? = null
){
    /**
     * Replaces the generated toString and lists all 22 properties in declaration order.
     */
    override fun toString(): String {
        return "SendShopProductCapital(baodanScop=$baodanScop, car=$car, gjjScop=$gjjScop, guestUserMetadataFieldVoList=$guestUserMetadataFieldVoList, hasBusinessLicense=$hasBusinessLicense, house=$house, incomeMonth=$incomeMonth, isLoans=$isLoans, manageYears=$manageYears, payoffType=$payoffType, profession=$profession, registAddress=$registAddress, sbScop=$sbScop, sesameScore=$sesameScore, creditCard=$creditCard, shopId=$shopId, turnover=$turnover, turnoverPublic=$turnoverPublic, userId=$userId, workingYears=$workingYears, id=$id, productId=$productId)"
    }
}
