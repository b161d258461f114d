/*
 * Serializable holder for a default line id and an optional list of SIP lines.
 */
package com.customer.entity

import java.io.Serializable

class LineConfig : Serializable {
    var defaultLineId:String? = ""
    var lineList:List<SipLineBean>? = null
    val allUsedFlag:Int? = null
}
