/*
 * Base for notices that open a business screen when tapped. doAction is the shared flow. Without a
 * context nothing happens, and pushed notices are handed to the global view model. Otherwise the
 * resolved id text decides between the subclass's detail screen and a filtered business list.
 * Subclasses supply the module type and the detail opener and may override id resolution,
 * filtering or the list opener.
 */
package com.zendelia.rxk.ui.main.message.activity.notice

import android.content.Context
import app.util.parseIntOrDefault
import com.customer.entity.NoticeBean
import com.customer.entity.TabParams
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder
import com.zendelia.rxk.ui.main.message.viewmodel.NoticeViewModel
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType

/**
 * 基础Handler：封装公共逻辑与分派骨架
 */
abstract class NoticeHandler(
    context: Context?,
    noticeBean: NoticeBean
) : BaseNotice(context, noticeBean) {

    /** 公告对应的客户ID文本（多个以逗号分隔） */
    open fun resolveCustomerId(): String? = noticeBean.customerId
    // ---------- 子类需要实现/覆写的差异点 ----------
    /** 构造该处理器对应的业务模块类型，用于打开列表 */
    abstract fun getModuleType(): CustomerType

    /** 打开详情页 */
    abstract fun openDetail(
        context: Context,
        objectId: Int,
        isEnterprise: Boolean,
        fromMessage: Boolean
    )

    /** 可选的筛选参数调整（默认不改） */
    open fun applyFilter(filterData: TabParams): TabParams? = filterData

    // ---------- 统一的分派骨架 ----------
    override fun doAction(isEnterprise: Boolean, model: NoticeViewModel?, fromMessage: Boolean) {
        val ctx = context ?: return
        if (noticeBean.formPush == true) {
            GlobalViewModelHolder.getViewModel()?.sendNotice(ctx, noticeBean)
            return
        }

        val idStr = resolveCustomerId()
        val ids = idStr?.split(",")
        // Examples: "12" gives one part and the number 12, so the detail screen opens. "12,34"
        // gives two parts and goes to the list with the full text. Null leaves ids null and also
        // goes to the list.
        val firstId = (ids?.firstOrNull()).parseIntOrDefault()

        // 单ID -> 详情；否则 -> 列表
        if (ids?.size == 1 && firstId > 0) {
            openDetail(ctx, firstId, isEnterprise, fromMessage)
        } else {
            openBusinessList(idStr, ctx, isEnterprise, fromMessage)
        }
    }

    open fun openBusinessList(
        idStr: String?,
        ctx: Context,
        isEnterprise: Boolean,
        fromMessage: Boolean
    ) {
        val filter = TabParams.getInstance(idStr)
        BusinessManageActivity.start(
            ctx,
            getModuleType(),
            isEnterprise,
            applyFilter(filter), fromMessage
        )
    }
}
