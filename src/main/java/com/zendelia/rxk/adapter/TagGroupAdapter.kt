/*
 * Renders tag categories, each with a title and a nested three-column grid of its tags, backed by
 * a new TagItemAdapter on every bind. A tapped tag toggles its selected flag only when
 * selectableProvider currently returns true, and a null provider means tags never toggle.
 * Categories without tags hide their item block and their grid.
 */
package com.zendelia.rxk.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.TagCategory
import com.zendelia.rxk.util.DrawableUtils2
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.dpToPxRounded

class TagGroupAdapter(
    data: MutableList<TagCategory>,
    private val selectableProvider: (() -> Boolean)?
) : BaseQuickAdapter<TagCategory, BaseViewHolder>(R.layout.item_tag_group, data) {

    override fun convert(holder: BaseViewHolder, item: TagCategory) {
        // 标题
        val iv_icon = holder.getView<View>(R.id.iv_icon)
        DrawableUtils2.setViewBackground(iv_icon, Color.parseColor("#3490FF"), dpToPxRounded(2f))
        holder.getView<TextView>(R.id.tv_title).text = item.name
        // 标签
        val rv_tag = holder.getView<RecyclerView>(R.id.rv_tag)
        val tagList = item.tagList
        if (tagList.isNullOrEmpty()) {
            // setVisible(false) keeps ll_item's space, while the grid itself is set GONE.
            holder.setVisible(R.id.ll_item, false)
            rv_tag.visibility = View.GONE
        } else {
            holder.setVisible(R.id.ll_item, true)
            rv_tag.visibility = View.VISIBLE
            rv_tag.layoutManager = GridLayoutManager(rv_tag.context, 3)
            // Decorations accumulate on a recycled RecyclerView, so the spacing is added only when
            // none is attached yet.
            if (rv_tag.itemDecorationCount == 0) {
                rv_tag.addItemDecoration(SpaceItemDecoration(dpToPx(8), dpToPx(8)))
            }
            // The child adapter gets a copy of the list, but the Tag objects are shared. Toggling
            // selected therefore changes the category's own tags.
            val tagItemAdapter = TagItemAdapter(tagList.toMutableList())
            tagItemAdapter.setOnItemClickListener { _, _, i ->
                val selectable = selectableProvider?.invoke() == true
                if (selectable) {
                    val tag = tagItemAdapter.data[i]
                    tag.selected = !tag.selected
                    tagItemAdapter.notifyItemChanged(i)
                }
            }
            rv_tag.adapter = tagItemAdapter
        }
    }
}
