package com.zendelia.rxk.adapter

class SectionHeaderItem (
    val title: String,
    val iconRes: Int,
    val textColor: Int
) : i3.b_2 {
    /**
     * Always true for this type, the opposite of ContactItem.
     */
    override fun a(): Boolean = true
}
