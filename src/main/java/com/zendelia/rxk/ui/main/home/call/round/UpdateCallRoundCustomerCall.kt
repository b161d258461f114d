/*
 * Holds a parameter map and, on each invocation, suspends on insertOrUpdateUncontactInfo with it
 * and returns that untyped response.
 */
package com.zendelia.rxk.ui.main.home.call.round

import api.CacheApiClient
import com.customer.entity.ResponseBean

class UpdateCallRoundCustomerCall(private val params: Map<String, Any>) : suspend () -> ResponseBean<Any> {

    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.cacheService.insertOrUpdateUncontactInfo(params)
    }
}
