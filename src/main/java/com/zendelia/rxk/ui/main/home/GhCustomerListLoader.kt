/*
 * Picks one of two customer-list requests by the enterprise flag and runs it through the view
 * model's safeApiCall. It then writes the resulting page data, or null on failure, to the view
 * model's follow-list data.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.ApiResponse
import com.customer.entity.PageBean

class GhCustomerListLoader(
    private val enterprise: Boolean,
    private val viewModel: MessageParentVM,
    private val params: HashMap<String, Any>
) {
    suspend fun load() {
        val result: ApiResponse<PageBean<HashMap<String, Any?>>>
        // Non-enterprise callers use the second request, enterprise callers the first.
        if (!enterprise) {
            result = viewModel.safeApiCall(block = {
                ghCustomerListSecondRequest(params)
            })
        } else {
            result = viewModel.safeApiCall(block = {
                ghCustomerListFirstRequest(params)
            })
        }

        if (result.isSuccess) {
            viewModel.getFollowListData().value = result.data
        } else {
            // Failure clears the value so observers do not keep the previous page.
            viewModel.getFollowListData().value = null
        }
    }
}
