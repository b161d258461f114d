/*
 * Warning text for customers about to return to the public pool, counted by totalSum, which is 0
 * when parsing fails.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import com.customer.entity.NoticeBean

/**
 * 客户即将回收至公海的预警
 */
class RecycleWarningNotice(noticeBean: NoticeBean) : NoticeTextBase(noticeBean) {
    override fun buildText(): String {
        return "您有${totalSum}位客户将在1天后回收至公海，请积极跟进"
    }
}
