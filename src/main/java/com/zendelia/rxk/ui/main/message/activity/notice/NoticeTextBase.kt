/*
 * Base for turning a notice into display text. Construction unpacks a JSON message body from
 * content and writes its fields back into the shared NoticeBean, so subclasses read fields that
 * are already rewritten. getContentText then calls the subclass builder and falls back to content
 * when it throws.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.MessageRecord
import com.customer.entity.NoticeBean

/**
 * 文本构造器基类：只关心“如何把公告转成文案”
 */
abstract class NoticeTextBase(
    private val noticeBean: NoticeBean
) {
    /**
     * The bean is changed in place. contentBackup keeps the body before content is overwritten,
     * and objectId and openSeaId are filled only when empty. Any failure keeps the steps already
     * done.
     */
    init {
        // 解析内容中的消息体，并回填到公告字段
        try {
            val message = GsonUtils.fromJson(noticeBean.content, MessageRecord::class.java)
            message?.msgType?.let { noticeBean.msgType = it.toInt().toString() }
            message?.modelType?.let { noticeBean.modelType = it.toInt() }
            message?.content?.let {
                noticeBean.contentBackup = noticeBean.content
                noticeBean.content = it
            }
            message?.customerId?.let { noticeBean.customerId = it }
            message?.objectId?.let { if (noticeBean.objectId.isEmpty()) noticeBean.objectId = it }
            message?.openSeaId?.let { if (noticeBean.openSeaId.isEmpty()) noticeBean.openSeaId = it }
        } catch (_: Exception) {
        }
    }

    /** 子类实现：生成最终文案 */
    abstract fun buildText(): String?
    /**
     * 对外只暴露最终展示文案
     */
    fun getContentText(): String? = try {
        buildText()
    } catch (_: Exception) {
        noticeBean.content
    }
    fun getNoticeBean(): NoticeBean = noticeBean

    /** 从 NoticeBean 获取数量（容错解析），供子类使用 */
    protected val totalSum: Int by lazy {
        // Read once, on first access, after init has run.
        try {
            // This parses the original body, kept in contentBackup when init replaced content. A
            // null parse or any failure gives 0.
            val body = noticeBean.contentBackup.takeUnless { it.isNullOrEmpty() } ?: noticeBean.content
            GsonUtils.fromJson(body, MessageRecord::class.java).sum
        } catch (_: Exception) {
            0
        }
    }
}
