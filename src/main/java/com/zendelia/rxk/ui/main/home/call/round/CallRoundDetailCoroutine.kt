/*
 * Fetches one round-call task item by passing the stored parameter map to the cache service's
 * lookup by task id, as a suspend function object.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import com.customer.entity.RoundCallTaskItemBean
import api.CacheApiClient

internal class CallRoundDetailCoroutine(
    private val params: Map<String, Any>
) : suspend () -> ResponseBean<RoundCallTaskItemBean> {
    override suspend fun invoke(): ResponseBean<RoundCallTaskItemBean> =
        CacheApiClient.getCacheService().selectRoundTaskByTaskId(params)
}
