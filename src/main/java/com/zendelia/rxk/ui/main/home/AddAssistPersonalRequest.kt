/*
 * Suspend function object passing the params map to saveOrderAssist on the cache service,
 * returning its response unchanged.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

class AddAssistPersonalRequest(private val params: MutableMap<String, Any>) :
    suspend () -> ResponseBean<Any> {
    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.getCacheService().saveOrderAssist(params)
    }
}
