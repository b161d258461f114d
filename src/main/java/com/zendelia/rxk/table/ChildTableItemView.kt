/*
 * A collapsible table section: either constructor inflates its layout into this FrameLayout and
 * wires the title so each debounced tap hides or shows the field group, flipping the expand flag,
 * which starts expanded. The title text can be read and set, and a usable width is derived from
 * the field group.
 */
package com.zendelia.rxk.table

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.util.dpToPx
import app.util.setOnClickDebounced
import kotlinx.android.synthetic.main.layout_child_table_item_view.view.*

class ChildTableItemView : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(2131558511, this)
        setupToggle()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(2131558511, this)
        setupToggle()
    }

    private var expand = true

    private fun setupToggle() {
        tableTitle.setOnClickDebounced {
            if (expand) {
                fieldGroup.visibility = GONE
            } else {
                fieldGroup.visibility = VISIBLE
            }
            expand = !expand
        }
    }

    fun getGroupTableTitle(): String {
        return tableTitle.text.toString()
    }

    fun setGroupTableTitle(title: String) {
        tableTitle.text = title
    }

    fun getParentGroupMaxWidth(): Int {
        // Width is zero until the field group has been laid out, so an early call gives zero minus
        // the 20.dpToPx amount.
        return fieldGroup.width - 20.dpToPx
    }
}
