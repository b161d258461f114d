/*
 * Shows content as the base init left it, which is the inner message text when one was parsed.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import com.customer.entity.NoticeBean

/**
 * 纯文本：直接展示公告内容
 */
class PlainNotice(noticeBean: NoticeBean) : NoticeTextBase(noticeBean) {
    override fun buildText(): String? = getNoticeBean().content
}
