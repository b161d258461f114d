/*
 * Handles clue notices. It checks the clue-management permission that matches the enterprise flag
 * and opens the clue detail screen for a single id; list handling stays in the base class.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.NoticeBean
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.clue.ClueDetailActivity
import com.zendelia.rxk.util.OrderPermissions

/**
 * 线索处理器：单个线索打开详情
 */
class ClueNoticeHandler(
    context: Context?,
    noticeBean: NoticeBean
) : NoticeHandler(context, noticeBean) {
    override fun getModuleType(): CustomerType = CustomerType.CLUE

    override fun openDetail(
        context: Context,
        objectId: Int,
        isEnterprise: Boolean,
        fromMessage: Boolean
    ) {
        ClueDetailActivity.start(context, objectId, isEnterprise, fromMessage)
    }

    /**
     * && binds tighter than ||, so this reads (not enterprise and the non-enterprise code) or
     * (enterprise and the enterprise code). A denied check shows a toast before returning false.
     */
    override fun canHandle(isEnterprise: Boolean): Boolean {
        // 校验是否有权限查看线索
        val flag = (!isEnterprise) && OrderPermissions.checkCodePermission("ORDER_CULE_MANAGER", false) ||
                (isEnterprise && OrderPermissions.checkCodePermission("ENTERPRISE_CULE_MANAGER", false))
        if (!flag) {
            ToastUtils.showShort("您无线索管理权限，无法查看")
        }
        return flag
    }

}
