/*
 * A suspend function object that sends its parameter map to cacheService.updateRoundCallConf and
 * returns the Any-typed response unchanged.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

class UpdateCallRoundTaskConfigRequest(private val params: Map<String, Any>) : suspend () -> ResponseBean<Any> {
    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.cacheService.updateRoundCallConf(params)
    }
}
