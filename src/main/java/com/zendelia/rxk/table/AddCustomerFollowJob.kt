/*
 * Runs one follow-up submission and publishes its outcome. The enterprise flag selects the
 * enterprise or the default request, and the request runs inside the view model's safeApiCall. The
 * job then posts a CustomerFollowBean to the optional live data, carrying the order id as text,
 * the link id and a success flag. It also sets lastResult on the view model.
 */
package com.zendelia.rxk.table

import com.customer.entity.CustomerFollowBean
import com.zendelia.rxk.util.SafeMutableLiveData

class AddCustomerFollowJob(
    private val enterprise: Boolean,
    private val viewModel: FieldViewModel,
    private val liveData: SafeMutableLiveData<CustomerFollowBean>?,
    private val shopProductFlowOrderId: Int,
    private val linkId: Int?,
    private val clue: Boolean,
    private val params: Map<String, Any>
) {
    suspend operator fun invoke() {
        val apiResponse = if (!enterprise) {
            viewModel.safeApiCall {
                AddCustomerFollowDefaultResult(clue, params).invoke()
            }
        } else {
            viewModel.safeApiCall {
                AddCustomerFollowEnterpriseResult(clue, params).invoke()
            }
        }
        if (apiResponse.isSuccess) {
            liveData?.setValue(
                CustomerFollowBean(
                    shopProductFlowOrderId.toString(),
                    linkId,
                    followSuccess = true
                )
            )
            // This branch runs only on success, so this always stores true.
            viewModel.lastResult.value = apiResponse.isSuccess
        } else {
            liveData?.setValue(
                CustomerFollowBean(
                    shopProductFlowOrderId.toString(),
                    linkId,
                    followSuccess = false
                )
            )
            // On failure lastResult becomes null rather than false, so observers see either true
            // or null.
            viewModel.lastResult.value = null
        }
    }
}
