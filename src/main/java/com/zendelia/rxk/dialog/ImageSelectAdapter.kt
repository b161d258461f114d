/*
 * Binds each SelectableValue row into the item_image_select layout: subclasses fill the text view
 * from the wrapped value via bindText, and the selectCheck image shows the check or uncheck icon
 * according to isSelected.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

abstract class ImageSelectAdapter<T>: BaseQuickAdapter<SelectableValue<T>, BaseViewHolder>(R.layout.item_image_select) {
    abstract fun bindText(view: TextView, entity: T?)

    override fun convert(holder: BaseViewHolder, item: SelectableValue<T>) {
        bindText(holder.getView<TextView>(R.id.text), item.value)
        holder.setImageResource(R.id.selectCheck,  if (item.isSelected) R.mipmap.check_icon else R.mipmap.uncheck_icon)
    }
}
