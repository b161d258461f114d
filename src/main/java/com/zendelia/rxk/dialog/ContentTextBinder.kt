/*
 * Binds a SimpleChooseBean's content into the title TextView; a null item leaves the view's
 * existing text untouched.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import com.customer.entity.SimpleChooseBean

class ContentTextBinder : SelectableTextAdapter<SimpleChooseBean>() {
    override fun bindText(titleTextView: TextView, selectableItem: SimpleChooseBean?) {
        selectableItem?.let {
            titleTextView.text = it.content
        }
    }
}
