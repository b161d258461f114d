/*
 * Draws section headers for a RecyclerView that uses a LinearLayoutManager, reading a sections
 * list indexed by layout position. getItemOffsets reserves headerHeight above position 0 and above
 * each item whose section text differs from the previous item's, and onDraw paints a header band
 * and its text into that space. onDrawOver paints a pinned header for the first visible item at
 * the top and slides it up as the next section arrives. All three passes read the same list, so it
 * must stay aligned with the adapter.
 */
package app.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.rxk.R
import app.util.dpToPx
import com.customer.entity.SectionItem

class SectionHeaderDecoration<T>(context: Context, private var sections: List<SectionItem<T>>?) :
    RecyclerView.ItemDecoration() {
    private val headerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val headerHeight: Int = context.resources.getDimensionPixelSize(R.dimen.section_header_height)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused on every draw to measure the text height used for vertical centering.
     */
    private val textBounds = Rect()

    init {
        headerPaint.color = ContextCompat.getColor(context, 2131099757)
        textPaint.textSize =context.resources.getDimensionPixelSize(R.dimen.section_header_text_size).toFloat()
        textPaint.color = ContextCompat.getColor(context, R.color.iOS_text_gray)
    }

    /**
     * Paints the band in the headerHeight gap just above the child's top margin, then the section
     * text 10dp in from the child's left padding; a null section leaves the band without text.
     */
    private fun drawHeader(
        canvas: Canvas,
        left: Int,
        right: Int,
        child: View,
        params: RecyclerView.LayoutParams,
        pos: Int,
    ) {
        canvas.drawRect(
            left.toFloat(),
            (child.top - params.topMargin - headerHeight).toFloat(),
            right.toFloat(),
            (child.top - params.topMargin).toFloat(),
            headerPaint
        )
        val headerText = sections!![pos].section ?: return
        textPaint.getTextBounds(headerText, 0, headerText!!.length, textBounds)
        // The baseline sits above the band bottom by half the leftover height: with headerHeight
        // 40 and text height 14 it is 20 - 7 = 13 px up, leaving 13 px above and below the text.
        canvas.drawText(
            headerText,
            (child.paddingLeft + dpToPx(10)).toFloat(),
            (child.top - params.topMargin - (headerHeight / 2 - textBounds.height() / 2)).toFloat(),
            textPaint
        )
    }

    /**
     * This only swaps the list; the RecyclerView is not invalidated here, so offsets and drawing
     * change only on its next layout or redraw.
     */
    fun setSections(sections: List<SectionItem<T>>?) {
        this.sections = sections
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val params = view.layoutParams as RecyclerView.LayoutParams
        // The layout position, not the adapter position, indexes the sections list.
        val pos = params.viewLayoutPosition
        if (sections != null && !sections!!.isEmpty()) {
            // Positions outside the list get no extra offset.
            if (pos > sections!!.size - 1 || pos <= -1) {
                return
            }
            if (pos == 0) {
                outRect.set(0, headerHeight, 0, 0)
            } else {
                // Equal consecutive sections share one header, and a null section never starts
                // one; for sections A, A, B only positions 0 and 2 get space.
                sections!![pos].section?.let {
                    if(it != sections!![pos - 1].section){
                        outRect.set(0, headerHeight, 0, 0)
                    }
                }
            }
        }
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (layoutPos in 0 until childCount) {
            val child = parent.getChildAt(layoutPos)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val pos = params.viewLayoutPosition
            if (sections == null || sections!!.isEmpty()) {
                continue
            }
            // The same bounds and section-change test as getItemOffsets, so a header is drawn
            // exactly where space was reserved.
            if (pos > sections!!.size - 1 || pos <= -1) {
                continue
            }
            if (pos == 0) {
                drawHeader(c, left, right, child, params, pos)
            } else {
                sections!![pos].section?.let {
                    if(it != sections!![pos - 1].section){
                        drawHeader(c, left, right, child, params, pos)
                    }
                }
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The cast and the !! throw if the RecyclerView has no LinearLayoutManager.
        val layoutManager = parent.layoutManager as LinearLayoutManager?
        val topChildPosition = layoutManager!!.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition returns NO_POSITION (-1) when nothing is visible, so
        // nothing is pinned.
        if (topChildPosition < 0) {
            return
        }
        // 分割点，用于绘制 header 向上推动散
        var topBottom = 0
        if (sections != null && !sections!!.isEmpty() && topChildPosition < sections!!.size) {
            val title = sections!![topChildPosition].section ?: return
            val topChild = parent.findViewHolderForLayoutPosition(topChildPosition)!!.itemView
            // 下一个分组topchild
            var hasNextTopChild = false
            // This applies when the top item is the last one in its section and its bottom edge
            // has risen above headerHeight. The pinned header is then shifted up by the overlap:
            // with headerHeight 40, top -30 and height 50, the bottom is at 20 and the shift is
            // -20.
            if (topChildPosition + 1 < sections!!.size
                && title != null
                && title != sections!![topChildPosition + 1].section
                && topChild.height + topChild.top < headerHeight
            ) {
                hasNextTopChild = true
                // save and restore bracket the translate so the shift does not carry into later
                // drawing on this canvas.
                c.save()
                topBottom = topChild.height + topChild.top - headerHeight
                c.translate(0f, topBottom.toFloat())
            }
            c.drawRect(
                parent.paddingLeft.toFloat(),
                parent.paddingTop.toFloat(),
                (parent.right - parent.paddingRight).toFloat(),
                (parent.paddingTop + headerHeight).toFloat(),
                headerPaint
            )
            textPaint.getTextBounds(title, 0, title!!.length, textBounds)
            // The same centering as drawHeader, measured down from the parent's top padding.
            c.drawText(
                title,
                (topChild.paddingLeft + dpToPx(10)).toFloat(),
                (parent.paddingTop + headerHeight - (headerHeight / 2 - textBounds.height() / 2)).toFloat(),
                textPaint
            )
            if (hasNextTopChild) {
                c.restore()
            }
        }
    }

}
