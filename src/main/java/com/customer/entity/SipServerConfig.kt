/*
 * Mutable holder of SIP settings; strings default to empty and serverType to zero.
 */
package com.customer.entity

class SipServerConfig {
    var sip: String = ""
    var password: String = ""
    var serverType: Int = 0
    var sipNum: String = ""
}
