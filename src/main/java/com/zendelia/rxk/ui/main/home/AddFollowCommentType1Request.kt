/*
 * Suspend function object passing the params map to addOrderComment on the cache service,
 * returning its response unchanged.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

class AddFollowCommentType1Request(private val params: MutableMap<String, String>) :
    suspend () -> ResponseBean<Any> {
    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.getCacheService().addOrderComment(params)
    }
}
