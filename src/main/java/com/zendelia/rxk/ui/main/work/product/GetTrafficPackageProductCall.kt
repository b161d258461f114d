/*
 * Each invoke passes the stored params map to selectOrganFlowPackages and returns its result
 * unchanged.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

/**
 * 获取产品流量包
 */
internal class GetTrafficPackageProductCall(private val params: Map<String, Any>) {
    suspend operator fun invoke() = CacheApiClient.apiService().selectOrganFlowPackages(params)
}
