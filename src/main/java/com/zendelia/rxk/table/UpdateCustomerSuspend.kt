/*
 * Sends a customer update to the enterprise endpoint or the org-order endpoint, chosen by the
 * flag, and returns its response unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

suspend fun updateCustomerSuspend(
    enterprise: Boolean,
    params: Map<String, Any>
): ResponseBean<HashMap<String, Any?>> {
    return if (enterprise) {
        CacheApiClient.cacheService.updateShopSaasEnterprise(params)
    } else {
        CacheApiClient.cacheService.updateOrderOrgOrder(params)
    }
}
