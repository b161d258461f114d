/*
 * Invoking it forwards the constructor's params map to getShopMainBoard and returns that result
 * directly.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

/**
 * 获取产品开关状态
 */
internal class GetProductSwitchStatusCall(private val params: Map<String, Any>) {
    suspend operator fun invoke() = CacheApiClient.apiService().getShopMainBoard(params)
}
