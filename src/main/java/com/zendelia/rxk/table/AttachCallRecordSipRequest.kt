/*
 * Forwards params unchanged to cacheService.relateSipQuickDialCdr and returns its untyped
 * response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal suspend fun AttachCallRecordSipRequest(params: Map<String, Any>): ResponseBean<Any> = CacheApiClient.instance.cacheService.relateSipQuickDialCdr(
    params
)
