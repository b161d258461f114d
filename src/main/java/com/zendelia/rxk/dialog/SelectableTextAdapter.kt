/*
 * List adapter for SelectableValue items on item_select_text1. convert copies each item's
 * isSelected onto the title TextView's selected state, then leaves the text to the subclass's
 * bindText.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

abstract class SelectableTextAdapter<T> :
    BaseQuickAdapter<SelectableValue<T>, BaseViewHolder>(R.layout.item_select_text1) {
    override fun convert(holder: BaseViewHolder, item: SelectableValue<T>) {
        val text = holder.getView<TextView>(R.id.titleTextView)
        text.isSelected = item.isSelected
        bindText(text, item.value)
    }

    abstract fun bindText(textView: TextView, value: T?)
}
