/*
 * Serializable holder for one contact record. Every field is nullable and starts as null, so
 * partly filled objects are normal and each value needs a null check.
 */
package com.customer.entity

import java.io.Serializable

class ContactItem : Serializable {
    var contactInfoVO : CallCustomerInfo? = null
    var createUserId:Int? = null
    var dataType:Int? = null
    var gcId:String? = null
    var id:Int? = null
    var linkType:Int? = null
    var name:String? = null
    var phone:String? = null
    var phoneCheckResult:Int? = null
    var plaintextPhoneNum:String? = null
    var relateLinkId:Int? = null
    var relateShopOrderId:Int? = null
    var taskId:Int? = null
    var ticket:String? = null
    var userId:Int? = null
}
