package com.zendelia.rxk.widget.indicators

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 标签栏标题：选中时用 selectedColor / selectedSize，未选中时用 normalColor / unSelectedSize（字号单位 sp）
 */
class TextPageTitleView(context: Context?) : AppCompatTextView(context!!), IPagerTitleView {

    var selectedColor: Int = 0
    var normalColor: Int = 0
    var selectedSize: Float = 0f
    var unSelectedSize: Float = 0f

    init {
        gravity = Gravity.CENTER
        setSingleLine()
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
        if (selectedSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
        if (unSelectedSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectedSize)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }
}
