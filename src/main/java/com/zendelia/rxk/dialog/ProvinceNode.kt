/*
 * Tree node for one province or city row, carrying its depth level and a check state (1 unchecked,
 * 2 partial, 4 all checked) that the provider updates.
 */
package com.zendelia.rxk.dialog

import app.toggle.ToggleState
import app.toggle.TreeNode
import com.customer.entity.Province

/**
 * Description:    省份/城市
 */
class ProvinceNode(
    val province: Province,
    private val children: MutableList<TreeNode>?,
) : ToggleState() {

    /** 1表示省份 2 表示城市   */
    var level = 1

    /** 选中状态 1 未选中 2 部分选中 4 全部选中 */
    var checkState = 1

    init {
        isEnabled = false
    }

    override val childNode: MutableList<TreeNode>? get() = children

    fun getProvinceName() = province.name
}
