/*
 * Mixes header and contact rows in one sectioned list. The library picks a layout from each
 * entry's isHeader, so SectionHeaderItem binds through convertHeader and ContactItem through
 * convert. Taps on button are reported as child clicks.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

class MixedItemAdapter : BaseSectionQuickAdapter<SectionEntity, BaseViewHolder>(R.layout.adapter_section_item, R.layout.item_entry_contact) {

    init {
        addChildClickViewIds(R.id.button)
    }

    override fun convertHeader(helper: BaseViewHolder, item: SectionEntity) {
        if (item is SectionHeaderItem) {
            // For iconRes 5 the text reads "title（5）" and the button shows; a value of 3 or less
            // hides it.
            helper.setText(R.id.tvSection, item.title + "（" + item.iconRes + "）")
                .setGone(R.id.button, item.iconRes <= 3)
        }
    }

    override fun convert(holder: BaseViewHolder, item: SectionEntity) {
        // Entries of any other type leave this row's views as they were.
        if (item is ContactItem) {
            holder.setText(R.id.tvContactName, item.name)
                .setGone(R.id.llValuesNum, !item.isVisible)
        }
    }
}
