/*
 * Holds an address in nullable string fields, all defaulting to empty. Its string form joins the
 * non-blank pName, cName, aName and detail values with no separator.
 */
package com.customer.entity

import app.util.orDefault

data class AddressBean(var aName: String? = "",
                       var area: String? = "",
                       var cName: String? = "",
                       var city: String? = "",
                       var detail: String? = "",
                       var pName: String? = "",
                       var province: String? = "") {
    override fun toString(): String {
        val builder = StringBuilder()
        if (!pName.isNullOrBlank()) builder.append(pName)
        // The city name is left out when it equals the province name, so a shared name appears
        // only once.
        if (!cName.isNullOrBlank() && pName != cName) builder.append(cName)
        if (!aName.isNullOrBlank()) builder.append(aName)
        if (!detail.isNullOrBlank()) builder.append(detail)
        return builder.toString() orDefault "-"
    }
}
