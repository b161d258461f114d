/*
 * Renders each OptionItem into item_dialog_select. The title and desc texts are set directly,
 * while isSelected picks both the title colour (#3490FF when selected, #303542 otherwise) and the
 * check or uncheck icon.
 */
package com.zendelia.rxk.dialog

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

class SelectItemAdapter : BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.item_dialog_select) {
    override fun convert(holder: BaseViewHolder, item: OptionItem) {
        holder.setText(R.id.title, item.title)
            .setTextColor(R.id.title, Color.parseColor(if (item.isSelected) "#3490FF" else "#303542"))
            .setText(R.id.sureTx, item.desc)
            .setImageResource(R.id.selectIcon, if (item.isSelected) R.mipmap.check_icon else R.mipmap.uncheck_icon)
    }
}
