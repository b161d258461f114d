/*
 * Forwards the caller's parameter map to the cache service's publish log request and returns the
 * log state response.
 */
package com.zendelia.rxk.ui.main

import api.CacheApiClient
import com.customer.entity.LogState
import com.customer.entity.ResponseBean

/*最新的日志消息*/
suspend fun MainVM.showPublishLogResult(params: MutableMap<String, Any>): ResponseBean<LogState> {
    return CacheApiClient.getCacheService().showPublishLog(params)
}
