/*
 * Sends params unchanged to the cache service's deleteClueOrderFollow endpoint and returns its
 * response directly.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 *    desc  : 删除跟进记录-线索
 */
suspend fun deleteFollowRecordClueRequest(params: Map<String, String>): ResponseBean<Any>{
    return CacheApiClient.instance.cacheService.deleteClueOrderFollow(params)
}
