package com.zendelia.rxk.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R

/**
 * 下拉筛选列表：选中一项后回调并关闭；点击列表下方的遮罩关闭
 */
class FilterListPopup private constructor(context: Context) : PopupWindow(context) {

    class Builder(private val context: Context) {
        private var width = ViewGroup.LayoutParams.MATCH_PARENT
        private val items = mutableListOf<Any?>()
        private val buttonListeners = mutableMapOf<Int, (FilterListPopup, View) -> Unit>()
        private var itemListener: ((FilterListPopup, Int, Any?) -> Unit)? = null

        fun setWidth(width: Int) = apply { this.width = width }

        fun setItems(list: List<Any?>) = apply { items.addAll(list) }

        fun setButtonListener(id: Int, listener: (FilterListPopup, View) -> Unit) =
            apply { buttonListeners[id] = listener }

        fun setOnItemSelectedListener(listener: (FilterListPopup, Int, Any?) -> Unit) =
            apply { itemListener = listener }

        fun build(): FilterListPopup {
            val popup = FilterListPopup(context)
            val content = LayoutInflater.from(context).inflate(R.layout.popup_filter_list, null)
            popup.contentView = content
            popup.width = width
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setBackgroundDrawable(ColorDrawable(0x00000000))
            popup.isFocusable = true
            popup.isOutsideTouchable = true
            content.findViewById<View>(R.id.bottom_view).setOnClickListener { popup.dismiss() }
            buttonListeners.forEach { (id, listener) ->
                content.findViewById<View>(id)?.setOnClickListener { listener(popup, it) }
            }
            val adapter = object : BaseQuickAdapter<Any?, BaseViewHolder>(android.R.layout.simple_list_item_1, items) {
                override fun convert(holder: BaseViewHolder, item: Any?) {
                    holder.getView<TextView>(android.R.id.text1).text = item?.toString().orEmpty()
                }
            }
            adapter.setOnItemClickListener { _, _, position ->
                itemListener?.invoke(popup, position, items[position])
                popup.dismiss()
            }
            content.findViewById<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }
            return popup
        }

        fun showAsDropDown(anchor: View): FilterListPopup = build().also { it.showAsDropDown(anchor) }
    }
}
