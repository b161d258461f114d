/*
 * Binds each CustomerContractData to an item_contract row, using name and signNum or realName and
 * contractNum depending on the useName flag set at construction. Missing text fields fall back to
 * a dash. Amounts and statuses are formatted by FormatUtils, and the client status label comes
 * from delFlag and followUserId.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.CustomerContractData
import com.zendelia.rxk.util.FormatUtils
import app.util.orDefault
import app.util.setClientStatusText

/**
 * 合同列表适配器
 *
 * 展示合同列表数据，支持不同显示模式
 *
 * 功能：
 * - 合同信息展示
 * - 合同状态显示
 * - 签约进度区域的子控件点击事件
 *
 * @param useName true: 显示名称和签约编号, false: 显示真实姓名和合同编号
 */
class ContractAdapter(private val useName: Boolean) :
    BaseQuickAdapter<CustomerContractData, BaseViewHolder>(R.layout.item_contract) {
    
    /**
     * Taps on layoutSignProgress in every row are registered here, so they reach the adapter's
     * child click listener rather than its item click listener.
     */
    init {
        addChildClickViewIds(R.id.layoutSignProgress)
    }
    
    /**
     * 绑定合同数据
     */
    override fun convert(helper: BaseViewHolder, item: CustomerContractData) {
        // 根据模式设置不同的显示内容
        if (useName) {
            // 使用名称模式：显示名称和签约编号
            helper.setText(R.id.first, item.name.orDefault("-"))
            // useName cannot change after construction, so every row of one adapter fills first
            // and orderNum from the same pair of fields.
            helper.setText(R.id.orderNum, item.signNum.orDefault("-"))
        } else {
            // 不使用名称模式：显示真实姓名和合同编号
            helper.setText(R.id.first, item.realName.orDefault("-"))
            helper.setText(R.id.orderNum, item.contractNum.orDefault("-"))
        }
        // 显示签约金额
        helper.setText(
            R.id.orderMoney,
            if (item.sincerityGold == null) "-" else FormatUtils.formatAmount(item.sincerityGold)
        )
        // 显示签约状态
        helper.setText(R.id.signStatus, FormatUtils.getOrderStatusText(item.sincerityType))
        // 显示服务费率
        helper.setText(R.id.serviceCharge, FormatUtils.formatAmount(item.serviceRate))
        // 显示跟进人
        helper.setText(R.id.Follower, item.followUserName.orDefault("-"))
        // 显示创建时间
        helper.setText(R.id.createTime, item.createTime.orDefault("-")).setClientStatusText(
            R.id.tvClientStatus,
            item.delFlag,
            item.followUserId
        )
    }
}
