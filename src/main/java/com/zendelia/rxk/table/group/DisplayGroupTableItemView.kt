/*
 * A collapsible group section that inflates its own layout and lists field views in a vertical
 * LinearLayout, implementing GroupTableItem. A title tap toggles the field group and line and
 * redraws the title arrow with the stored left icon. addField appends each field at full width and
 * content height. collapseTitle removes the title altogether, which also removes the only place
 * the expand toggle can be tapped.
 */
package com.zendelia.rxk.table.group

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import com.zendelia.rxk.R
import com.zendelia.rxk.util.ResourceUtils
import app.util.dpToPx
import app.util.setDebouncedClickListener

class DisplayGroupTableItemView : FrameLayout, GroupTableItem {
    /**
     * Starts true, so the first title tap hides fieldGroup.
     */
    private var expanded = true
    /**
     * Stored so the toggle can reapply it, because each setCompoundDrawablesWithIntrinsicBounds
     * call replaces all four drawables.
     */
    private var titleLeftDrawable: Int = 2131230873

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    init {
        // Inflating into this attaches the layout, so the findViewById calls below and in later
        // methods can find their views.
        LayoutInflater.from(context).inflate(2131558670, this)
        setupTitleClick()
    }

    private fun setupTitleClick() {
        findViewById<AppCompatTextView>(R.id.tableTitle).setDebouncedClickListener {
            if (expanded) {
                findViewById<LinearLayout>(R.id.fieldGroup).visibility = View.GONE
                findViewById<View>(R.id.line).visibility = View.GONE
                // right-hand arrow for the collapsed state
                findViewById<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(
                    titleLeftDrawable,
                    0,
                    2131689647,
                    0
                )
            } else {
                findViewById<LinearLayout>(R.id.fieldGroup).visibility = View.VISIBLE
                findViewById<View>(R.id.line).visibility = View.VISIBLE
                // right-hand arrow for the expanded state
                findViewById<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(
                    titleLeftDrawable,
                    0,
                    2131689649,
                    0
                )
            }
            // The flag is flipped after the views change, so the next tap takes the other branch.
            expanded = !expanded
        }
    }

    /**
     * Unlike the child views, this casts to LinearLayout.LayoutParams, so the line view must sit
     * in a LinearLayout.
     */
    override fun resetState() {
        (findViewById<View>(R.id.line).layoutParams as LinearLayout.LayoutParams).leftMargin =
            dpToPx(
                0
            )
        (findViewById<View>(R.id.line).layoutParams as LinearLayout.LayoutParams).rightMargin =
            dpToPx(
                0
            )
        findViewById<View>(R.id.bottomLine).visibility = View.GONE
    }

    /**
     * Once the title is GONE its toggle listener can no longer be reached, and fieldGroup stays in
     * whichever state it was in.
     */
    override fun collapseTitle() {
        findViewById<AppCompatTextView>(R.id.tableTitle).visibility = View.GONE
        findViewById<LinearLayout>(R.id.fieldGroup).setPadding(0, 0, 0, 0)
    }

    /**
     * MATCH_PARENT width and WRAP_CONTENT height make each field fill the row and stack in
     * insertion order.
     */
    override fun addField(view: View) {
        findViewById<LinearLayout>(R.id.fieldGroup).addView(
            view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    fun setFieldGroupVerticalDividerDrawable(@DrawableRes res: Int) {

        // A LinearLayout draws dividers only where its showDividers setting enables them.
        findViewById<LinearLayout>(R.id.fieldGroup).dividerDrawable = ResourceUtils.getDrawable(res)
    }

    override fun setGroupTableTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.tableTitle).text = title
    }

    /**
     * This uses the same right-hand drawable as the expanded branch, even when the section is
     * collapsed.
     */
    override fun setGroupTableTitleLeftDrawable(@DrawableRes leftDrawable: Int) {
        this.titleLeftDrawable = leftDrawable
        findViewById<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(
            titleLeftDrawable,
            0,
            2131689649,
            0
        )
    }
}
