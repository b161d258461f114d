package com.zendelia.rxk.dialog

import android.widget.TextView
import com.customer.entity.SimpleChooseBean

class TitleTextAdapter : TextItemAdapter<SimpleChooseBean>() {
    override fun bindText(titleTextView: TextView, value: SimpleChooseBean?) {
        // A null value leaves whatever text a recycled view already had.
        if (value != null)
        titleTextView.text = value.content
    }
}

/**
 * The content binder under the name the transfer picker uses.
 */
typealias OptionTextBinder = TitleTextAdapter
