/*
 * Serializable line entry with id, name, selection flag, prefix, suffix, server type and fee flag.
 */
package com.customer.entity

import java.io.Serializable

data class SipLineBean(
    var lineId: String = "", var lineName: String = "", var selected:Boolean= false,
    var prefix: String = "", var suffix: String = "", var serverType:Int= 0, var feeFlag:Int=0
): Serializable {
    /**
     * Declared in the body, so it is excluded from equals, hashCode, copy and toString.
     */
    var allUsedFlag: Int? = null
}
