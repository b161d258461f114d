/*
 * Runs one customer search through the cache service's searchOrderInfoByPtClue call, wrapped in
 * the view model's request helper, and returns the page of results.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

class CommonClueResultCoroutine(
    private val viewModel: SearchGlobalVM,
    private val params: Map<String, Any>
) {
    
    /**
     * As an operator, an instance is called like a function, and every call sends the params map
     * passed to the constructor.
     */
    suspend operator fun invoke(): ApiResponse<PageBean<CustomerSearchBean>> =
        viewModel.request(false) {
            CacheApiClient.instance.getCacheService().searchOrderInfoByPtClue(params)
        }
}
