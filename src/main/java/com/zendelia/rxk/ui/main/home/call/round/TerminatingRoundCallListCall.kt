/*
 * Lets callers run listTerminatingRoundCalls as a plain suspend function. The parameter map is
 * fixed at construction, and the TmpTaskInfo response is returned as is.
 */
package com.zendelia.rxk.ui.main.home.call.round

import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.customer.entity.TmpTaskInfo

class TerminatingRoundCallListCall(private val params: Map<String, Any>) : suspend () -> ResponseBean<TmpTaskInfo> {

    override suspend fun invoke(): ResponseBean<TmpTaskInfo> {
        return CacheApiClient.cacheService.listTerminatingRoundCalls(params)
    }
}
