/*
 * Shows each SimpleChooseBean's content and mirrors its status flag into the title view's selected
 * state.
 */
package com.zendelia.rxk.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.SimpleChooseBean

class StatusTextAdapter(listData: MutableList<SimpleChooseBean>) :
    BaseQuickAdapter<SimpleChooseBean, BaseViewHolder>(
        R.layout.item_status_text,
        listData
    ) {

    override fun convert(holder: BaseViewHolder, item: SimpleChooseBean) {
        holder.setText(R.id.titleTv, item.content)
        // Set on every bind so a recycled view does not keep a previous item's selection.
        holder.getView<TextView>(R.id.titleTv).isSelected = item.status
    }
}
