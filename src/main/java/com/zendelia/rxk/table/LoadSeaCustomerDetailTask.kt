/*
 * Fetches one customer's detail by string id through getOrderByIdForSaas and returns a response
 * bean holding a field map with nullable values.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 * 加载公海客户详情请求任务。
 */
class LoadSeaCustomerDetailTask(private val id: String) {
    suspend operator fun invoke(): ResponseBean<HashMap<String, Any?>> {
        return CacheApiClient.instance.getCacheService().getOrderByIdForSaas(id)
    }
}
