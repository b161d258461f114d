/*
 * Holds an option's id, title and description, with a selection flag that starts false.
 */
package com.zendelia.rxk.dialog

class OptionItem(
    val id: Int,
    val title: String,
    val desc: String
) {
    var isSelected: Boolean = false
}
