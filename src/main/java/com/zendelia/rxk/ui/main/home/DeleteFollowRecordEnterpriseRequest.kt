/*
 * Sends params unchanged to the cache service's deleteEnterpriseRecord endpoint and returns its
 * response directly.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 *    desc  : 删除跟进记录-企业
 */
suspend fun deleteFollowRecordEnterpriseRequest(params: Map<String, String>): ResponseBean<Any>{
    return CacheApiClient.instance.cacheService.deleteEnterpriseRecord(params)
}
