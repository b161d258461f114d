/*
 * Binds a list of tag groups, each row showing the group name, a select-all toggle and a
 * three-column grid of its child tags. Selection lives in the selected flag of each child
 * TreeNode. Every change redraws the whole outer list, so the toggle's state and label are
 * recomputed from those flags.
 */
package com.zendelia.rxk.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.setOnClickDebounced
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

class TagGroupAdapter : BaseQuickAdapter<TreeNode, BaseViewHolder>(R.layout.item_tag_group) {

    private fun toggleItemSelected(
        tagItemAdapter: TagItemAdapter,
        position: Int,
    ) {
        // Flips one child and refreshes its cell, then redraws the outer list so the group's
        // select-all label follows; that rebind replaces the inner adapter.
        val node = tagItemAdapter.data[position] as TreeNode
        node.selected = !node.selected
        tagItemAdapter.notifyItemChanged(position)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: TreeNode) {
        holder.getView<TextView>(R.id.tv_group_name).text = item.name
        val chooseAllText = holder.getView<TextView>(R.id.tv_group_select_all)

        // Sets every child to the opposite of the toggle's current state. With children [a
        // selected, b not], the toggle reads 全选; a tap marks both selected, and after the rebind
        // it shows 全不选.
        chooseAllText.setOnClickDebounced {
            item.children?.forEach {
                it.selected = !chooseAllText.isSelected
            }
            notifyDataSetChanged()
        }

        // The toggle counts as selected when no child is unselected, which also holds for a group
        // whose children are empty or null.
        val firstOrNull = item.children?.firstOrNull { !it.selected }
        chooseAllText.isSelected = firstOrNull == null
        chooseAllText.text = if (chooseAllText.isSelected) "全不选" else "全选"

        val recycler = holder.getView<RecyclerView>(R.id.recycler)
        val children = item.children
        if (children.isNullOrEmpty()) {
            recycler.visibility = View.GONE
        } else {
            recycler.visibility = View.VISIBLE
            recycler.layoutManager = GridLayoutManager(recycler.context, 3)
            // convert runs on every bind and rows are recycled, so the spacing is added only to a
            // RecyclerView that has none yet.
            if (recycler.itemDecorationCount == 0) {
                recycler.addItemDecoration(
                    SpaceItemDecoration(
                        8.dpToPx(),
                        8.dpToPx()
                    )
                )
            }
            // A fresh adapter is built for the group's children on each bind.
            val tagItemAdapter = TagItemAdapter(children)
            tagItemAdapter.setOnItemClickListener { adapter, view, position ->
                toggleItemSelected(
                    tagItemAdapter = tagItemAdapter,
                    position = position
                )
            }
            recycler.adapter = tagItemAdapter
        }
    }
}
