/*
 * Wraps shutdownRoundCall as a suspend function object that forwards its stored parameter map and
 * returns the untyped response.
 */
package com.zendelia.rxk.ui.main.home.call.round

import api.CacheApiClient
import com.customer.entity.ResponseBean

class ShutdownCallRoundTaskCall(private val params: Map<String, Any>) : suspend () -> ResponseBean<Any> {

    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.cacheService.shutdownRoundCall(params)
    }
}
