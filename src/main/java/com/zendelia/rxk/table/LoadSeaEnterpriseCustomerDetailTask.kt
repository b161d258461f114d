/*
 * Fetches one enterprise's detail by integer id through getEnterpriseGhDetailById and returns a
 * response bean holding a field map with nullable values.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 * 公海企业详情加载任务。
 */
class LoadSeaEnterpriseCustomerDetailTask(private val enterpriseId: Int) {
    suspend operator fun invoke(): ResponseBean<HashMap<String, Any?>> {
        return CacheApiClient.instance.getCacheService().getEnterpriseGhDetailById(enterpriseId)
    }
}
