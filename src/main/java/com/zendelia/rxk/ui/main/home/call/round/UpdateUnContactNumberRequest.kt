package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

class UpdateUnContactNumberRequest(private val params: Map<String, Any>) {
    /**
     * The payload type is unchecked, so only the response envelope is usable.
     */
    suspend operator fun invoke(): ResponseBean<*> {
        return CacheApiClient.instance.cacheService.updateUncontactNumberResult(params)
    }
}
