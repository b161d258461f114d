/*
 * Loads contacts inside safeApiCall, using the app endpoint when isAppCall is true and the regular
 * one otherwise, and stores the rows in the view model's records.
 */
package com.zendelia.rxk.table

class RequestContactListJob(
    private val isAppCall: Boolean,
    private val viewModel: FieldViewModel,
    private val params: Map<String, Any>
) {
    suspend operator fun invoke() {
        val apiResponse = if (!isAppCall) {
            viewModel.safeApiCall {
                RequestContactListResult(params).invoke()
            }
        } else {
            viewModel.safeApiCall {
                RequestContactListAppResult(params).invoke()
            }
        }
        // A failed call or null data stores an empty list, so this line never sets records to
        // null.
        viewModel.records.value = if (apiResponse.isSuccess && apiResponse.data != null) {
            apiResponse.data
        } else {
            arrayListOf()
        }
    }
}
