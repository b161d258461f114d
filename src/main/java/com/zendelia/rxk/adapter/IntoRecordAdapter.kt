/*
 * Binds each ContractImport row. useName chooses between name with customerRemoved and realName
 * with delFlag for the name and client status; followUserId is used in both cases. All other
 * fields are shared and fall back to a dash when empty.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.ContractImport
import com.zendelia.rxk.util.FormatUtils
import app.util.orDefault
import app.util.setClientStatusText
import app.util.trimTrailingZeros

/**
 * 进件记录适配器
 *
 * 展示进件记录列表
 *
 * @param useName true: 显示名称和客户删除状态, false: 显示真实姓名和删除标记
 */
class IntoRecordAdapter(
    private val useName: Boolean
) : BaseQuickAdapter<ContractImport, BaseViewHolder>(R.layout.item_contract_import) {

    /**
     * 绑定进件记录数据
     */
    override fun convert(helper: BaseViewHolder, item: ContractImport) {
        with(helper) {
            // 根据模式设置不同的显示内容
            if (useName) {
                // 使用名称模式：显示客户名称
                setText(R.id.first, item.name.orDefault("-"))
                    .setClientStatusText(R.id.tvClientStatus, item.customerRemoved, item.followUserId)
            } else {
                // 不使用名称模式：显示真实姓名
                setText(R.id.first, item.realName.orDefault("-"))
                    .setClientStatusText(R.id.tvClientStatus, item.delFlag, item.followUserId)
            }
            // This chain runs in both modes. The 万元 unit is appended outside orDash, so it is
            // shown whatever orDash returns for the amount.
            setText(R.id.joinForm, item.capitalName.orDefault("-"))
                .setText(R.id.applyLimit, "${FormatUtils.orDash(item.intoMoney.toString().trimTrailingZeros())}万元")
                .setText(R.id.merchantType, FormatUtils.orDash(item.customerManage).orDefault("-"))
                .setText(R.id.storeStatus, FormatUtils.getAuditStatusText(item.intoState).orDefault("-"))
                .setText(R.id.tvApplicationNumber, item.intoId.orDefault("-"))
                .setText(R.id.createTime, item.intoTime.orDefault("-"))
        }
    }
}
