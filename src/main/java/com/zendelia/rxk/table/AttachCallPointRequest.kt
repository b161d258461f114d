/*
 * Forwards params unchanged to cacheService.bindCdrRelationUser and returns its untyped response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal suspend fun AttachCallPointRequest(params: Map<String, Any>): ResponseBean<Any> = CacheApiClient.instance.cacheService.bindCdrRelationUser(
    params
)
