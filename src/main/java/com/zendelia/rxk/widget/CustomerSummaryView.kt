/*
 * Stacks a title over a value, centered, inside a vertical LinearLayout that the layout is
 * inflated into.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.zendelia.rxk.R
import app.util.orDefault

class CustomerSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var titleView: TextView?
    private var valueView: TextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.customer_basic_summary, this, true)
        titleView = findViewById(R.id.summary_title)
        valueView = findViewById(R.id.summary_info)
        // Gravity and orientation are set in code after construction, so they override any XML
        // attributes and the inflated children line up vertically and centered.
        gravity = Gravity.CENTER
        orientation = VERTICAL
    }

    fun setInfo(info: String?) {
        valueView?.text = info.orDefault("-")
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

    /**
     * Hands out the value TextView so callers can style it directly; setInfo still replaces its
     * text.
     */
    fun getValueText(): TextView? {
        return valueView
    }
}
