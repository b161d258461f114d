/*
 * Serializable request parameters for a tab, built through two companion factories and flattened
 * into a string map by toParamMap. The first factory keeps the start and end times only for the
 * new-add, follow-up and door customer metrics; the second sets only idStrs and formPush.
 * toParamMap round-trips the object through Gson into a map and keeps non-null values, passed
 * through trimTrailingZeros, as non-blank strings.
 */
package com.customer.entity

import app.util.orEmpty
import app.util.trimTrailingZeros
import com.google.gson.GsonBuilder
import java.io.Serializable

class TabParams(
        val tabType: String? = null,
        val tabDepartmentType: Int? = null,
        val idStrs: String? = null
) : Serializable {
    var tabParamStartTime: String? = null
    var tabParamEndTime: String? = null
    var openSeaId: Int? = null
    var formPush: Boolean? = null

    companion object {
        fun getInstance(
                tabType: String,
                tabDepartmentType: Int,
                tabParamStartTime: String?,
                tabParamEndTime: String?
        ): TabParams {

            val tabParams = TabParams(tabType, tabDepartmentType)
            val thisTime = tabType == SalesMetric.CUSTOMER_NEW_ADD.itemCode || tabType == SalesMetric.CUSTOMER_FOLLOW_UP.itemCode
            val isDoor = tabType == SalesMetric.CUSTOMER_DOOR.itemCode
            // Only these tab types carry a time range
            if (thisTime || isDoor) {
                tabParams.tabParamStartTime = tabParamStartTime
                tabParams.tabParamEndTime = tabParamEndTime
            }
            return tabParams
        }
        fun getInstance(ids:String?=null,isPush:Boolean?=null):TabParams{
            val tabParams = TabParams(idStrs = ids)
            tabParams.formPush = isPush
            return tabParams
        }
    }

    fun toParamMap(): HashMap<String, Any>? {
        try {
            val gson = GsonBuilder().serializeNulls().create()
            val paramMap = HashMap<String, Any>()
            // Serializing with nulls and then parsing back yields a map keyed by field name; Gson
            // parses numbers as Double here, so an openSeaId of 5 arrives as 5.0 before trimming.
            val toMap: HashMap<*, *>? = gson.fromJson(gson.toJson(this), HashMap::class.java)
            if (toMap != null) {
                for (entry in toMap.filterValues { it != null }) {
                    val value = entry.value.toString().trimTrailingZeros().orEmpty()
                    if (!value.isNullOrBlank()) paramMap[entry.key as String] = value
                }
            }
            return paramMap
        } catch (e: Exception) {
            // Any serialization failure yields null rather than a partial map.
            return null
        }
    }
}
