/*
 * Each invoke passes the constructor's params map unchanged to the buyFlowPackage service call.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

internal class BuyTrafficPackageProductCall(private val params: Map<String, Any>) {
    suspend operator fun invoke() = CacheApiClient.apiService().buyFlowPackage(params)
}
