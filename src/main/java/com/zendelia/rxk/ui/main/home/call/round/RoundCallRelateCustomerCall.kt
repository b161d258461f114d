/*
 * Captures a parameter map; invoking this object suspends on relateRoundCallCustomer with it and
 * returns that untyped response unchanged.
 */
package com.zendelia.rxk.ui.main.home.call.round

import api.CacheApiClient
import com.customer.entity.ResponseBean

class RoundCallRelateCustomerCall(private val params: Map<String, Any>) : suspend () -> ResponseBean<Any> {

    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.cacheService.relateRoundCallCustomer(params)
    }
}
