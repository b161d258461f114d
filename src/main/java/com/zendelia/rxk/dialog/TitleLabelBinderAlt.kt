/*
 * Binds a FieldOption's label to the image-select title; a null item returns early without
 * changing the text.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import app.data.FieldOption

class TitleLabelBinderAlt : ImageSelectAdapter<FieldOption>() {
    override fun bindText(titleTextView: TextView, item: FieldOption?) {
        item ?: return
        titleTextView.text = item.label
    }
}
