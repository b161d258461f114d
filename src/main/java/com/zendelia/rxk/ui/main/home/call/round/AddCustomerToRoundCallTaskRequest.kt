/*
 * Makes the same addCallRoundTask call as AddCallRoundTaskRequest, forwarding the supplied map and
 * returning the TaskResult response without changes.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import com.customer.entity.TaskResult
import api.CacheApiClient

class AddCustomerToRoundCallTaskRequest(private val addParams: Map<String, Any>) : suspend () -> ResponseBean<TaskResult> {
    override suspend fun invoke(): ResponseBean<TaskResult> {
        return CacheApiClient.instance.cacheService.addCallRoundTask(addParams)
    }
}
