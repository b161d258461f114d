package com.zendelia.rxk.dialog

/**
 * children may be null as well as empty, and isSelected starts false.
 */
class TreeNode(
    val id: String,
    val name: String,
    var children: MutableList<TreeNode>? = null
) {
    var isSelected: Boolean = false
}
