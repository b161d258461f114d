/*
 * Suspend block that picks the personal or enterprise assist-save request by the enterprise flag,
 * runs it through viewModel.request, and posts a message to searchText only on success.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.ApiResponse
import kotlinx.coroutines.CoroutineScope

class AddAssistCoroutine(
    private val enterprise: Boolean,
    private val viewModel: MessageParentVM,
    private val params: MutableMap<String, Any>
) :
    suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val bean: ApiResponse<*>
        if (!enterprise) {
            bean = viewModel.request(block = AddAssistPersonalRequest(params))
        } else {
            bean = viewModel.request(block = AddAssistEnterpriseRequest(params))
        }
        // A failed response posts nothing, so observers of searchText see no change.
        if (bean.isSuccess) {
            viewModel.searchText.postValue("添加成功")
        }
    }
}
