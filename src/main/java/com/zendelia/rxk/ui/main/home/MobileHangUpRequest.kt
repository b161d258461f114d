/*
 * Sends the given parameters unchanged to the cache service's mobile hang-up call and returns the
 * raw response.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal class MobileHangUpRequest(
    private val params: Map<String, Any?>
) {
    suspend fun execute(): ResponseBean<*> {
        return CacheApiClient.instance.cacheService.roundCallMobileHangUp(params)
    }
}
