/*
 * Stores a parameter map; each invocation of this suspend function calls startAndGetContactInfo
 * with it and returns the ContactItem response.
 */
package com.zendelia.rxk.ui.main.home.call.round

import api.CacheApiClient
import com.customer.entity.ContactItem
import com.customer.entity.ResponseBean

class StartCallRoundCall(private val params: Map<String, Any>) : suspend () -> ResponseBean<ContactItem> {

    override suspend fun invoke(): ResponseBean<ContactItem> {
        return CacheApiClient.cacheService.startAndGetContactInfo(params)
    }
}
