/*
 * Binds rows of SelectableValue items to a single text layout, setting the row's selected state
 * and leaving the text to the subclass's bindText.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

abstract class SelectableTextAdapter2<T> : BaseQuickAdapter<SelectableValue<T>, BaseViewHolder>(
    R.layout.item_selectable_text2
) {
    override fun convert(holder: BaseViewHolder, item: SelectableValue<T>) {
        val textView = holder.getView<TextView>(R.id.text)
        // Drives the selected look from item.isSelected, so selection changes show only after the
        // adapter rebinds the row.
        textView.isSelected = item.isSelected
        bindText(textView, item.value)
    }

    /** 子类实现 T → String 的文本绑定逻辑 */
    abstract fun bindText(textView: TextView, value: T?)
}
