/*
 * Horizontal row of equally weighted tabs, built from a list of title, icon and click entries.
 * addTab only records a tab and returns this for chaining. Nothing appears until buildTabs
 * inflates one child per recorded tab, and updateTab later restyles a child by its index.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendelia.rxk.R

class FilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tabs = mutableListOf<TitleClickItem>()

    init {
        orientation = HORIZONTAL
    }

    /**
     * A null bool disables both the text and the icon; otherwise both are enabled and their
     * selected state is set to bool. An empty title or an icon of 0 or less keeps the current
     * value, so buildTabs starts every tab disabled.
     */
    private fun View.bindTab(title: String = "", icon: Int = -1, bool: Boolean? = null) {
        val tv = findViewById<TextView>(R.id.text)
        val iv = findViewById<ImageView>(R.id.icon)
        if (bool == null) {
            tv.isEnabled = false
            iv.isEnabled = false
        } else {
            tv.isEnabled = true
            iv.isEnabled = true
            tv.isSelected = bool
            iv.isSelected = bool
        }

        if (title.isNotEmpty()) {
            tv.text = title
        }


        if (icon > 0) {
            iv.setImageResource(icon)
        }
    }


    private fun dispatchTabClick(tabInfo: TitleClickItem, view: View) {
        tabInfo.clickListener.onClick(view)
    }

    fun addTab(title: String, icon: Int, click: OnClickListener): FilterView {
        tabs.add(
            TitleClickItem(
                title = title,
                iconRes = icon,
                clickListener = click
            )
        )
        return this
    }

    fun clearTabs() {
        tabs.clear()
        removeAllViews()
    }

    /**
     * Adds views without removing existing ones, so call clearTabs before rebuilding. weightSum
     * equals the tab count and each weight is 1, so three tabs get a third of the width each.
     */
    fun buildTabs() {
        weightSum = tabs.size.toFloat()
        tabs.forEach { tab ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_filter_tab, null)
            val layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            }
            view.layoutParams = layoutParams

            view.bindTab(tab.title, tab.iconRes)
            view.setOnClickListener { v ->
                dispatchTabClick(tab, v)
            }

            addView(view, layoutParams)

        }
    }

    /**
     * index must be below the child count; the defaults keep the title and icon and disable the
     * tab.
     */
    fun updateTab(index: Int, title: String = "", icon: Int = -1, bool: Boolean? = null) {
        getChildAt(index).bindTab(title, icon, bool)
    }
}
