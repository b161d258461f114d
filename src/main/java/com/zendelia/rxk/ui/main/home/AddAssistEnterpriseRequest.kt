/*
 * Suspend function object passing the params map to saveEnterpriseFlowAssist on the cache service,
 * returning its response unchanged.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

class AddAssistEnterpriseRequest(private val params: MutableMap<String, Any>) :
    suspend () -> ResponseBean<Any> {
    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.getCacheService().saveEnterpriseFlowAssist(params)
    }
}
