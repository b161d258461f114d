/*
 * Fetches one page of customer search results from the cache service's searchOrderInfoByQyClue
 * call, routed through the view model's request helper.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

class EnterpriseClueResultCoroutine(
    private val viewModel: SearchGlobalVM,
    private val params: Map<String, Any>
) {
    /**
     * Each invocation of the instance sends the params map supplied at construction and yields the
     * response page.
     */
    suspend operator fun invoke(): ApiResponse<PageBean<CustomerSearchBean>> =
        viewModel.request(false) {
            CacheApiClient.instance.getCacheService().searchOrderInfoByQyClue(params)
        }
}
