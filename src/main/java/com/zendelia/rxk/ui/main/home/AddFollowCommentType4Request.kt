/*
 * Suspend function object passing the params map to addEnterpriseClueComment on the cache service,
 * returning its response unchanged.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

class AddFollowCommentType4Request(private val params: MutableMap<String, String>) :
    suspend () -> ResponseBean<Any> {
    override suspend fun invoke(): ResponseBean<Any> {
        return CacheApiClient.getCacheService().addEnterpriseClueComment(params)
    }
}
