/*
 * Fetches follow-record comments through the order or the enterprise request, chosen by the
 * enterprise flag, and posts to pageSwitch a Triple of the record id, the items, and a last-page
 * flag paired with the total.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.FollowRecord

/**
 * 获取跟进记录评论
 */
suspend fun MessageParentVM.followCommentCoroutine(enterprise: Boolean, followRecordId: Long, params: Map<String, String>) {
    val response = if (!enterprise) safeApiCall { MessageParentVM.FollowCommentResult(params).run() } else safeApiCall { MessageParentVM.FollowCommentEnterpriseResult(params).run() }
    if (response.isSuccess && response.data != null) {
        val reData = response.data
        if (reData != null) {
            // Page 3 of 3 gives lastPage true; a failed call posts true and 0, which ends paging.
            val lastPage = reData.meta.pageNum == reData.meta.pages
            val total = reData.meta.total
            if (reData.datas.isNullOrEmpty()) {
                pageSwitch.setValue(Triple(followRecordId, arrayListOf<FollowRecord>(), Pair(lastPage, total)))
            } else pageSwitch.setValue(Triple(followRecordId, reData.datas, Pair(lastPage, total)))
        }
    } else  pageSwitch.setValue(Triple(followRecordId, arrayListOf<FollowRecord>(), Pair(true, 0)))

}
