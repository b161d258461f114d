/*
 * Sends one customer search to the cache service's searchOrderInfoByQy call through the view
 * model's request helper and returns the page of results.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

class EnterpriseResultCoroutine(
    private val viewModel: SearchGlobalVM,
    private val params: Map<String, Any>
) {
    /**
     * The instance is called like a function, and every call passes the same params map given to
     * the constructor.
     */
    suspend operator fun invoke(): ApiResponse<PageBean<CustomerSearchBean>> =
        viewModel.request(false) {
            CacheApiClient.instance.getCacheService().searchOrderInfoByQy(params)
        }
}
