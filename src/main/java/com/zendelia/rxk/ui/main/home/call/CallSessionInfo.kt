/*
 * Holds the mutable state of one round-call session. RoundCallManager.startSession creates it with
 * only enterprise and ended set, and every other field starts null or false.
 */
package com.zendelia.rxk.ui.main.home.call

class CallSessionInfo {
    var customerId: Int? = null
    var clueId: Int? = null
    var lineId: Int? = null
    var status: Int? = null
    var startTime: Long? = null
    var phone: String? = null
    var endTime: Long? = null
    var enterprise: Boolean = false
    var ended: Boolean = false
    var callKey: String? = null
    var sessionKey: String? = null
    var taskType: Int? = null
    var locked = false
    var extras: HashMap<String, Any?>? = null
}
