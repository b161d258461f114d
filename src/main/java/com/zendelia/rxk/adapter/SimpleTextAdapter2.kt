/*
 * Shows choice texts, marking each as selected from its status so that state-based styling in the
 * layout can react.
 */
package com.zendelia.rxk.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.SimpleChooseBean

class SimpleTextAdapter2 : BaseQuickAdapter<SimpleChooseBean, BaseViewHolder>(R.layout.item_short_text2) {

    override fun convert(holder: BaseViewHolder, item: SimpleChooseBean) {
        holder.setText(R.id.tvText, item.content)
        // isSelected mirrors item.status on every bind, so recycled rows don't keep an old
        // selection.
        holder.getView<TextView>(R.id.tvText).isSelected = item.status
    }
}
