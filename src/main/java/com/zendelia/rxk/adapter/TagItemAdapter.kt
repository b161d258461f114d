/*
 * Draws each Tag as a pill. Selected tags get blue text and border on a faint blue fill;
 * unselected tags get grey text and border on white.
 */
package com.zendelia.rxk.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.Tag
import com.zendelia.rxk.util.DrawableUtils2
import app.util.dpToPxRounded

// 标签条目 ---------------------------------------
class TagItemAdapter(data: MutableList<Tag>) : BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_tag, data) {

    override fun convert(holder: BaseViewHolder, item: Tag) {
        // 标签
        val tv_tag = holder.getView<TextView>(R.id.tv_tag)
        val selected = item.selected
        val colorCodeText = if (selected) "#3490FF" else "#6F737D"
        val colorCodeStroke = if (selected) "#3490FF" else "#6F737D"
        // #0D3490FF is the same blue with an alpha byte of 0x0D, roughly 5% opacity.
        val colorCodeBg = if (selected) "#0D3490FF" else "#FFFFFF"
        val colorText = Color.parseColor(colorCodeText)
        val colorStroke = Color.parseColor(colorCodeStroke)
        val colorBg = Color.parseColor(colorCodeBg)
        tv_tag.text = item.name
        tv_tag.setTextColor(colorText)
        // The background is rebuilt on every bind from the selected state. A toggle followed by
        // notifyItemChanged is therefore enough to repaint the pill.
        DrawableUtils2.setViewBackgroundGradient(
            tv_tag,
            colorBg,
            colorStroke,
            dpToPxRounded(0.5f),
            dpToPxRounded(20f)
        )
    }
}
