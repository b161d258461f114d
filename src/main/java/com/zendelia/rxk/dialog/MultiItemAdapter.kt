/*
 * Node adapter that draws nodes through ProvinceNodeProvider. getItemType maps ProvinceNode to
 * type 1 and any other node to -1.
 */
package com.zendelia.rxk.dialog

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

class MultiItemAdapter : BaseNodeAdapter() {
    init {
        addItemProvider(ProvinceNodeProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is ProvinceNode -> 1
            else -> -1
        }
    }
}
