package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.SimpleChooseBean

/**
 * Shows choice texts as bubbles whose background switches with each item's status.
 */
class TextBubbleAdapter : BaseQuickAdapter<SimpleChooseBean, BaseViewHolder>(R.layout.adapter_text) {

    override fun convert(holder: BaseViewHolder, item: SimpleChooseBean) {
        holder.setText(R.id.text, item.content)
        // status true picks shape_blue_blue, and false picks shape_edit_blue.
        holder.setBackgroundResource(R.id.text, if (item.status) R.drawable.shape_blue_blue else R.drawable.shape_edit_blue)
    }
}
