/*
 * Handles to-do notices. The permission check and the single-id detail screen follow the customer
 * handler, but any other id text opens the to-do management screen instead of the business list.
 * The id text comes from customerId, with objectId as the fallback.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.util.orDefault
import app.util.orEmpty
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.CustomerStatus
import com.customer.entity.NoticeBean
import com.zendelia.rxk.ui.main.message.activity.TodoManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.util.OrderPermissions

/**
 * 待办处理器：单个客户打开详情，否则打开待办管理页
 */
class TodoNoticeHandler(
    context: Context?,
    noticeBean: NoticeBean
) : NoticeHandler(context, noticeBean) {
    override fun resolveCustomerId(): String? = noticeBean.customerId.orDefault(noticeBean.objectId).orEmpty()

    override fun getModuleType(): CustomerType = CustomerType.CUSTOMER

    override fun canHandle(isEnterprise: Boolean): Boolean {
        // 校验客户管理权限
        val flag = (!isEnterprise) && OrderPermissions.checkCodePermission("SHOP_ORDER_MANAGER", false)
                || (isEnterprise && OrderPermissions.checkCodePermission("ENTERPRISE_ORDER_MANAGER", false))
        if (!flag) {
            ToastUtils.showShort("您无客户管理权限，无法查看")
        }
        return flag
    }

    override fun openDetail(
        context: Context,
        objectId: Int,
        isEnterprise: Boolean,
        fromMessage: Boolean
    ) {
        CustomerDetailsActivity.start(context, objectId, isEnterprise, fromMessage)
    }

    /**
     * Uses neither idStr, the isEnterprise flag nor the filter path. The extras carry an empty
     * name, the SEAS status code, 2 or 1 chosen by isWarningType(), and the id text from
     * resolveCustomerId, the same text doAction computed.
     */
    override fun openBusinessList(
        idStr: String?,
        ctx: Context,
        isEnterprise: Boolean,
        fromMessage: Boolean
    ) {
        val intent = Intent()
        intent.setClass(ctx, TodoManageActivity::class.java)
        val bundle = Bundle()
        bundle.putString("TODO_NAME", "")
        bundle.putInt("MSG_TAG", CustomerStatus.SEAS.code)
        bundle.putInt("enterpriseInt", if (isWarningType()) 2 else 1)
        bundle.putString("customerIds", resolveCustomerId())
        intent.putExtras(bundle)
        ctx.startActivity(intent)
    }
}
