/*
 * Builds a new request map from the contact form parameters, links it to the given customer id
 * with order fixed at 1, and saves it through saveLinkInfo.
 */
package com.zendelia.rxk.table

import com.customer.entity.ResponseBean
import api.CacheApiClient
import java.io.Serializable

suspend fun linkEnterpriseContactSuspend(
    customerId: Serializable,
    params: Map<String, Any?>
): ResponseBean<Any> {
    val map = mutableMapOf<String, Any?>()
    map["shopEnterpriseFlowId"] = customerId
    // A missing or null form value becomes an empty string, so every text key is always sent; the
    // decision-maker flag falls back to 0 instead.
    map["linkName"] = params["enterpriseContactName"] ?: ""
    map["linkPhone"] = params["enterpriseContactTel"] ?: ""
    map["duty"] = params["enterpriseContactJob"] ?: ""
    map["remark"] = params["enterpriseContactDesc"] ?: ""
    map["keyDecisionMaker"] = params["enterpriseContactPolicymaker"] ?: 0
    map["order"] = 1
    return CacheApiClient.service.saveLinkInfo(map)
}
