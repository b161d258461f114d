package com.zendelia.rxk.table.group

import android.view.View
import androidx.annotation.DrawableRes

/**
 * 一个能够编辑字段的表格布局
 */
interface GroupTableItem {

    /**
     * 添加另一个表格项
     */
    fun addField(field: View)

    // UI 相关

    /**
     * 设置表格标题
     */
    fun setGroupTableTitle(title: String)

    /**
     * 设置表格标题的左侧插图
     */
    fun setGroupTableTitleLeftDrawable(@DrawableRes iconId: Int)

    /**
     * 折叠标题
     */
    fun collapseTitle()

    /**
     * 重置状态
     */
    fun resetState() {}
}
