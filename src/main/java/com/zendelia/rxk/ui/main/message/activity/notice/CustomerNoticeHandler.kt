/*
 * Handles customer notices. It checks the order-management permission that matches the enterprise
 * flag and opens the customer detail screen for a single id.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.NoticeBean
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.util.OrderPermissions

/**
 * 客户处理器：单个客户打开详情
 */
class CustomerNoticeHandler(
    context: Context?,
    noticeBean: NoticeBean
) : NoticeHandler(context, noticeBean) {

    override fun getModuleType(): CustomerType = CustomerType.CUSTOMER

    /**
     * The base doAction calls this only when the id text holds exactly one positive number.
     */
    override fun openDetail(
        context: Context,
        objectId: Int,
        isEnterprise: Boolean,
        fromMessage: Boolean
    ) {
        CustomerDetailsActivity.start(context, objectId, isEnterprise, fromMessage)
    }

    /**
     * Evaluates as (not enterprise and SHOP_ORDER_MANAGER) or (enterprise and
     * ENTERPRISE_ORDER_MANAGER); on false a toast explains the denial.
     */
    override fun canHandle(isEnterprise: Boolean): Boolean {
        // 校验客户管理权限
        val flag = (!isEnterprise) && OrderPermissions.checkCodePermission("SHOP_ORDER_MANAGER", false)
                || (isEnterprise && OrderPermissions.checkCodePermission("ENTERPRISE_ORDER_MANAGER", false))
        if (!flag) {
            ToastUtils.showShort("您无客户管理权限，无法查看")
        }
        return flag
    }
}
