/*
 * Fetches the follow-record display rule from the cache service, passing the parameter map
 * through, as a parameterless suspend function object.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.FollowRecordRule
import com.customer.entity.ResponseBean
import api.CacheApiClient

internal class FollowRecordDisplayConfigCoroutine(
    private val params: Map<String, Any>
) : suspend () -> ResponseBean<FollowRecordRule> {
    override suspend fun invoke(): ResponseBean<FollowRecordRule> =
        CacheApiClient.getCacheService().getFollowRecordDisplayConfig(params)
}
