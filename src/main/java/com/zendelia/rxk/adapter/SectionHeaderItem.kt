/*
 * Header entry for section adapters; isHeader true selects the header layout.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.entity.SectionEntity

class SectionHeaderItem (
    val title: String,
    val iconRes: Int,
    val textColor: Int
) : SectionEntity {
    override val isHeader: Boolean = true
}
