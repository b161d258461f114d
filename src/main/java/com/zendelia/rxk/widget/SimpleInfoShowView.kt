/*
 * A label-and-value row whose title, colors, title width and value weight all come from XML
 * attributes read once in init. After that, callers set the value through textView, the only child
 * this class exposes.
 */
package com.zendelia.rxk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zendelia.rxk.R

@SuppressLint("SetTextI18n")
class SimpleInfoShowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val viewCache = mutableMapOf<Int, View>()

    private var titleText: TextView? = null
    private var valueText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_simple_detail, this, true)
        titleText = findViewById(R.id.titleText)
        valueText = findViewById(R.id.valueText)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleInfoShowView)

        // 获取标题和值的属性
        val title = typedArray.getString(2)
        val isBold = typedArray.getBoolean(5, false)
        val titleWidth = typedArray.getDimension(4, 0F)
        val titleColor = typedArray.getColor(3, Color.parseColor("#8e959f"))
        // Zero means unset here, so a fully transparent color given in XML is ignored and the
        // layout's own value color stays.
        val valueColor = typedArray.getColor(0, 0)

        // 设置标题文本
        titleText?.text = if (title != null) "${title}：" else ""
        titleText?.setTextColor(titleColor)
        if (valueColor != 0) {
            valueText?.setTextColor(valueColor)
        }
        // A width of 0, the default, lets the title wrap its content. Any other value fixes the
        // width in pixels, truncated, so 80.6 becomes 80.
        if (titleWidth == 0F) {
            titleText?.let {
                it.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            titleText?.setWidth(titleWidth.toInt())
        }
        if (isBold) {
            val boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD)
            valueText?.typeface = boldTypeface
        }
    }

    val textView get() = valueText
}
