/*
 * Handles clicks on a notice list item. onItemClick acts only for modelType 20, 60, 90 or 100, and
 * treats 60 and 100 as warnings. It asks the subclass's canHandle whether the user may proceed,
 * then passes the same warning flag to doAction.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import android.content.Context
import com.customer.entity.NoticeBean
import com.zendelia.rxk.ui.main.message.viewmodel.NoticeViewModel

/**
 * 消息处理基类
 */
abstract class BaseNotice(val context: Context?, noticeBean: NoticeBean) {

    var noticeBean: NoticeBean = noticeBean
        private set

    /**
     * 判断是否为警告类类型的消息（modelType 为 60 或 100）
     */
    protected open fun isWarningType(): Boolean = noticeBean.modelType == 60 || noticeBean.modelType == 100

    /**
     * 消息列表条目点击处理
     *
     * @param viewModel 消息viewModel
     */
    fun onItemClick(viewModel: NoticeViewModel?, force: Boolean = false) {
        // Any other modelType is ignored without feedback, even when force is true.
        if (noticeBean.modelType == 20 || noticeBean.modelType == 60 || noticeBean.modelType == 90 || noticeBean.modelType == 100) {
            // isWarningType is called again for doAction, so a subclass override should return the
            // same answer both times.
            if (canHandle(isWarningType())) {
                doAction(isWarningType(), viewModel, force)
            }
        }
    }

    protected abstract fun doAction(isWarning: Boolean, viewModel: NoticeViewModel?, force: Boolean)

    abstract fun canHandle(isWarning: Boolean): Boolean
}
