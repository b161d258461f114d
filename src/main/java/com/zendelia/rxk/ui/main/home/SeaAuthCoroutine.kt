/*
 * Fetches an open-sea permission flag from the cache service, choosing the enterprise or order
 * endpoint by the enterprise flag and returning the response without unwrapping it.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.ResponseBean
import api.CacheApiClient

class SeaAuthCoroutine(
    private val enterprise: Boolean,
    private val params: Map<String, Any>
) {
    suspend operator fun invoke(): ResponseBean<String> {
        val service = CacheApiClient.instance.getCacheService()
        return if (enterprise) {
            service.getEnterpriseOpenSeaPermissionFlag(params)
        } else {
            service.getOrderOpenSeaPermissionFlag(params)
        }
    }
}
