/*
 * Submits a follow-up record to one of two cache-service endpoints: addClueOrderFollow when clue
 * is true, otherwise addOrderFollow, returning the untyped response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

class AddCustomerFollowDefaultResult(
    private val clue: Boolean,
    private val params: Map<String, Any>
) {
    suspend operator fun invoke(): ResponseBean<*> {
        return if (clue) {
            CacheApiClient.cacheService.addClueOrderFollow(params)
        } else {
            CacheApiClient.cacheService.addOrderFollow(params)
        }
    }
}
