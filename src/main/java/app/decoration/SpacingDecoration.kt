/*
 * Adds gaps between items along the given orientation: edgeSpacing before the first item, spacing
 * before every other item, and endSpacing after the last one. Positions come from the adapter, but
 * the last index comes from data, so both must have the same size.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

//用于创建带头尾的间距及间距样式的Decoration
class SpacingDecoration(
    private var spacing:Int,
    private var edgeSpacing:Int,
    private var endSpacing:Int,
    private var data:List<*>,
    private var orientation:Int,
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 data items count is 4, and endSpacing goes to position 4; with one item, position
        // 0 takes the first branch and gets no endSpacing.
        val count = data.size - 1
        if(orientation==RecyclerView.HORIZONTAL){
            if (position == 0) {
                outRect.left = edgeSpacing
            } else {
                outRect.left = spacing
                if(position==count){
                    outRect.right = endSpacing
                }
            }
        }else{
            if (position == 0) {
                outRect.top = edgeSpacing
            } else {
                outRect.top = spacing
                if(position==count){
                    outRect.bottom = endSpacing
                }
            }
        }
    }
}
