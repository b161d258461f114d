/*
 * Picks a clue or customer handler from modelType and passes permission checks and detail opening
 * to it. getModuleType repeats the same modelType test, so the list module stays in step with the
 * delegate. The customer id falls back to objectId.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import android.content.Context
import app.util.orDefault
import app.util.orEmpty
import com.customer.entity.NoticeBean
import com.zendelia.rxk.ui.main.work.CustomerType

/**
 * 组合处理器：按 modelType 判定类型并委派
 */
class CompositeNotice(
    context: Context?,
    noticeBean: NoticeBean
) : NoticeHandler(context, noticeBean) {

    /**
     * Built on first use; modelType 90 or 100 picks the clue handler, and any other value picks
     * the customer handler.
     */
    private val delegate: NoticeHandler by lazy {
        if (noticeBean.modelType == 90 || noticeBean.modelType == 100) {
            ClueNoticeHandler(context, noticeBean)
        } else {
            CustomerNoticeHandler(context, noticeBean)
        }
    }

    /**
     * The delegate receives isWarningType() as its enterprise flag; the isEnterprise argument is
     * not passed on.
     */
    override fun canHandle(isEnterprise: Boolean): Boolean = delegate.canHandle(isWarningType())
    override fun resolveCustomerId(): String? = noticeBean.customerId.orDefault(noticeBean.objectId.orEmpty())

    override fun getModuleType(): CustomerType =
        if (noticeBean.modelType == 90 || noticeBean.modelType == 100) CustomerType.CLUE else CustomerType.CUSTOMER

    override fun openDetail(
        context: Context,
        objectId: Int,
        isEnterprise: Boolean,
        fromMessage: Boolean
    ) {
        delegate.openDetail(context, objectId, isEnterprise, fromMessage)
    }
}
