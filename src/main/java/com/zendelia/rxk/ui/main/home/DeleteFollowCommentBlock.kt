/*
 * Chooses one of four comment-deletion calls from the two flags, runs it through request, then
 * publishes the outcome.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.ApiResponse

/**
 *    desc  : 删除跟进评论
 */
suspend fun MessageParentVM.deleteFollowCommentBlock(
    enterprise: Boolean,
    clue: Boolean,
    followRecordId: Long,
    id: Int,
    params: Map<String, String>
) {
    val request: ApiResponse<*> = if (!enterprise) {//个人
        if (clue) {//个人-线索
            request { deleteFollowCommentClueCall(params) }
        } else {//个人-客户
            request { deleteFollowCommentPersonalCall(params) }
        }
    } else {//企业
        // The clue test is inverted here: clue false picks the alternate call and clue true picks
        // the plain one.
        if (!clue) {//备用库
            request { deleteFollowCommentAlternateCall(params) }
        } else {//线索库
            request { deleteFollowCommentCall(params) }
        }
    }
    // The published triple is (followRecordId, id, success), for example (followRecordId, id,
    // false) when the call fails.
    transferResult.value = Triple(followRecordId, id, request.isSuccess)
}
