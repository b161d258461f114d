/*
 * Posts the given parameter map to the cache service's removeClueEnterpriseSeas endpoint and
 * returns the untyped response bean as received.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 * 将客户移入公海的网络请求任务（接口一）。
 */
class MoveCustomerToSeaPrimaryTask(private val params: Map<String, Any?>) {
    suspend operator fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.getCacheService().removeClueEnterpriseSeas(params)
    }
}
