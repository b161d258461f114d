package com.customer.entity

/**
 * 客户资料各项元数据字段
 */
data class MetaBean(

    val age: GuestUserMetadataField,

    val ageRequire: GuestUserMetadataField,

    val authStatus: GuestUserMetadataField,

    val baodanScop: GuestUserMetadataField,

    val businessScope: GuestUserMetadataField,

    val car: GuestUserMetadataField,

    val credit: GuestUserMetadataField,

    val cstLevel: GuestUserMetadataField,

    val cstWannerPayWay: GuestUserMetadataField,

    val gjjScop: GuestUserMetadataField,

    val hasBusinessLicense: GuestUserMetadataField,

    val house: GuestUserMetadataField,

    val incomeMonth: GuestUserMetadataField,

    val isLoans: GuestUserMetadataField,

    val loanExpiresMonth: GuestUserMetadataField,

    val loanMoney: GuestUserMetadataField,

    val loanUse: GuestUserMetadataField,

    val manageYears: GuestUserMetadataField,

    val payoffType: GuestUserMetadataField,

    val profession: GuestUserMetadataField,

    val registAddress: GuestUserMetadataField,

    val sbScop: GuestUserMetadataField,

    val sesameScore: GuestUserMetadataField,

    val tags: GuestUserMetadataField,

    val turnover: GuestUserMetadataField,

    val turnoverPublic: GuestUserMetadataField,

    val workingYears: GuestUserMetadataField,

    val creditCard:GuestUserMetadataField? = null

)
