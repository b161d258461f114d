/*
 * Text for customers already returned to the public pool, with the count from totalSum.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import com.customer.entity.NoticeBean

/**
 * 客户已自动回收至公海
 */
class RecycledNotice(noticeBean: NoticeBean) : NoticeTextBase(noticeBean) {
    override fun buildText(): String {
        return "您有${totalSum}位客户已经自动回收至公海"
    }
}
