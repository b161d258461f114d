/*
 * A suspend function object that hands its parameter map to cacheService.batchInsertToRoundTask
 * and returns the String-typed response.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

class AddCustomerTaskRequest(private val tempParams: Map<String, Any>) : suspend () -> ResponseBean<String> {
    override suspend fun invoke(): ResponseBean<String> {
        return CacheApiClient.instance.cacheService.batchInsertToRoundTask(tempParams)
    }
}
