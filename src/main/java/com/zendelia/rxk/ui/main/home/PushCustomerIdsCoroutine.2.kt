package com.zendelia.rxk.ui.main.home

import com.customer.entity.ResponseBean
import api.CacheApiClient

class PushCustomerIdsCoroutine(
    private val params: Map<String, Any>
) {
    /**
     * Returns the raw response without checking success, so callers must handle failures.
     */
    suspend operator fun invoke(): ResponseBean<String> {
        return CacheApiClient.instance.getCacheService().getContentByCustomerId(params)
    }
}
