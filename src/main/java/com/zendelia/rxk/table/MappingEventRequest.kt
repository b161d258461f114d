/*
 * Suspends while the cache service's listQuoteFieldData query runs with the given parameters,
 * returning its response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

suspend fun mappingEventRequest(params: MutableMap<String, Any>): ResponseBean<ArrayList<HashMap<String, Any?>>> {
    return CacheApiClient.cacheService.listQuoteFieldData(params)
}
