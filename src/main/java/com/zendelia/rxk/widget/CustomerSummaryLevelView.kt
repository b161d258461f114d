/*
 * Draws a score as a row of small icons inside a container from the inflated layout. setLevel
 * rebuilds the row on each call, and init calls it with 0, so the view starts out showing the
 * empty icon.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R
import app.util.dpToPx

class CustomerSummaryLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var titleView: TextView?
    private var levelContainer: LinearLayout?

    init {
        LayoutInflater.from(context).inflate(R.layout.customer_item_summary_level, this, true)
        titleView = findViewById(R.id.summary_title)
        levelContainer = findViewById(R.id.summary_level_container)
        setLevel(0)
    }

    /**
     * Builds one 14dp square icon. A fresh view is made per call because a view can have only one
     * parent.
     */
    private fun createLevelIcon(resId:Int) : View {
        val iconImage = ImageView(context)
        iconImage.layoutParams = ViewGroup.LayoutParams(14.dpToPx(), 14.dpToPx())
        iconImage.scaleType = ImageView.ScaleType.CENTER
        iconImage.setImageResource(resId)
        return iconImage
    }

    fun setLevel(level:Int) {
        // Clearing first keeps repeated calls from stacking icons.
        levelContainer?.removeAllViews()
        // One icon per ten points; anything outside 1..5 shows the empty icon
        val realLevel = level / 10

        when (realLevel) {
            in 1..5 -> {
                repeat(realLevel) {
                    levelContainer?.addView(createLevelIcon(R.drawable.customer_level_full))
                }
            }

            else -> {
                levelContainer?.addView(createLevelIcon(R.drawable.customer_level_none))
            }
        }
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

}
