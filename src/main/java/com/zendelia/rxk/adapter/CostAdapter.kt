/*
 * Binds one CostItem per item_adapter_cost row. The term goes in the contractName view, and the
 * amount is turned into text, passed through FormatUtils.orDash and shown in the contractDate
 * view.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.CostItem
import com.zendelia.rxk.util.FormatUtils

class CostAdapter : BaseQuickAdapter<CostItem, BaseViewHolder>(R.layout.item_adapter_cost) {
    override fun convert(holder: BaseViewHolder, costItem: CostItem) {
        holder.setText(R.id.contractName, costItem.costTerm)
            .setText(R.id.contractDate, FormatUtils.orDash(costItem.costAmount.toString()))
    }
}
