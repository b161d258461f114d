/*
 * Invoking it calls getSaasAccountInfos with the constructor's params and returns the result
 * unchanged.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

/**
 * 获取wallet余额
 */
internal class GetWalletBalanceCall(private val params: Map<String, Any>) {
    suspend operator fun invoke() = CacheApiClient.apiService().getSaasAccountInfos(params)
}
