/*
 * Gives every item a fixed left and top offset in pixels, and no right or bottom offset.
 */
package com.zendelia.rxk.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val leftSpacing: Int,
    private val topSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // The offsets are the same for every position, so the first column and the first row get
        // the gap too.
        outRect.left = leftSpacing
        outRect.right = 0
        outRect.top = topSpacing
        outRect.bottom = 0
    }
}
