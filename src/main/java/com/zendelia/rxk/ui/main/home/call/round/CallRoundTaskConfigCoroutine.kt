/*
 * Loads the round-call configuration as a suspend callable that passes its parameter map unchanged
 * to the cache service's config query.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.CallConfig
import com.customer.entity.ResponseBean
import api.CacheApiClient

internal class CallRoundTaskConfigCoroutine(
    private val params: Map<String, Any>
) : suspend () -> ResponseBean<CallConfig> {
    override suspend fun invoke(): ResponseBean<CallConfig> =
        CacheApiClient.getCacheService().queryRoundCallConf(params)
}
