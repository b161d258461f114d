/*
 * Contract for a grouped table of child rows: adding or inserting views with LinearLayout params,
 * reading and setting the title and its left icon, title clicks and collapsing.
 */
package com.zendelia.rxk.table.group

import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes

/**
 * 分组表格
 * 可以添加复数条表格子项
 */
interface GroupTable {

    /**
     * 添加一个条目
     */
    fun addView2(view: View, lp: LinearLayout.LayoutParams)

    /**
     * 获取子项的容器
     */
    fun getChildTableView(): View

    /**
     * 获取字段表格组 title
     */
    fun getGroupTableTitle(): String

    /**
     * 添加标题点击监听
     */
    fun setTitleClickListener(listener: () -> Unit)

    /**
     * 设置字段表格组 title
     */
    fun setGroupTableTitle(title: String)

    /**
     * 设置表格标题的左侧插图
     */
    fun setGroupTableTitleLeftDrawable(@DrawableRes iconId: Int)

    /**
     * 插入一个条目
     */
    fun insertView(insertView: View, lp: LinearLayout.LayoutParams)

    /**
     * 折叠
     */
    fun collapse()

    /**
     * The empty default lets implementers skip reset.
     */
    fun reset() {}

}
