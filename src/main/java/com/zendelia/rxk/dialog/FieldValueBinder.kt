/*
 * Fills a selectable row's title with the reference value's display text, using "-" as the
 * fallback; a null item leaves the view untouched.
 */
package com.zendelia.rxk.dialog

import android.widget.TextView
import app.data.ReferenceValue
import app.util.orDefault

class FieldValueBinder: SelectableTextAdapter2<ReferenceValue>() {
    override fun bindText(titleTextView: TextView, item: ReferenceValue?) {
        item?.let {
            titleTextView.text = item.displayValue?.toString().orDefault("-")
        }
    }
}
