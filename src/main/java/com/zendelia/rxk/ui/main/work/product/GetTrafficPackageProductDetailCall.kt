/*
 * Forwards the params map to getFlowPackageById on invoke; no checking or mapping of the result
 * happens here.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

/**
 * 获取产品流量包详情
 */
internal class GetTrafficPackageProductDetailCall(private val params: Map<String, Any>) {
    suspend operator fun invoke() = CacheApiClient.apiService().getFlowPackageById(params)
}
