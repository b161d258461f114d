/*
 * Invoking an instance from a coroutine passes the stored map to
 * cacheService.addToContactedProcess and returns its String-typed response.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

class AddToContactedProcessRequest(private val params: Map<String, Any>) : suspend () -> ResponseBean<String> {
    override suspend fun invoke(): ResponseBean<String> {
        return CacheApiClient.instance.cacheService.addToContactedProcess(params)
    }
}
