/*
 * An editable collapsible table section that implements GroupTable and inflates its own layout. At
 * init it gives the root a white background through DrawableUtils2 and wires a title tap that
 * hides or shows the item group and line. When the section expands, the line returns only if
 * fieldGroup has children. As in the display variant, parentGroup and serialGroup are filled by
 * addView2 and insertView and trimmed by collapse. There is no reset step.
 */
package com.zendelia.rxk.table.group

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R
import com.zendelia.rxk.util.DrawableUtils2
import app.util.dpToPx
import app.util.setDebouncedClickListener

class EditChildTableItemView : FrameLayout, GroupTable {
    /**
     * Starts true, so the first title tap takes the hiding branch.
     */
    private var expanded = true
    /**
     * Reapplied on every toggle, because setCompoundDrawablesWithIntrinsicBounds replaces all four
     * drawable slots.
     */
    private var titleLeftDrawable: Int = 2131230873

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    init {
        // Must come before setupTitleClick, which looks up root and tableTitle in the inflated
        // views.
        LayoutInflater.from(context).inflate(2131558512, this)

        setupTitleClick()
    }

    private fun setupTitleClick() {
        // White fill with a 5 dp value converted to pixels by dpToPx. It is set once here and not
        // changed when toggling.
        DrawableUtils2.setViewBackground(findViewById<ConstraintLayout>(R.id.root), Color.WHITE, dpToPx(5))
        findViewById<AppCompatTextView>(R.id.tableTitle).setDebouncedClickListener {
            if (expanded) {
                findViewById<LinearLayout>(R.id.itemGroup).visibility = View.GONE
                // right-hand arrow for the collapsed state
                findViewById<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(
                    titleLeftDrawable,
                    0,
                    2131689647,
                    0
                )
                findViewById<View>(R.id.line).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.itemGroup).visibility = View.VISIBLE
                // right-hand arrow for the expanded state
                findViewById<AppCompatTextView>(R.id.tableTitle).setCompoundDrawablesWithIntrinsicBounds(
                    titleLeftDrawable,
                    0,
                    2131689649,
                    0
                )
                // The line depends on content: with fieldGroup holding 2 children it becomes
                // VISIBLE, and with 0 children it stays GONE.
                findViewById<View>(R.id.line).visibility =
                    if (findViewById<HorizontalScrollView>(R.id.fieldGroup).childCount > 0) View.VISIBLE else View.GONE
            }
            // The flag is flipped after the views update, so taps alternate between hiding and
            // showing.
            expanded = !expanded
        }
    }

    /**
     * Children added here, apart from the first, are the ones collapse later removes from
     * parentGroup.
     */
    override fun addView2(view: View, layoutParams: LinearLayout.LayoutParams) {
        findViewById<LinearLayout>(R.id.parentGroup).addView(view, layoutParams)
    }

    /**
     * The add view starts as laid out and is shown only once a listener is given. Its taps go to
     * click, separate from the title toggle.
     */
    override fun setTitleClickListener(click: () -> Unit) {
        findViewById<AppCompatTextView>(R.id.add).visibility = VISIBLE
        findViewById<AppCompatTextView>(R.id.add).setDebouncedClickListener {
            click()
        }
    }

    /**
     * Each loop drops the last child until one remains; for example 3 children leave index 0 only.
     */
    override fun collapse() {
        while (findViewById<LinearLayout>(R.id.parentGroup).childCount > 1) {
            findViewById<LinearLayout>(R.id.parentGroup).removeViewAt(findViewById<LinearLayout>(R.id.parentGroup).childCount - 1)
        }
        while (findViewById<LinearLayout>(R.id.serialGroup).childCount > 1) {
            findViewById<LinearLayout>(R.id.serialGroup).removeViewAt(findViewById<LinearLayout>(R.id.serialGroup).childCount - 1)
        }
    }

    /**
     * Appends to serialGroup; collapse keeps only its first child.
     */
    override fun insertView(view: View, layoutParams: LinearLayout.LayoutParams) {
        findViewById<LinearLayout>(R.id.serialGroup).addView(view, layoutParams)
    }

    override fun getChildTableView(): View {
        return this
    }

    /**
     * Reads the current text as a String, including any title set through setGroupTableTitle.
     */
    override fun getGroupTableTitle() = findViewById<AppCompatTextView>(R.id.tableTitle).text.toString()
    override fun setGroupTableTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.tableTitle).text = title
    }

    /**
     * The stored value is reused by later toggles; the arrow applied here matches the expanded
     * branch.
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
     * The width is in pixels or a LayoutParams constant. The cast requires serialGroup to sit in a
     * LinearLayout, and reassigning the params applies the change.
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
