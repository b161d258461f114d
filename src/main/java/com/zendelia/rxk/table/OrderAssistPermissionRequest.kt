/*
 * Forwards params unchanged to cacheService.getUserPermissions and returns the response as a list
 * of AssistMenu entries.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.AssistMenu
import com.customer.entity.ResponseBean

internal suspend fun OrderAssistPermissionRequest(params: Map<String, Any>): ResponseBean<ArrayList<AssistMenu>> = CacheApiClient.instance.cacheService.getUserPermissions(
    params
)
