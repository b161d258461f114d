/*
 * Sends the params map to addOrderCdr on the cache service and returns the response, whose data is
 * a Long.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

class AddCallRecordsResult(private val params: Map<String, Any>) {
    suspend operator fun invoke(): ResponseBean<Long> {
        return CacheApiClient.cacheService.addOrderCdr(params)
    }
}
