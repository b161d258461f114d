/*
 * Captures a parameter map so that invoking this suspend function object passes it to
 * getIdempotentToken and returns the String response.
 */
package com.zendelia.rxk.ui.main.home.call.round

import api.CacheApiClient
import com.customer.entity.ResponseBean

class IdempotentTokenCall(private val params: Map<String, Any>) : suspend () -> ResponseBean<String> {

    override suspend fun invoke(): ResponseBean<String> {
        return CacheApiClient.cacheService.getIdempotentToken(params)
    }
}
