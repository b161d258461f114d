/*
 * Picks the personal or enterprise signing request by the enterprise flag, runs it through the
 * view model's requestWithLoading with the loading flag, and on success stores the returned map in
 * the view model's rowData.
 */
package com.zendelia.rxk.table

import com.customer.entity.ApiResponse

/**
 * 加载签约详情请求任务。
 */
class RequestSignDetailsTask(
    private val enterprise: Boolean,
    private val viewModel: FieldViewModel,
    private val loading: Boolean,
    private val id: Int
) {
    suspend fun run() {
        val s: ApiResponse<HashMap<String, Any?>> = if (!enterprise) {
            viewModel.requestWithLoading(loading) { RequestSignDetailsPersonal(id).invoke() }
        } else {
            viewModel.requestWithLoading(loading) { RequestSignDetailsEnterprise(id).invoke() }
        }
        // On failure or when data is null, rowData keeps its previous value and run returns
        // without reporting anything.
        if (s.isSuccess) {
            s.data?.let { viewModel.rowData.value = it }
        }
    }
}
