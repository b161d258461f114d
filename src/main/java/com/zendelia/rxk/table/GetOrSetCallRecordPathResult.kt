/*
 * Passes the params map to getCallRecordingPath on the cache service and returns its untyped
 * response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

class GetOrSetCallRecordPathResult(private val params: Map<String, Any>) {
    suspend operator fun invoke(): ResponseBean<*> {
        return CacheApiClient.cacheService.getCallRecordingPath(params)
    }
}
