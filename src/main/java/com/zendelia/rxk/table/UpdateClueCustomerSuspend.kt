/*
 * Sends a clue-customer update to one of two cache-service endpoints, chosen by the enterprise
 * flag, and returns its response unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

suspend fun updateClueCustomerSuspend(
    enterprise: Boolean,
    params: Map<String, Any>
): ResponseBean<HashMap<String, Any?>> {
    return if (enterprise) {
        CacheApiClient.cacheService.updateClueEnterprise(params)
    } else {
        CacheApiClient.cacheService.updateClueOrgOrder(params)
    }
}
