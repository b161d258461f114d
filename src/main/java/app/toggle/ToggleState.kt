package app.toggle

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/** 树形列表的节点：BRVAH 的 BaseNode */
typealias TreeNode = BaseNode

/** 多类型列表项：BRVAH 节点适配器的 BaseNode */
typealias MultiItemEntity = BaseNode

/**
 * List item base that can be switched off. isEnabled starts as true.
 */
abstract class ToggleState : BaseExpandNode() {
    /**
     * 是否可用
     */
    var isEnabled = true
}
