/*
 * Draws a solid horizontal bar under RecyclerView items. getItemOffsets reserves dividerHeight
 * pixels below every item, and onDraw paints a rectangle of that height into the gap under each
 * attached child. Each bar spans the parent's padded width, or is inset by insetMargin on both
 * sides.
 */
package app.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.rxk.util.dpToPx
import com.zendelia.rxk.util.DrawableUtils

class DividerDecoration(
    colorRes: Int = 2131099692,
    dividerHeightDp: Float = 1f,
    insetMarginDp: Float = 0f,
    private val skipLast: Boolean = true,
) : RecyclerView.ItemDecoration() {

    private var dividerPaint: Paint = Paint().apply { color = DrawableUtils.getColor(colorRes) }
    private var dividerHeight: Int = dpToPx(dividerHeightDp).toInt()
    private var insetMargin: Int = dpToPx(insetMarginDp).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Space is reserved under every item, including the last one, even when skipLast stops its
        // bar from being drawn.
        outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // skipLast leaves out the last attached child view, which is the adapter's final item only
        // while that item is on screen.
        val childCount = if (skipLast) parent.childCount - 1 else parent.childCount
        // A non-zero insetMargin replaces the padding on both sides; with width 400 and inset 16
        // the bar runs from x 16 to 384.
        val startX = if (insetMargin == 0) parent.paddingLeft else insetMargin
        val endX = parent.width - if (insetMargin == 0) parent.paddingRight else insetMargin
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val startY = child.bottom.toFloat()
            val endY = startY + dividerHeight
            c.drawRect(
                startX.toFloat(),
                startY,
                endX.toFloat(),
                endY,
                dividerPaint
            )
        }
    }
}
