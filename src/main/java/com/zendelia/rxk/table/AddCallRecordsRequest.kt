/*
 * Sends the params map unchanged to followOrderCdr on the cache service and returns its response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

class AddCallRecordsRequest(private val params: Map<String, Any>) {
    suspend operator fun invoke(): ResponseBean<Any> {
        return CacheApiClient.cacheService.followOrderCdr(params)
    }
}
