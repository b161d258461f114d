/*
 * Fills a selectable row's title with the option's label; a null item leaves the view unchanged.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import app.data.FieldOption

class LabelTitleBinder : SelectableTextAdapter<FieldOption>() {
    override fun bindText(titleTextView: TextView, item: FieldOption?) {
        item?.let {
            titleTextView.text = item.label
        }
    }
}
