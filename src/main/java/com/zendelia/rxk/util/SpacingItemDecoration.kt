package com.zendelia.rxk.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPxRounded

/**
 * RecyclerView items spacing
 *
 * @param top offset top (dp)
 * @param bottom offset bottom (dp)
 * @param left offset left (dp)
 * @param right offset right (dp)
 * @param lastItemBottomMode when neither null nor -1, the last item's bottom offset equals top
 */
class SpacingItemDecoration(
        private val top: Float? = 0f,
        private val bottom: Float? = 0f,
        private val left: Float? = 0f,
        private val right: Float? = 0f,
        private val lastItemBottomMode: Int? = -1
        ) : RecyclerView.ItemDecoration() {

    /**
     * Each side is converted from dp on every call. A null side leaves outRect unchanged for that
     * side.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        top?.let { outRect.top = it.dpToPxRounded() }
        bottom?.let { outRect.bottom = it.dpToPxRounded() }

        left?.let { outRect.left = it.dpToPxRounded() }
        right?.let { outRect.right = it.dpToPxRounded() }

        val bottomMode = when (lastItemBottomMode) {
            -1 -> null
            else -> lastItemBottomMode
        }

        // Any lastItemBottomMode other than null or -1 has the same effect.
        bottomMode?.let {
            val childViewLayoutPosition = parent.getChildLayoutPosition(view)
            // itemCount counts all adapter items, so only the true last item matches. top must be
            // non-null here, or the !! throws.
            if (childViewLayoutPosition == state.itemCount - 1) {
                outRect.bottom = top!!.dpToPxRounded()
            }
        }

    }
}
