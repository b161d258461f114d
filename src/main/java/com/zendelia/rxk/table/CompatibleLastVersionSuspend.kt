/*
 * Calls the cache service's queryDialNum with an empty parameter map and returns its CallerRecord
 * response unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.CallerRecord
import com.customer.entity.ResponseBean

suspend fun compatibleLastVersionSuspend(): ResponseBean<CallerRecord> {
    val params = mutableMapOf<String, Any>()
    return CacheApiClient
        .cacheService
        .queryDialNum(params)
}
