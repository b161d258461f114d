/*
 * Fetches contact rows as string-keyed maps through selectContactListByOrderId on the cache
 * service, passing params unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

class RequestContactListResult(private val params: Map<String, Any>) {
    suspend operator fun invoke(): ResponseBean<List<HashMap<String, Any?>>> {
        return CacheApiClient.cacheService.selectContactListByOrderId(params)
    }
}
