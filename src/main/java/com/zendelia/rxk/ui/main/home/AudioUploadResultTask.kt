/*
 * Reports the result of an audio upload for one call record to the shared view model, based on the
 * response code.
 */
package com.zendelia.rxk.ui.main.home

import api.ResultCode
import com.customer.entity.ResponseBean

class AudioUploadResultTask(
    private val result: ResponseBean<*>,
    private val viewModel: GlobalViewModel,
    private val callRecordId: String
) {
    fun execute() {
        if (result.code == ResultCode.SUCCESS.code) {
            viewModel.notifyUploadResult(callRecordId, true)
        } else {
            // Only the failure path passes the server message along.
            viewModel.notifyUploadResult(callRecordId, false, result.msg)
        }
    }
}
