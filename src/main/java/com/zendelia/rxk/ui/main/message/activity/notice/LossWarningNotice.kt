/*
 * Builds the display text for a group-call loss-rate warning. It parses the notice content as
 * TaskInfo JSON and puts its taskName and lossCallThreshold into a fixed sentence.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.NoticeBean
import com.customer.entity.TaskInfo

/**
 * 处理群呼任务话损率预警消息
 */
class LossWarningNotice(noticeBean: NoticeBean) : NoticeTextBase(noticeBean) {

    /**
     * 拼接消息格式
     * @return 消息内容
     */
    override fun buildText(): String {
        val taskInfo = GsonUtils.fromJson(getNoticeBean().content, TaskInfo::class.java)
        return "群呼任务${taskInfo.taskName}的当前话损率已到警戒值${taskInfo.lossCallThreshold}，请及时调小呼叫比率或调大呼叫频次"
    }
}
