/*
 * Builds the group-call join text from the operator name, the task name and the start and end
 * times parsed from content. The base init may already have replaced content with the inner
 * message body.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.NoticeBean
import com.customer.entity.TaskInfo

/** 群呼任务 - 用户加入 */
class GroupCallTaskNotice(noticeBean: NoticeBean) : NoticeTextBase(noticeBean) {
    override fun buildText(): String {
        val taskInfo = GsonUtils.fromJson(getNoticeBean().content, TaskInfo::class.java)
        return getNoticeBean().operatorName +
                "将你添加到群呼任务" + taskInfo.taskName +
                "任务起始日期为" + taskInfo.taskStartTime + "-" + taskInfo.taskEndTime
    }
}
