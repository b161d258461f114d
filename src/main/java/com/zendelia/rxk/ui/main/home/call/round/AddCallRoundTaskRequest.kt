/*
 * Invoking an instance from a coroutine passes the stored parameter map to
 * cacheService.addCallRoundTask and returns its TaskResult response directly.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import com.customer.entity.TaskResult
import api.CacheApiClient

class AddCallRoundTaskRequest(private val params: Map<String, Any>) : suspend () -> ResponseBean<TaskResult> {
    override suspend fun invoke(): ResponseBean<TaskResult> {
        return CacheApiClient.instance.cacheService.addCallRoundTask(params)
    }
}
