/*
 * Requests one page of round-call task items from the cache service; the map fixed at construction
 * is sent on every invocation, so calling it again repeats the same request.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.PageBean
import com.customer.entity.ResponseBean
import com.customer.entity.RoundCallTaskItemBean
import api.CacheApiClient

internal class CallRoundTaskListCoroutine(
    private val params: Map<String, Any>
) : suspend () -> ResponseBean<PageBean<RoundCallTaskItemBean>> {
    override suspend fun invoke(): ResponseBean<PageBean<RoundCallTaskItemBean>> =
        CacheApiClient.getCacheService().listCallRoundTasks(params)
}
