/*
 * Suspend block that picks one of four comment-add requests from the enterprise and clue flags,
 * writes the matching type code into params, and sends it through viewModel.request.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.ApiResponse
import kotlinx.coroutines.CoroutineScope

class AddFollowCommentCoroutine(
    private val enterprise: Boolean,
    private val clue: Boolean,
    private val params: MutableMap<String, String>,
    private val viewModel: MessageParentVM,
    private val followRecordId: Long
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val bean: ApiResponse<*>
        if (!enterprise) {
            bean = if (clue) {
                // Codes: personal 1, enterprise 2, personal clue 3, enterprise clue 4; the map is
                // changed in place, so the caller's map keeps the code.
                params["type"] = "3"
                viewModel.request(block = AddFollowCommentType3Request(params))
            } else {
                params["type"] = "1"
                viewModel.request(block = AddFollowCommentType1Request(params))
            }
        } else {
            bean = if (!clue) {
                params["type"] = "2"
                viewModel.request(block = AddFollowCommentType2Request(params))
            } else {
                params["type"] = "4"
                viewModel.request(block = AddFollowCommentType4Request(params))
            }
        }
        // Posted whether or not the call succeeded, pairing followRecordId with the result.
        viewModel.pushStateData.postValue(Pair(followRecordId, bean.isSuccess))
    }
}
