/*
 * Issues the same listQuoteFieldData query as mappingEventRequest, returning the typed response
 * unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

suspend fun referenceDataRequest(params: MutableMap<String, Any>): ResponseBean<ArrayList<HashMap<String, Any?>>> {
    return CacheApiClient.cacheService.listQuoteFieldData(params)
}
