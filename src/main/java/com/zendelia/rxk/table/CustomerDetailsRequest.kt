/*
 * Forwards params unchanged to cacheService.getClueOrderById and returns the order as a field map.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal suspend fun CustomerDetailsRequest(params: Map<String, Any>): ResponseBean<HashMap<String, Any?>> = CacheApiClient.instance.cacheService.getClueOrderById(
    params
)
