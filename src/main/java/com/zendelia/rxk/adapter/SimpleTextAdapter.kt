/*
 * Shows each string item as HTML-rendered text in the root view of a dialog text row, using the
 * setHtml holder helper.
 */
package com.zendelia.rxk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import app.util.setHtml

class SimpleTextAdapter  : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_text) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setHtml(R.id.root, item)
    }
}
