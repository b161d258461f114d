/*
 * Displays one title and value row from an inflated layout, with a dash fallback for the value.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R
import app.util.orDefault

class CustomerSummaryChooseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var titleView: TextView?
    private var valueView: TextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.customer_item_summary_choose, this, true)
        titleView = findViewById(R.id.summary_title)
        valueView = findViewById(R.id.summary_info)
    }

    /**
     * info goes through orDefault with "-" as the fallback, so a missing value shows a dash rather
     * than an empty field.
     */
    fun setInfo(info: String?) {
        valueView?.text = info.orDefault("-")
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

}
