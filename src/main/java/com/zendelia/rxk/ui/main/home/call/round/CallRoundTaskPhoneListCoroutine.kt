/*
 * Queries a round task's temporary result through the cache service and returns it as a task
 * result bean when invoked as a suspend function.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import com.customer.entity.TaskResultBean
import api.CacheApiClient

internal class CallRoundTaskPhoneListCoroutine(
    private val params: Map<String, Any>
) : suspend () -> ResponseBean<TaskResultBean> {
    override suspend fun invoke(): ResponseBean<TaskResultBean> =
        CacheApiClient.getCacheService().queryRoundTaskTmp(params)
}
