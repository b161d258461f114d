/*
 * A suspend function object that forwards its parameter map to cacheService.saveRoundTaskTmp and
 * returns the String-typed response unchanged.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

class AddOrEditTaskPhoneRequest(private val params: Map<String, Any>) : suspend () -> ResponseBean<String> {
    override suspend fun invoke(): ResponseBean<String> {
        return CacheApiClient.instance.cacheService.saveRoundTaskTmp(params)
    }
}
