/*
 * Holds one notice record as a mutable data class in which every property has a default, so an
 * instance can be built with no arguments and filled in field by field.
 */
package com.customer.entity

/**
 * Equality, hashCode, toString and copy cover all 33 properties, so changing any var changes the
 * hash. Only customerId, msgId, msgTitle, msgContent and formPush may be null; the rest default to
 * empty strings, zero or false.
 */
data class NoticeBean(
    var content:String = "",
    var contentBackup:String = "",
    var createTime:String = "",
    var customerId:String? = null,
    var customerName:String = "",
    var delFlag:Int = 0,
    var departmentName:String = "",
    var id:Int = 0,
    var modelType:Int = 0,
    var msgGroup:Int = 0,
    var msgGroupName:String = "",
    var msgType:String = "",
    var objectId:String = "",
    var openSeaId:String = "",
    var operatorId:String = "",
    var operatorName:String = "",
    var productId:String = "",
    var productName:String = "",
    var read:Int = 0,
    var roleName:String = "",
    var sensitiveWord:String = "",
    var sourceId:String = "",
    var sourceName:String = "",
    var updateTime:String = "",
    var userId:Int = 0,
    var userName:String = "",

    var msgId:String?=null,
    var msgTitle:String?=null,
    var msgContent:String?=null,
    var notificationMsg:Boolean=false,
    var type: Int = 0,
    var idListStr:String = "",
    var formPush:Boolean? = null,
)
