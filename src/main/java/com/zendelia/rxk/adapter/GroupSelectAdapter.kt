/*
 * Binds one Department row of the organisation list, either as a selectable name with a selected
 * or unselected marker, or as a plain label that can add the member count. Taps on the name and on
 * the selector are reported to the adapter's child-click listener.
 */
package com.zendelia.rxk.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import app.data.Department
import app.util.setLeftDrawable
import app.util.setLeftDrawableRes

/**
 * 组织架构（选择人员）
 * selectable：是否显示选择状态
 * showUserCount：显示组织名称（人员个数）
 */
class GroupSelectAdapter(
    private val selectable: Boolean = true,
    private val showUserCount: Boolean = true,
) : BaseQuickAdapter<Department, BaseViewHolder>(R.layout.adapter_group_select) {

    /**
     * Registering these ids sends taps on the name and the selector to the listener set with
     * setOnItemChildClickListener.
     */
    init {
        addChildClickViewIds(
            R.id.txt_group,
            R.id.iv_select
        )
    }

    override fun convert(holder: BaseViewHolder, item: Department) {

        val txt = holder.getView<TextView>(R.id.txt_group)

        // A null or empty children list hides both the selector and the nested list area. The
        // bottom spacer is hidden only on the last row; with 5 items, only layoutPosition 4 loses
        // it.
        holder.setGone(R.id.iv_select, item.children.isNullOrEmpty())
            .setGone(R.id.rv_group, item.children.isNullOrEmpty())
            .setGone(
                R.id.v_margin,
                holder.layoutPosition == data.size - 1
            )

        if (selectable) {

            txt.text = item.name

            if (item.selected)
                txt.setLeftDrawableRes(R.drawable.selector_selected_yes)
            else
                txt.setLeftDrawableRes(R.drawable.selector_selected_no)

        } else {

            if (showUserCount)
                txt.text = item.name + "(${item.userList.size}人)"
            else
                txt.text = item.name

            txt.setLeftDrawable(null)
        }
    }
}
