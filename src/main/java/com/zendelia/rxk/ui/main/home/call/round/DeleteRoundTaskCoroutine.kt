/*
 * Deletes a round task through one of two cache-service endpoints, chosen by the enterprise flag
 * given at construction; both endpoints receive the same parameter map.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

internal class DeleteRoundTaskCoroutine(
    private val enterprise: Boolean,
    private val params: Map<String, Any>
) : suspend () -> ResponseBean<Any> {
    override suspend fun invoke(): ResponseBean<Any> = if (enterprise) {
        CacheApiClient.getCacheService().deleteRoundTaskEnterprise(params)
    } else {
        CacheApiClient.getCacheService().deleteRoundTaskCommon(params)
    }
}
