/*
 * A suspend function object that forwards its parameter map to cacheService.deleteUncontactOrder
 * and returns the Any-typed response unchanged.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

class DeleteCallRoundCustomerRequest(private val params: Map<String, Any>) : suspend () -> ResponseBean<Any> {
    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.cacheService.deleteUncontactOrder(params)
    }
}
