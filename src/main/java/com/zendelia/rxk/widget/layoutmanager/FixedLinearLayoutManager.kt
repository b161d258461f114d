/*
 * Caps a LinearLayoutManager's size at maxVisibleCount items. Up to that count it measures as
 * usual. Beyond it, auto-measure is off, so the custom onMeasure sizes the list from the first
 * item and the remaining items scroll.
 */
package com.zendelia.rxk.widget.layoutmanager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 固定item数量的
 *
 */


class FixedLinearLayoutManager(context: Context, private val maxVisibleCount: Int) : LinearLayoutManager(context) {


    override fun isAutoMeasureEnabled(): Boolean {
        return if (itemCount <= maxVisibleCount) {
            super.isAutoMeasureEnabled()
        } else false
    }


    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        // Scroll-axis length is the first item's decorated size times maxVisibleCount, e.g. 120 px
        // × 3 = 360 px for a vertical list, which assumes all items share that size. The cross
        // axis takes the spec size only under EXACTLY and otherwise keeps the item's own size.
        if (itemCount > maxVisibleCount && itemCount != 0) {
            // 测量第一个itemView
            val itemView = recycler.getViewForPosition(0)
            addView(itemView)
            measureChildWithMargins(itemView, 0, 0)
            var width = getDecoratedMeasuredWidth(itemView)
            var height = getDecoratedMeasuredHeight(itemView)
            // The view goes back to the recycler so layout can reuse it.
            removeAndRecycleView(itemView, recycler)

            val widthMode = View.MeasureSpec.getMode(widthSpec)
            val heightMode = View.MeasureSpec.getMode(heightSpec)
            if (orientation == RecyclerView.HORIZONTAL) {
                if (heightMode == View.MeasureSpec.EXACTLY) {
                    height = View.MeasureSpec.getSize(heightSpec)
                }
                width *= maxVisibleCount
            } else {
                if (widthMode == View.MeasureSpec.EXACTLY) {
                    width = View.MeasureSpec.getSize(widthSpec)
                }
                height *= maxVisibleCount
            }
            setMeasuredDimension(width, height)
        } else super.onMeasure(recycler, state, widthSpec, heightSpec)
    }




}
