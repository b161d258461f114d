/*
 * Shows one editable text field per NameItem and writes each edit straight back into that item's
 * name; clicks on ll_delete reach the child-click listener.
 */
package com.zendelia.rxk.ui.main.work.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.NameItem

class EditableNameAdapter(data: MutableList<NameItem>) : BaseQuickAdapter<NameItem, BaseViewHolder>(
    R.layout.item_editable_name,
    data
){

    init {
        addChildClickViewIds(R.id.ll_delete)
    }

    override fun convert(holder: BaseViewHolder, item: NameItem) {
        holder.getView<EditTextWrapper>(R.id.et_item_edit_name).setAfterChangedListener {
            item.name = it
        }
        // The listener is pointed at this row's item before the text is set, so the text change
        // this causes is written to the current item and not to a row bound earlier.
        holder.setText(R.id.et_item_edit_name,item.name)
    }

}
