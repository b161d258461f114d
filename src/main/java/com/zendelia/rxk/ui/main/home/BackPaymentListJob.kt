package com.zendelia.rxk.ui.main.home

import com.customer.entity.PageBean

internal class BackPaymentListJob(
    private val enterprise: Boolean,
    private val viewModel: MessageParentVM,
    private val params: MutableMap<String, Any>,
) {
    suspend fun run() {
        // The enterprise flag picks the endpoint; both return the same page shape.
        val response = if (!enterprise) {
            viewModel.safeApiCall(block = PersonalBackPaymentCall(params))
        } else {
            viewModel.safeApiCall(block = EnterpriseBackPaymentCall(params))
        }
        // A failure posts null, so observers always get one value per run. The list rows keep the
        // non-null value type its readers use.
        viewModel.listData.value = if (response.isSuccess) response.data as PageBean<HashMap<String, Any>>? else null
    }
}
