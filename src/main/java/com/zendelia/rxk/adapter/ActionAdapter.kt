/*
 * Renders string items as keypad-style cells. The two constant values become icon backgrounds, an
 * empty string becomes a blank cell, and any other string is drawn as text on the standard action
 * background.
 */
package com.zendelia.rxk.adapter

import app.util.dpToPx
import app.util.setPaddingAll
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

class ActionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_edit_action) {

    /**
     * These are item values, not labels: putting CALL or DELETE into the data list is what
     * produces the call or delete icon cell.
     */
    companion object {
        const val CALL = "call"
        const val DELETE = "delete"
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // Every branch sets text, background and padding together, because holders are recycled
        // and a cell that showed an icon must not keep its padding or background when it is
        // rebound to a digit.
        when (item) {
            CALL -> {
                holder.setText(R.id.idTv, "").setBackgroundResource(R.id.idTv, R.mipmap.call)
                    .setPaddingAll(R.id.idTv, 0.dpToPx())
            }
            DELETE -> {
                holder.setText(R.id.idTv, "").setBackgroundResource(R.id.idTv, R.mipmap.icon_del)
                    .setPaddingAll(R.id.idTv, 18.dpToPx())
            }
            "" -> {
                holder.setText(R.id.idTv, "").setBackgroundResource(R.id.idTv, 2131231257)
                    .setPaddingAll(R.id.idTv, 0.dpToPx())
            }
            else -> {
                holder.setText(R.id.idTv, item).setBackgroundResource(R.id.idTv, R.drawable.edit_action_bg)
                    .setPaddingAll(R.id.idTv, 0.dpToPx())
            }
        }
    }
}
