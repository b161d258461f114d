/*
 * Each invocation builds a new empty LinkedHashMap, passes it to cacheService.getIdempotentToken,
 * and returns the String-typed response.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

class AddCustomerTokenRequest : suspend () -> ResponseBean<String> {
    override suspend fun invoke(): ResponseBean<String> {
        val params = LinkedHashMap<String, Any>()
        return CacheApiClient.instance.cacheService.getIdempotentToken(params)
    }
}
