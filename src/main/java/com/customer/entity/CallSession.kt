/*
 * Tracks one call: constructor values identify it, saveTime is stamped when the object is created,
 * and mutable flags follow later handling.
 */
package com.customer.entity

class CallSession(val callId:Long, var customerId: Int?, var linkDataId: Int?, val linkNumber:String,var clue :Boolean,var enterprise:Boolean?) {
    val saveTime = System.currentTimeMillis()
    var endTime: Long? = null
    var locked = false
    var recordId: Long? = null
    var needShowCreateCustomerDialog = true
}
