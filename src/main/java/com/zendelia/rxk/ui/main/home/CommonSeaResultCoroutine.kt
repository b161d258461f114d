/*
 * Requests a page of customer search results through the cache service's searchOrderInfoByPtGh
 * call, routed through the view model's request helper with false.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

class CommonSeaResultCoroutine(
    private val viewModel: SearchGlobalVM,
    private val params: Map<String, Any>
) {
    /**
     * Calling the instance as a function runs the request again with the params map captured at
     * construction.
     */
    suspend operator fun invoke(): ApiResponse<PageBean<CustomerSearchBean>> =
        viewModel.request(false) {
            CacheApiClient.instance.getCacheService().searchOrderInfoByPtGh(params)
        }
}
