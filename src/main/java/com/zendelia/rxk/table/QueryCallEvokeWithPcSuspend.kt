/*
 * Passes the params to the cache service's queryPcEvokeMobile and returns its EvokeSetting
 * response without changes.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.EvokeSetting
import com.customer.entity.ResponseBean

suspend fun queryCallEvokeWithPcSuspend(params: Map<String, Any?>): ResponseBean<EvokeSetting> {
    return CacheApiClient
        .cacheService
        .queryPcEvokeMobile(params)
}
