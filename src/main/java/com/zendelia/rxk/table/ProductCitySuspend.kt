/*
 * Forwards the map to the cache service's countProductByCity and returns its list of maps
 * unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

suspend fun productCitySuspend(map: Map<String, Any?>): ResponseBean<List<HashMap<String, Any?>>> {
    return CacheApiClient
        .cacheService
        .countProductByCity(map)
}
