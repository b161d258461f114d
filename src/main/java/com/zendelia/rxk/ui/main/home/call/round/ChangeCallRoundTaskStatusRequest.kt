/*
 * A suspend function object that sends its parameter map to cacheService.changeRoundTaskStatus and
 * returns the untyped Any response unchanged.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

class ChangeCallRoundTaskStatusRequest(private val params: Map<String, Any>) : suspend () -> ResponseBean<Any> {
    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.cacheService.changeRoundTaskStatus(params)
    }
}
