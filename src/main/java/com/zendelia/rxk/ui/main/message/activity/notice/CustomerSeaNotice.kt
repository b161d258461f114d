/*
 * Handles clicks on customer open-sea notices. Access needs one of two permission codes, chosen by
 * the warning flag. A TabParams filter is narrowed to the notice's open-sea id. The module type
 * reported is SEA, and the item opens the sea detail screen.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import android.content.Context
import app.util.parseIntOrDefaultWithDefaults
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.NoticeBean
import com.customer.entity.TabParams
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.sea.CustomerSeaDetailActivity
import com.zendelia.rxk.util.OrderPermissions

/**
 * 处理客户公海消息
 */
class CustomerSeaNotice(context: Context?, noticeBean: NoticeBean) : NoticeHandler(context, noticeBean) {
    override fun canHandle(isWarning: Boolean): Boolean {
        // Ordinary notices need ORDINARY_ORDER_SEAS_MANAGER and warning notices need
        // ENTERPRISE_ORDER_SEAS_MANAGER; holding only the other code still fails.
        if ((!isWarning && OrderPermissions.checkCodePermission("ORDINARY_ORDER_SEAS_MANAGER", false)) || (isWarning && OrderPermissions.checkCodePermission("ENTERPRISE_ORDER_SEAS_MANAGER", false))) {
            return true
        }
        // Refusal shows a toast before returning false, so onItemClick skips doAction.
        ToastUtils.showShort("您无客户公海权限，无法查看")
        return false
    }

    override fun applyFilter(filterData: TabParams): TabParams? {
        val openSeaId = noticeBean.openSeaId.parseIntOrDefaultWithDefaults()
        // When the parsed id is above zero it is written into the given filterData and that same
        // object is returned; otherwise null comes back and the filter is left unchanged.
        if (openSeaId > 0) {
            filterData.openSeaId = openSeaId
            return filterData
        }
        return null
    }

    override fun getModuleType(): CustomerType {
        return CustomerType.SEA
    }

    /**
     * isViewpoint is not passed on; only the customer id and warning flag reach the detail screen.
     */
    override fun openDetail(context: Context, customerId: Int, isWarning: Boolean, isViewpoint: Boolean) {
        CustomerSeaDetailActivity.start(context, customerId, isWarning)
    }

}
