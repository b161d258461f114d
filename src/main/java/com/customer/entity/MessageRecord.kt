/*
 * Mutable message entry with a sum, nullable type codes, customerId, objectId, openSeaId and text
 * content.
 */
package com.customer.entity

class MessageRecord {
    var sum = 0
    var type:Int? = null
    var customerId: String? = null
    var objectId: String? = null
    var openSeaId: String? = null
    var msgType:Int? = null
    var modelType:Int? = null
    var content:String? = null
}
