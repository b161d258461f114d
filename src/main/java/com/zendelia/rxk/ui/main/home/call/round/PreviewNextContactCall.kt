/*
 * Holds a parameter map from construction; each invocation passes that same map to
 * getNextContactInfo and returns its ContactItem response.
 */
package com.zendelia.rxk.ui.main.home.call.round

import api.CacheApiClient
import com.customer.entity.ContactItem
import com.customer.entity.ResponseBean

class PreviewNextContactCall(private val params: Map<String, Any>) : suspend () -> ResponseBean<ContactItem> {

    override suspend fun invoke(): ResponseBean<ContactItem> {
        return CacheApiClient.cacheService.getNextContactInfo(params)
    }
}
