/*
 * Edits a list of labelled text fields in place. Each row writes what the user types straight back
 * into its ConditionOption, so the data list itself holds the current input.
 */
package com.zendelia.rxk.adapter

import app.util.orEmpty
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.ConditionOption
import com.zendelia.rxk.ui.main.work.adapter.EditTextWrapper

/**
 * 通用编辑列表adapter
 */
class EditableTextAdapter : BaseQuickAdapter<ConditionOption, BaseViewHolder>(R.layout.item_editable_text) {

    init {
        addChildClickViewIds(R.id.deleteView, R.id.inputView)
    }

    override fun convert(holder: BaseViewHolder, item: ConditionOption) {
        holder.setText(R.id.tvName, item.name.orEmpty())
            .getView<EditTextWrapper>(R.id.inputView).setAfterChangedListener {
                item.text = it
            }

        holder.setText(R.id.inputView, item.text.orEmpty())
    }

}
