/*
 * Wraps the transfer-to-sea request as a suspend function object, sending params to the personal
 * endpoint when enterprise is false and to the enterprise endpoint otherwise.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal class SeaCustomerTransferCall(
    private val enterprise: Boolean,
    private val params: Map<String, Any>,
) : suspend () -> ResponseBean<Any> {
    override suspend operator fun invoke(): ResponseBean<Any> {
        val api = CacheApiClient.cacheService
        return if (!enterprise) api.transferOrderToSea(params) else api.transferEnterpriseOrderToSea(params)
    }
}
