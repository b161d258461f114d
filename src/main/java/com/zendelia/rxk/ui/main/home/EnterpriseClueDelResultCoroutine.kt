/*
 * Performs one customer search against the cache service's searchOrderInfoByQyClueRecycle call
 * inside the view model's request helper and returns the resulting page.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

class EnterpriseClueDelResultCoroutine(
    private val viewModel: SearchGlobalVM,
    private val params: Map<String, Any>
) {
    /**
     * Because this is an invoke operator, callers run the search by calling the instance, which
     * reuses the constructor's params map.
     */
    suspend operator fun invoke(): ApiResponse<PageBean<CustomerSearchBean>> =
        viewModel.request(false) {
            CacheApiClient.instance.getCacheService().searchOrderInfoByQyClueRecycle(params)
        }
}
