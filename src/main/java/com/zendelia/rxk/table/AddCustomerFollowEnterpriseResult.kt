/*
 * Submits a follow-up record to one of two cache-service endpoints: insertClueRecord when clue is
 * true, otherwise insertEnterpriseRecord, returning the untyped response.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

class AddCustomerFollowEnterpriseResult(
    private val clue: Boolean,
    private val params: Map<String, Any>
) {
    suspend operator fun invoke(): ResponseBean<*> {
        return if (clue) {
            CacheApiClient.cacheService.insertClueRecord(params)
        } else {
            CacheApiClient.cacheService.insertEnterpriseRecord(params)
        }
    }
}
