/*
 * Loads enterprise signing detail for an integer id as a field map through the cache service's
 * getSaasEnterpriseSignInfo.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import app.config.TableFieldConfig
import com.customer.entity.ResponseBean

/**
 * 加载签约详情请求任务（企业）。
 */
class RequestSignDetailsEnterprise(private val id: Int) {
    suspend operator fun invoke(): ResponseBean<HashMap<String, Any?>> {
        // The page type argument is fixed to the BUSINESS_INFO code, so every call asks for that
        // page's fields regardless of the caller.
        return CacheApiClient.instance.getCacheService().getSaasEnterpriseSignInfo(
            id,
            TableFieldConfig.PageType.BUSINESS_INFO.code
        )
    }
}
