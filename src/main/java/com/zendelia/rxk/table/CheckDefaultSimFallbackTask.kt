/*
 * Sends the given parameter map to the cache service's setDefaultDialNum endpoint and returns the
 * untyped response bean as received.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 * 默认 sim 的检查请求任务（使用接口二）。
 */
class CheckDefaultSimFallbackTask(private val params: Map<String, Any?>) {
    suspend operator fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.getCacheService().setDefaultDialNum(params)
    }
}
