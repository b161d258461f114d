/*
 * Forwards params unchanged to cacheService.listNewLinkmen and returns its untyped response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal suspend fun AttachCallRecordRequest(params: Map<String, Any>): ResponseBean<Any> = CacheApiClient.instance.cacheService.listNewLinkmen(
    params
)
