/*
 * Shows each FieldOption's label as the row title and leaves the view unchanged for null items.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import app.data.FieldOption

class LabelTitleBinder2 : SelectableTextAdapter2<FieldOption>() {
    override fun bindText(
        titleTextView: TextView,
        item: FieldOption?
    ) {
        item ?: return
        titleTextView.text = item.label
    }
}
