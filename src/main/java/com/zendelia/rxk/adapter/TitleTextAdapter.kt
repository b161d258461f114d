/*
 * Supplies the title text for SelectableAdapter, which decides when it is called.
 */
package com.zendelia.rxk.adapter

import android.widget.TextView
import com.customer.entity.SimpleChooseBean

class TitleTextAdapter : SelectableAdapter<SimpleChooseBean>() {

    override fun bindText(titleTextView: TextView, item: SimpleChooseBean?) {
        // A null item or null content leaves the view empty.
        titleTextView.text = item?.content.orEmpty()
    }
}
