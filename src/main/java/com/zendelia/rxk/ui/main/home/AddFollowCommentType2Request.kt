package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 * Handles enterprise non-clue records. The coroutine puts type "2" into params before calling
 * this.
 */
class AddFollowCommentType2Request(private val params: MutableMap<String, String>) :
    suspend () -> ResponseBean<*> {
    override suspend fun invoke(): ResponseBean<*> {
        return CacheApiClient.getCacheService().addEnterpriseOrderComment(params)
    }
}
