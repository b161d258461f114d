/*
 * Holds a join type plus a list of condition maps and renders itself as JSON through Gson.
 */
package com.customer.entity

import com.google.gson.GsonBuilder

class ConditionGroup(
    val concatType: Int,
    var conditions: ArrayList<HashMap<String, Any?>>? = null
) {
    override fun toString(): String {
        // Empty lists are swapped for null, and Gson omits nulls by default, so ConditionGroup(1,
        // arrayListOf()) prints {"concatType":1}.
        val target = if (conditions.isNullOrEmpty()) ConditionGroup(concatType, null) else this
        return GsonBuilder().disableHtmlEscaping().create().toJson(target)
    }
}
