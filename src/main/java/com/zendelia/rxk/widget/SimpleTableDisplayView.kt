/*
 * A title-and-value pair whose two text views are public, with setters for the value, its length
 * limit, its line count and the title.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.orDefault
import com.zendelia.rxk.R

/**
 * 带标题的单项信息显示组件
 */
class SimpleTableDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val viewCache = mutableMapOf<Int, View>()

    var displayTitle: TextView? = null
    var displayText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.ll_simple_display, this, true)
        displayTitle = findViewById(R.id.displayTitle)
        displayText = findViewById(R.id.displayText)
    }

    fun setDisplayInfo(value: String) {
        displayText?.text = value.orDefault("-")
    }

    fun setInputMaxLength(length: Int) {
        // This replaces every filter already on the view, not just an earlier length limit.
        displayText?.filters = arrayOf(InputFilter.LengthFilter(length))
    }

    fun setMultiline(multi: Boolean) {
        // Int.MAX_VALUE lifts the line limit, while false holds the value to a single line.
        displayText?.maxLines = if (multi) Int.MAX_VALUE else 1
    }

    fun setTitle(title: String) {
        displayTitle?.text = title
    }
}
