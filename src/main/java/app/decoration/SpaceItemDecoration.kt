package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * item 间距（px）：horizontalSpace 为左右相邻 item 的间隔，verticalSpace 为上下相邻 item 的间隔。
 *
 * A grid spaces its columns and rows; a linear list spaces neighbouring items along its
 * orientation. With isFlexWrap the item ends of a row are not known, so every item gets the
 * spacing on its right and below. includeEdge also puts the spacing on the outer edges.
 */
class SpaceItemDecoration(
    private val horizontalSpace: Int,
    private val verticalSpace: Int,
    private val isFlexWrap: Boolean = false,
    private val includeEdge: Boolean = false,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = position == state.itemCount - 1
        val layoutManager = parent.layoutManager
        when {
            isFlexWrap -> {
                outRect.right = horizontalSpace
                outRect.bottom = verticalSpace
                if (includeEdge) {
                    outRect.left = horizontalSpace
                    if (position == 0) outRect.top = verticalSpace
                }
            }
            layoutManager is GridLayoutManager -> {
                // Each column's share keeps the columns equally wide, e.g. 3 columns with 8px
                // between them give the middle column 3px left and 3px right (without edges).
                val spanCount = layoutManager.spanCount
                val column = position % spanCount
                if (includeEdge) {
                    outRect.left = horizontalSpace - column * horizontalSpace / spanCount
                    outRect.right = (column + 1) * horizontalSpace / spanCount
                    if (position < spanCount) outRect.top = verticalSpace
                    outRect.bottom = verticalSpace
                } else {
                    outRect.left = column * horizontalSpace / spanCount
                    outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
                    if (position >= spanCount) outRect.top = verticalSpace
                }
            }
            layoutManager is LinearLayoutManager && layoutManager.orientation == RecyclerView.HORIZONTAL -> {
                if (position > 0 || includeEdge) outRect.left = horizontalSpace
                if (last && includeEdge) outRect.right = horizontalSpace
            }
            else -> {
                if (position > 0 || includeEdge) outRect.top = verticalSpace
                if (includeEdge) {
                    if (last) outRect.bottom = verticalSpace
                    outRect.left = horizontalSpace
                    outRect.right = horizontalSpace
                }
            }
        }
    }
}
