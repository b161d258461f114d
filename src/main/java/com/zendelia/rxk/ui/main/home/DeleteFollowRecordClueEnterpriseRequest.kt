/*
 * Sends params unchanged to the cache service's deleteClueRecord endpoint and returns its response
 * directly.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 *    desc  : 删除跟进记录-企业-线索
 */
suspend fun deleteFollowRecordClueEnterpriseRequest(params: Map<String, String>): ResponseBean<Any>{
    return CacheApiClient.instance.cacheService.deleteClueRecord(params)
}
