/*
 * Shows tags as bordered, rounded labels whose border color equals the text color, both set once
 * per adapter.
 */
package com.zendelia.rxk.adapter

import android.graphics.Color
import android.widget.TextView
import app.util.dpToPxFloat
import app.util.dpToPxRounded
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.customer.entity.Tag
import com.zendelia.rxk.util.DrawableUtils2

class TagAdapter(
    data: MutableList<Tag>,
    private val backgroundColor: Int = 0,
    private val textColor: Int = Color.parseColor("#3490FF")
) : BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_tag, data) {

    override fun convert(holder: BaseViewHolder, item: Tag) {
        val textView = holder.getView<TextView>(R.id.tvSelected)
        textView.text = item.name
        textView.setTextColor(textColor)

        // 圆角3dp，边框0.5dp
        val radius = dpToPxFloat(3f)
        // 参数依次为 背景色、边框色、边框宽度、各角圆角
        DrawableUtils2.setViewBackgroundRadii(
            textView,
            backgroundColor,
            textColor,
            dpToPxRounded(0.5f),
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        )
    }
}
