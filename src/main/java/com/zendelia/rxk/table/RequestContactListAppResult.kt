/*
 * Fetches contact rows as string-keyed maps through selectAppContactsByOrderId on the cache
 * service, passing params unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

class RequestContactListAppResult(private val params: Map<String, Any>) {
    suspend operator fun invoke(): ResponseBean<List<HashMap<String, Any?>>> {
        return CacheApiClient.cacheService.selectAppContactsByOrderId(params)
    }
}
