/*
 * Shows a FieldOption's label as the title text and leaves the view untouched for a null item.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import app.data.FieldOption

class TitleLabelBinder: TextSelectAdapter<FieldOption>() {
    override fun bindText(titleTextView: TextView, item: FieldOption?) {
        if (item == null) {
            return
        }
        titleTextView.text = item.label
    }
}
