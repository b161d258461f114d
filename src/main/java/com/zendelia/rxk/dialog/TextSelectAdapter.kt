/*
 * Binds each SelectableValue row into item_text_select. The text view's own selected state is set
 * from isSelected before subclasses fill it through bindText, so the view's selection follows the
 * item.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

abstract class TextSelectAdapter<T>: BaseQuickAdapter<SelectableValue<T>, BaseViewHolder>(R.layout.item_text_select) {
    abstract fun bindText(view: TextView, entity: T?)

    override fun convert(holder: BaseViewHolder, item: SelectableValue<T>) {
        val title = holder.getView<TextView>(R.id.text)
        title.isSelected = item.isSelected
        bindText(title, item.value)
    }
}
