/*
 * Passes the caller's map unchanged to the cache service's checkPreOutbound and returns its
 * PreCheckSipBean response as is.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.PreCheckSipBean
import com.customer.entity.ResponseBean

suspend fun dispatchSimCallPreCheckSuspend(map: Map<String, Any?>): ResponseBean<PreCheckSipBean> {
    return CacheApiClient
        .cacheService
        .checkPreOutbound(map)
}
