/*
 * Binds employees as rows with a name, a radio icon and a divider. The icon depends on the
 * disabled flag first and the selected flag second, and the last row hides its divider.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import app.data.Employee

/**
 * 可选择项适配器
 *
 * 展示带单选图标的选择列表
 *
 * 功能：
 * - 选择列表展示
 * - 单选图标状态显示
 * - 禁用状态显示
 * - 列表底部分隔线控制
 */
class SelectableItemAdapter :
    BaseQuickAdapter<Employee, BaseViewHolder>(R.layout.item_arrow_radio) {

    /**
     * 绑定可选择项数据
     */
    override fun convert(holder: BaseViewHolder, item: Employee) {
        // Example: with 5 items, only position 4 hides its divider. This is evaluated only at bind
        // time, so a row keeps the result of its last bind.
        holder
            // 设置名称
            .setText(R.id.tvName, item.realName)
            // 隐藏最后一项的分隔线
            .setGone(R.id.divider, holder.layoutPosition == data.size - 1)

        // 设置单选按钮的状态
        // 条件：禁用状态 → 禁用图标
        //      选中状态 → 选中图标
        //      其他 → 未选中图标
        if (item.disabled) {
            // Checking disabled first means a disabled item never shows the selected icon.
            holder.setImageResource(R.id.iv_radio, R.mipmap.ic_radio_disabled)
        } else {
            holder.setImageResource(
                R.id.iv_radio,
                if (item.selected) R.mipmap.ic_radio_selected else R.mipmap.ic_radio_unselected
            )
        }
    }
}
