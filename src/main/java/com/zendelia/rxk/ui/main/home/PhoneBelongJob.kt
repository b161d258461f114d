/*
 * Checks a called phone number through PhoneBelongCall and posts that number to the view model's
 * authMessage only on success; a failure posts nothing here.
 */
package com.zendelia.rxk.ui.main.home

internal class PhoneBelongJob(private val calledPhone: String, private val viewModel: MessageParentVM) {
    suspend fun run() {
        val params = linkedMapOf<String, Any>(
            "calledPhone" to calledPhone,
        )
        viewModel.safeApiCall(block = PhoneBelongCall(params)).let {
            if (it.isSuccess) {
                viewModel.authMessage.value = calledPhone
            }
        }
    }
}
