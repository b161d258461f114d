/*
 * Forwards params, whose values may be null, to cacheService.getCallCenterConfigDetail and returns
 * a SimCardConfig response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.customer.entity.SimCardConfig

internal suspend fun SimCallLimitRequest(params: Map<String, Any?>): ResponseBean<SimCardConfig> = CacheApiClient.instance.cacheService.getCallCenterConfigDetail(
    params
)
