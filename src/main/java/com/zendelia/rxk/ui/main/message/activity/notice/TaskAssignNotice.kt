/*
 * Builds the call-list assignment text from the operator name and from the task name and success
 * size parsed from contentBackup, the body kept by the base init. A backup that does not parse
 * makes getContentText return content.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.NoticeBean
import com.customer.entity.TaskInfo2

/**
 * 通话名单分配
 */
class TaskAssignNotice(noticeBean: NoticeBean) : NoticeTextBase(noticeBean) {
    override fun buildText(): String {
        val taskInfo = GsonUtils.fromJson(getNoticeBean().contentBackup, TaskInfo2::class.java)
        return getNoticeBean().operatorName +
                "通过${taskInfo.taskName}已分配给你" + taskInfo.successSize +
                "条通话名单，请及时跟进！"
    }
}
