/*
 * Binds each TagCategory to a summary card holding a title, a row of action icons and a grid of
 * its tags. The `editable` flag, the row's position and `item.type` decide which icons show, and
 * `item.enable` sets the edit icon's selected state. A non-empty tag list is shown through a
 * nested TagItemAdapter in a three-column grid. Clicks on the five registered icons reach the
 * adapter's child-click listener rather than the row's item click.
 */
package com.zendelia.rxk.ui.main.work.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.SpaceItemDecoration
import app.util.dpToPx
import app.util.dpToPxRounded
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.TagCategory
import com.zendelia.rxk.adapter.TagItemAdapter
import com.zendelia.rxk.util.DrawableUtils2

class CustomerSummaryAdapter(private val editable: Boolean) :
    BaseQuickAdapter<TagCategory, BaseViewHolder>(R.layout.item_customer_summary) {

    init {
        addChildClickViewIds(R.id.ivDelete,R.id.ivAdd,R.id.ivMore,R.id.ivCollapse,R.id.ivEdit)
    }

    override fun convert(holder: BaseViewHolder, item: TagCategory) {
        // 设置分割线背景
        DrawableUtils2.setViewBackground(
            holder.getView(R.id.vDiver),
            Color.parseColor("#3490FF"), dpToPxRounded(2f)
        )

        // 设置编辑模式可见性
        holder.setGone(R.id.ivEdit, !editable)

        // 首项隐藏 ivMore，末项隐藏 ivAdd
        holder.setGone(R.id.ivMore, holder.layoutPosition == 0)
        // The first row has no ivMore and the last row has no ivAdd, so when the list holds a
        // single row both icons are hidden.
        holder.setGone(R.id.ivAdd, holder.layoutPosition == itemCount - 1)

        // type 为 1 时隐藏 ivCollapse
        holder.setGone(R.id.ivCollapse, item.type == 1)

        // 设置标题
        val tvLabel = holder.getView<TextView>(R.id.tvLabel)
        tvLabel.text = item.name

        // 处理状态图标
       val tvEdit = holder.getView<TextView>(R.id.ivEdit)
       // ivEdit is read as a TextView here, and its selected state is true only when enable equals
       // 1.
       tvEdit.isSelected = item.enable==1



        // 处理标签列表
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // Null and empty lists are treated alike; setVisible(false) keeps swipeView's space in the
        // layout, unlike the GONE applied to the grid.
        if (item.tagList.isNullOrEmpty()) {
            holder.setVisible(R.id.swipeView, false)
            recyclerView.visibility = View.GONE
        } else {
            holder.setVisible(R.id.swipeView, true)
            recyclerView.visibility = View.VISIBLE

            // 配置RecyclerView
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context,3)
            // Rows are recycled, so without this check every rebind would stack another 8dp
            // spacing decoration and the gaps would keep growing.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(
                    SpaceItemDecoration(
                        dpToPx(8),
                        dpToPx(8)
                    )
                )
            }
            // 设置适配器
            recyclerView.adapter = TagItemAdapter(item.tagList!!.toMutableList())
        }
    }
}
