/*
 * A collapsible group header: either constructor inflates its layout and wires a debounced title
 * tap that switches the field group between GONE and VISIBLE, swapping the title's right-hand
 * compound drawable to match while keeping the same left one. Callers can set the title text and
 * the field group's divider drawable.
 */
package com.zendelia.rxk.table

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendelia.rxk.util.ResourceUtils
import app.util.setOnClickDebounced
import kotlinx.android.synthetic.main.layout_group_table_item_view.view.*

class GroupTableItemView : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(2131558670, this)
        setupToggle()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(2131558670, this)
        setupToggle()
    }

    // True means expanded, so the first tap collapses the group.
    private var expand = true

    private fun setupToggle() {
        tableTitle.setOnClickDebounced {
            if (expand) {
                fieldGroup.visibility = GONE
                tableTitle.setCompoundDrawablesWithIntrinsicBounds(2131230873, 0, 2131689647, 0)
            } else {
                fieldGroup.visibility = VISIBLE
                tableTitle.setCompoundDrawablesWithIntrinsicBounds(2131230873, 0, 2131689649, 0)
            }
            expand = !expand
        }
    }

    fun setFieldGroupVerticalDividerDrawable(resId: Int) {
        fieldGroup.dividerDrawable = ResourceUtils.getDrawable(resId)
    }

    fun setGroupTableTitle(title: String) {
        tableTitle.text = title
    }
}
