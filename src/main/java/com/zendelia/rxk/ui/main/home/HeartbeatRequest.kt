/*
 * Sends the heartbeat parameters unchanged to the cache service's event-loop call and returns its
 * raw response.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal class HeartbeatRequest(
    private val params: Map<String, Any?>
) {
    suspend fun execute(): ResponseBean<*> {
        return CacheApiClient.instance.cacheService.callEventLoop(params)
    }
}
