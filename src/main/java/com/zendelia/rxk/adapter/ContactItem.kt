/*
 * Plain section row holding a contact name, icon, visibility flag and count.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.entity.SectionEntity

class ContactItem(
    val name: String,
    val icon: Int,
    val isVisible: Boolean,
    val count: Int
) : SectionEntity {
    override val isHeader: Boolean = false
}
