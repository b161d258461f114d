/*
 * Invoking an instance from a coroutine passes the stored map to cacheService.deleteRoundTaskTmp
 * and returns its Any-typed response.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

class DeleteCallRoundTaskPhoneRequest(private val params: Map<String, Any>) : suspend () -> ResponseBean<Any> {
    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.cacheService.deleteRoundTaskTmp(params)
    }
}
