/*
 * Builds the group-call start text from the task name in the notice content; content that does not
 * parse throws, and getContentText then returns the raw content.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.NoticeBean
import com.customer.entity.TaskInfo

/** 群呼任务 - 启动 */
class GroupCallStartNotice(noticeBean: NoticeBean) : NoticeTextBase(noticeBean) {
    override fun buildText(): String {
        return "管理员已启动群呼任务" +
                GsonUtils.fromJson(getNoticeBean().content, TaskInfo::class.java).taskName +
                "请准备接听通话。"
    }
}
