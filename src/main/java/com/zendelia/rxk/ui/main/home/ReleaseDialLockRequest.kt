/*
 * Chooses a cache-service call from the call id and returns that call's raw response.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal class ReleaseDialLockRequest(
    private val callId: String?
) {
    suspend fun execute(): ResponseBean<*> {
        // A null, empty or whitespace-only id releases the global dial lock with no parameters;
        // any other id is sent alone under the key callId.
        return if (callId.isNullOrBlank()) {
            CacheApiClient.instance.cacheService.releaseGlobalDialLock(mutableMapOf())
        } else {
            CacheApiClient.instance.cacheService.upAndDownCall(mutableMapOf<String, Any?>("callId" to callId))
        }
    }
}
