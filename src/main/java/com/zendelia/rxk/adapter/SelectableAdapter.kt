/*
 * Base class for lists of SelectableValue items that reflect each item's selected flag. Selected
 * rows show itemContainer and a blue title; unselected rows hide it and use dark grey. Subclasses
 * decide only how the value becomes text, through bindText.
 */
package com.zendelia.rxk.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.SelectableValue

abstract class SelectableAdapter<T>:BaseQuickAdapter<SelectableValue<T>, BaseViewHolder>(
    R.layout.item_selected_list_layout
) {

    override fun convert(holder: BaseViewHolder, item: SelectableValue<T>) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val itemContainer = holder.getView<View>(R.id.itemContainer)

        // Mirroring the flag into the view's selected state lets selector resources on the title
        // react without extra code.
        tvTitle.isSelected=item.selected
        if(item.selected){
            itemContainer.visibility=View.VISIBLE
            tvTitle.setTextColor(ContextCompat.getColor(context,R.color.color_3B7DF5))
        }else{
            itemContainer.visibility=View.GONE
            tvTitle.setTextColor(ContextCompat.getColor(context,R.color.color_3C3C3C))
        }

        bindText(tvTitle, item.value)
    }

    /**
     * Called on every bind after the selection styling is applied, so any color a subclass sets
     * here wins. The value may be null.
     */
    abstract fun bindText(textView: TextView, value: T?)

}
