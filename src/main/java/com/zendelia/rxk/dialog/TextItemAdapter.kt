/*
 * List adapter for SelectableValue items on item_select_text. Unlike the selectable variant, it
 * keeps no selection state and only passes listTitleTextView and the possibly null value to
 * bindText.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

abstract class TextItemAdapter<T> :
    BaseQuickAdapter<SelectableValue<T>, BaseViewHolder>(R.layout.item_select_text) {
    override fun convert(holder: BaseViewHolder, item: SelectableValue<T>) {
        bindText(holder.getView(R.id.listTitleTextView), item.value)
    }

    abstract fun bindText(textView: TextView, value: T?)
}
