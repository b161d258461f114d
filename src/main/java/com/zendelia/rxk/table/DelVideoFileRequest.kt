/*
 * Forwards params, which may hold null values, to cacheService.deleteTransUpload and returns its
 * untyped response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal suspend fun DelVideoFileRequest(params: Map<String, Any?>): ResponseBean<Any> = CacheApiClient.instance.cacheService.deleteTransUpload(
    params
)
