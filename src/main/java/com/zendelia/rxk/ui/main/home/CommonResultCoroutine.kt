/*
 * Fetches a page of customer search results from the cache service's searchOrderInfoByPt call,
 * passing the work through the view model's request helper.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

class CommonResultCoroutine(
    private val viewModel: SearchGlobalVM,
    private val params: Map<String, Any>
) {

    /**
     * The object can be invoked directly like a function, and each call reuses the params map
     * given when it was built.
     */
    suspend operator fun invoke(): ApiResponse<PageBean<CustomerSearchBean>> =
        viewModel.request(false) {
            CacheApiClient.instance.getCacheService().searchOrderInfoByPt(params)
        }
}
