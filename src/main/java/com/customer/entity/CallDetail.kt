/*
 * Holds one call's details as a flat set of nullable fields with no logic. Every field starts as
 * null and nothing here assigns one, so values can only arrive through reflection, such as a JSON
 * library writing the backing fields.
 */
package com.customer.entity

class CallDetail {
    /**
     * Each explicit get() = field behaves exactly like the default getter, so removing these
     * getters would change nothing.
     */
    val id: Int? = null
        get() = field
    val tableType: Int? = null
        get() = field
    val dataType: Int? = null
        get() = field
    val phone: String? = null
        get() = field
    val plaintextPhone: String? = null
        get() = field
    val plaintextPhoneNum: String? = null
        get() = field
    val phoneCheckResult: String? = null
        get() = field
    val name: String? = null
        get() = field
    val gcId: String? = null
        get() = field
    val taskId: Int? = null
        get() = field
    val linkDataId: Int? = null
        get() = field
    val bindStaffSeatsNum: Int? = null
        get() = field
    val surplusSeatNum: Int? = null
        get() = field
    val popWindow: Int? = null
        get() = field
    val iccid: String? = null
        get() = field
    val simAlreadyBind: Int? = null
        get() = field
    val callType: Int? = null
        get() = field
    val callMark: Int? = null
        get() = field
    val enterpriseId: Int? = null
        get() = field
    val enterpriseName: String? = null
        get() = field
    /**
     * Kotlin exposes this Boolean property to Java as isContact(), without a get prefix.
     */
    val isContact: Boolean? = null
        get() = field
    val code: Int? = null
        get() = field
    val msg: String? = null
        get() = field
    /**
     * Only this field and orderBrand are var, so they alone can be reassigned from Kotlin code
     * after creation.
     */
    var cstSource: Int? = null
    val relateShopOrderId: Int? = null
        get() = field
    val staffDefaultCallType: Int? = null
        get() = field
    /**
     * Like cstSource, this field is writable and starts null.
     */
    var orderBrand: String? = null
    val orgTotalSeatsNum: Int? = null
        get() = field
    val bizType: Int? = null
        get() = field
    val relateLinkId: Int? = null
        get() = field
    val holdLock: String? = null
        get() = field
    val customerId: Int? = null
        get() = field
    val linkType: Int? = null
        get() = field
    val ticket: String? = null
        get() = field
    val userId: Int? = null
        get() = field
    val linkName: String? = null
        get() = field
    val objectId: Int? = null
        get() = field
    val organCallTypes: Int? = null
        get() = field
    val seatSwitch: Int? = null
        get() = field
    val scene: Int? = null
        get() = field
}
