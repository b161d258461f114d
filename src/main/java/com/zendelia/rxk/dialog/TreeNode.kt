package com.zendelia.rxk.dialog

/**
 * children may be null as well as empty, and selected starts false.
 */
class TreeNode(
    val id: String,
    val name: String,
    var children: MutableList<TreeNode>? = null
) {
    var selected: Boolean = false
}
