/*
 * A collapsible table section: a FrameLayout that inflates its own layout and implements
 * GroupTable. Tapping the title flips the expanded flag, hides or shows the item group and
 * separator line, and redraws the title's right-hand arrow while keeping the left icon last passed
 * to setGroupTableTitleLeftDrawable. Callers fill parentGroup through addView2 and serialGroup
 * through insertView, and collapse trims both back to their first child.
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
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R
import app.util.dpToPx
import app.util.setDebouncedClickListener

class DisplayChildTableItemView : FrameLayout,
    GroupTable {
    /**
     * Starts true, so the first title tap takes the hiding branch.
     */
    private var expanded = true
    /**
     * Kept so that each toggle can pass it again: setCompoundDrawablesWithIntrinsicBounds replaces
     * all four drawables, and a 0 clears that slot.
     */
    private var titleLeftDrawable: Int = 2131230873

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    init {
        // With a non-null root this inflate call attaches the layout's views to this FrameLayout,
        // so every later findViewById depends on it running first.
        LayoutInflater.from(context).inflate(2131558511, this)
        setupTitleClick()
    }

    private fun setupTitleClick() {
        findViewById<AppCompatTextView>(R.id.tableTitle).setDebouncedClickListener {
            if (expanded) {
                findViewById<LinearLayout>(R.id.itemGroup).visibility = View.GONE
                findViewById<View>(R.id.line).visibility = View.GONE
                // right-hand arrow for the collapsed state
                findViewById<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(
                    titleLeftDrawable,
                    0,
                    2131689647,
                    0
                )
            } else {
                findViewById<LinearLayout>(R.id.itemGroup).visibility = View.VISIBLE
                findViewById<View>(R.id.line).visibility = View.VISIBLE
                // right-hand arrow for the expanded state
                findViewById<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(
                    titleLeftDrawable,
                    0,
                    2131689649,
                    0
                )
            }
            expanded = !expanded
        }
    }

    /**
     * The casts assume the line view's parent is a ConstraintLayout; with another parent they
     * throw ClassCastException.
     */
    override fun reset() {
        (findViewById<View>(R.id.line).layoutParams as ConstraintLayout.LayoutParams).leftMargin = dpToPx(0)
        (findViewById<View>(R.id.line).layoutParams as ConstraintLayout.LayoutParams).rightMargin = dpToPx(0)
        findViewById<View>(R.id.bottomLine).visibility = View.GONE
    }

    override fun addView2(view: View, layoutParams: LinearLayout.LayoutParams) {
        findViewById<LinearLayout>(R.id.parentGroup).addView(view, layoutParams)
    }

    /**
     * This shows the separate add view and routes its taps to click; the title's own tap stays the
     * expand toggle.
     */
    override fun setTitleClickListener(click: () -> Unit) {
        findViewById<AppCompatTextView>(R.id.add).visibility = VISIBLE
        findViewById<AppCompatTextView>(R.id.add).setDebouncedClickListener {
            click()
        }
    }

    override fun collapse() {
        // Removes from the end until one child is left. With 4 children it removes indices 3, 2
        // and 1 and keeps index 0; with 0 or 1 child nothing happens.
        while (findViewById<LinearLayout>(R.id.parentGroup).childCount > 1) {
            findViewById<LinearLayout>(R.id.parentGroup).removeViewAt(
                findViewById<LinearLayout>(
                    R.id.parentGroup
                ).childCount - 1
            )
        }
        while (findViewById<LinearLayout>(R.id.serialGroup).childCount > 1) {
            findViewById<LinearLayout>(R.id.serialGroup).removeViewAt(
                findViewById<LinearLayout>(R.id.serialGroup).childCount - 1
            )
        }
    }

    override fun insertView(view: View, layoutParams: LinearLayout.LayoutParams) {
        findViewById<LinearLayout>(R.id.serialGroup).addView(view, layoutParams)
    }

    override fun getChildTableView(): View {
        return this
    }

    override fun getGroupTableTitle() = findViewById<AppCompatTextView>(R.id.tableTitle).text.toString()
    override fun setGroupTableTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.tableTitle).text = title
    }

    /**
     * This applies the same right-hand drawable as the expanded branch of the toggle, whatever the
     * current expanded value is.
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

    /**
     * The width is in pixels or a LayoutParams constant. Assigning layoutParams back makes the new
     * width take effect on the next layout.
     */
    fun setSerialGroupWidth(width: Int) {
        findViewById<LinearLayout>(R.id.serialGroup).also {
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                this.width = width
                it.layoutParams = this
            }
        }
    }
}
