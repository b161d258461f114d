/*
 * Renders each SimpleChooseBean's content as a chip whose text colour and background follow its
 * status.
 */
package com.zendelia.rxk.ui.main.work.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.util.ResourceUtils

class StatusTextAdapter: BaseQuickAdapter<SimpleChooseBean, BaseViewHolder>(
    R.layout.item_tag_chose,
){
    override fun convert(holder: BaseViewHolder, item: SimpleChooseBean) {
        // Colours are looked up on every bind: a true status gives color_font_6 on
        // selector_bg_f8efdf, and a false status gives color_font_3 on selector_bg_f7f8f9.
        holder.setText(R.id.tvTitle,item.content)
            .setTextColor(R.id.tvTitle, if (item.status) ResourceUtils.getColor(R.color.color_font_6)
                else ResourceUtils.getColor(R.color.color_font_3))
            .setBackgroundResource(R.id.tvTitle,if (item.status) R.drawable.selector_bg_f8efdf else R.drawable.selector_bg_f7f8f9)
    }
}
