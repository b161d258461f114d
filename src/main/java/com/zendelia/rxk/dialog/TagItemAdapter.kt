package com.zendelia.rxk.dialog

import android.graphics.Color
import android.widget.TextView
import app.util.dpToPxRounded
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.util.DrawableUtils2

/**
 * The tags of one group in TagGroupAdapter; a selected tag is drawn blue, others grey.
 */
class TagItemAdapter(data: MutableList<TreeNode>) : BaseQuickAdapter<TreeNode, BaseViewHolder>(R.layout.item_tag, data) {
    override fun convert(holder: BaseViewHolder, item: TreeNode) {
        val tagText = holder.getView<TextView>(R.id.tv_tag)
        val color = Color.parseColor(if (item.selected) "#3490FF" else "#6F737D")
        tagText.text = item.name
        tagText.setTextColor(color)
        DrawableUtils2.setViewBackgroundGradient(
            tagText,
            Color.parseColor(if (item.selected) "#0D3490FF" else "#FFFFFF"),
            color,
            dpToPxRounded(0.5f),
            dpToPxRounded(20f)
        )
    }
}
