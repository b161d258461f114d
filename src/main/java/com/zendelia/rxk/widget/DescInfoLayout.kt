/*
 * A compound view that shows a title and a description, inflated from layout_info. The title can
 * come from the DescInfoLayout XML attribute, and both setters return the view so calls can be
 * chained.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.hasText
import app.util.orEmpty
import com.zendelia.rxk.R

class DescInfoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var titleView: TextView?
    private var descView: TextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_info, this, true)
        titleView = findViewById(R.id.infoTitle)
        descView = findViewById(R.id.infoCtx)

        context.obtainStyledAttributes(
            attrs,
            R.styleable.DescInfoLayout
        ).apply {
            // Index 0 is the first attribute of the DescInfoLayout styleable, and a missing value
            // becomes an empty title. recycle() frees the typed array after reading.
            setTitle(getString(0).orEmpty())
        }.recycle()
    }

    fun setTitle(title: String): DescInfoLayout {
        titleView?.text = title
        return this
    }

    fun setDesc(desc: String?): DescInfoLayout {
        // Null or text that fails hasText clears any earlier description instead of leaving it
        // shown.
        if (desc.hasText()) {
            descView?.text = desc
        } else {
            descView?.text = ""
        }
        return this
    }

}
