/*
 * Turns recallRoundCallContact into a no-argument suspend function. The stored parameter map is
 * reused, so every invocation sends identical parameters.
 */
package com.zendelia.rxk.ui.main.home.call.round

import api.CacheApiClient
import com.customer.entity.ContactItem
import com.customer.entity.ResponseBean

class RecallCallRoundTaskCall(private val params: Map<String, Any>) : suspend () -> ResponseBean<ContactItem> {

    override suspend fun invoke(): ResponseBean<ContactItem> {
        return CacheApiClient.cacheService.recallRoundCallContact(params)
    }
}
