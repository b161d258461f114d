/*
 * Sends the parameter map to setDefaultDialNum, the same endpoint CheckDefaultSimFallbackTask
 * calls, and returns the untyped response bean.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 * 更新 sim 号码的网络请求任务。
 */
class UpdateSimNumberRequest(private val params: Map<String, Any?>) {
    suspend operator fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.getCacheService().setDefaultDialNum(params)
    }
}
