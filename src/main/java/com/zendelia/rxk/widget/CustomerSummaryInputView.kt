/*
 * Displays a read-only value with a unit label and a description, all set from code after the
 * layout is inflated.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R
import app.util.orDefault

class CustomerSummaryInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var valueView: TextView?
    //单位
    private var unitView: TextView?

    //描述
    private var descView: TextView?


    init {
        LayoutInflater.from(context).inflate(R.layout.customer_item_summary_input, this, true)
        valueView = findViewById(R.id.summary_input)
        // The unit text sits in the view with id tv_height, and the description in summary_title.
        unitView = findViewById(R.id.tv_height)
        descView = findViewById(R.id.summary_title)
    }

    fun setUnitAndDesc(unit: String, desc: String) {
        unitView?.text = unit
        descView?.text = desc
    }

    /**
     * The value uses orDefault with "-" as the fallback, like the other summary views.
     */
    fun setInfo(info: String?) {
        valueView?.text = info.orDefault("-")
    }
}
