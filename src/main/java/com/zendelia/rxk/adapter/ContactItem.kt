package com.zendelia.rxk.adapter

class ContactItem(
    val name: String,
    val icon: Int,
    val isVisible: Boolean,
    val count: Int
) : i3.b_2 {
    /**
     * Always false for this type, the opposite of SectionHeaderItem.
     */
    override fun a(): Boolean = false
}
