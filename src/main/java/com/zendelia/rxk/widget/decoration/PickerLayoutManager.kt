/*
 * Lays out a RecyclerView as a wheel-style picker. A LinearSnapHelper centres one item, and the
 * other items shrink and, by default, fade as they move away from the centre. When visibleCount is
 * non-zero, onMeasure sizes the list to that many copies of the first item and pads both ends so
 * the end items can reach the centre. Every layout pass and scroll step re-runs the scaling for
 * the current orientation. When scrolling comes to rest, the snapped position goes to the
 * OnSelectListener.
 */
package com.zendelia.rxk.widget.decoration

import android.content.Context
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import kotlin.math.abs
import kotlin.math.min

/**
 * Instances come only from Builder. minScale is the scale, and the alpha, that an item reaches at
 * or beyond half the list's extent from the centre.
 */
class PickerLayoutManager private constructor(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val visibleCount: Int,
    private val minScale: Float,
    private val alphaEnabled: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private val snapHelper = LinearSnapHelper()

    /**
     * Set between attach and detach; onMeasure dereferences it with !!, so the manager must be
     * attached before it is measured.
     */
    private var recyclerView: RecyclerView? = null
    private var onSelectListener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener?) {
        onSelectListener = listener
    }

    /**
     * Returns the position of the view the snap helper would centre, or 0 when it finds none, such
     * as with no children, which reads the same as the first item.
     */
    fun getCurrentPosition(): Int {
        val snapView = snapHelper.findSnapView(this) ?: return 0
        return getPosition(snapView)
    }

    /**
     * Returns true only when visibleCount is 0, so RecyclerView sizes itself from its children;
     * any other count takes the fixed size from onMeasure.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return visibleCount == 0
    }

    override fun onAttachedToWindow(recyclerView: RecyclerView) {
        super.onAttachedToWindow(recyclerView)
        this.recyclerView = recyclerView
        // The padding set in onMeasure must not clip children, or the first and last items could
        // not be drawn at the centre.
        recyclerView.clipToPadding = false
        snapHelper.attachToRecyclerView(this.recyclerView)
    }

    override fun onDetachedFromWindow(recyclerView: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(recyclerView, recycler)
        this.recyclerView = null
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // Scaling runs only on the real layout pass, not on the pre-layout pass used for
        // predictive animations.
        if (itemCount < 0 || state.isPreLayout) {
            return
        }
        if (orientation == HORIZONTAL) {
            scaleHorizontally()
        } else if (orientation == VERTICAL) {
            scaleVertically()
        }
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        var width = chooseSize(
            widthSpec,
            paddingLeft + paddingRight,
            ViewCompat.getMinimumWidth(recyclerView!!)
        )
        var height = chooseSize(
            heightSpec,
            paddingTop + paddingBottom,
            ViewCompat.getMinimumHeight(recyclerView!!)
        )
        // The first item is the size template for all items. Example, vertical, visibleCount 3,
        // child height 100: padding (3-1)/2*100 = 100 at top and bottom and height 300. A count of
        // 4 gives padding 100 and height 400.
        if (state.itemCount != 0 && visibleCount != 0) {
            val view = recycler.getViewForPosition(0)
            measureChildWithMargins(view, 0, 0)
            when (orientation) {
                HORIZONTAL -> {
                    val childWidth = view.measuredWidth
                    val padding = (visibleCount - 1) / 2 * childWidth
                    recyclerView!!.setPadding(padding, 0, padding, 0)
                    width = childWidth * visibleCount
                }
                VERTICAL -> {
                    val childHeight = view.measuredHeight
                    val padding = (visibleCount - 1) / 2 * childHeight
                    recyclerView!!.setPadding(0, padding, 0, padding)
                    height = childHeight * visibleCount
                }
            }
        }
        setMeasuredDimension(width, height)
    }

    /**
     * Idle is reached after the snap helper's settle scroll, so the listener gets the position of
     * the item now centred.
     */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && onSelectListener != null) {
            onSelectListener!!.selected(recyclerView!!, getCurrentPosition())
        }
    }

    /**
     * A horizontal scroll step returns what super scrolled, after re-scaling the children at their
     * moved positions.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Scale uses child positions after super applies dx.
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleHorizontally()
        return scrolled
    }

    /**
     * Same order as horizontal scrolling: super moves the children before the scale is read from
     * their edges.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        scaleVertically()
        return scrolled
    }

    /**
     * 横向缩放
     */
    private fun scaleHorizontally() {
        // width here is half the list's width and shadows the manager's property. Scale falls
        // linearly from 1 at the centre to minScale at a distance of half-width or more. Example,
        // width 1000, minScale 0.6: a child centred at 250 is 250 from 500, so 1 - 0.4*250/500 =
        // 0.8; one centred at 0 gets 0.6.
        val width = width / 2.0f
        for (i in 0 until childCount) {
            val item = getChildAt(i) ?: continue
            val centerX = (getDecoratedRight(item) + getDecoratedLeft(item)) / 2.0f
            val scale = 1 + -1 * (1 - minScale) * min(width, abs(width - centerX)) / width
            item.scaleX = scale
            item.scaleY = scale
            if (alphaEnabled) {
                item.alpha = scale
            }
        }
    }

    /**
     * 竖向缩放
     */
    private fun scaleVertically() {
        // Same formula along Y with half the height. With alphaEnabled the scale also becomes the
        // alpha, so minScale 0.6 leaves edge items at 60% opacity.
        val height = height / 2.0f
        for (i in 0 until childCount) {
            val item = getChildAt(i) ?: continue
            val centerY = (getDecoratedBottom(item) + getDecoratedTop(item)) / 2.0f
            val scale = 1 + -1 * (1 - minScale) * min(height, abs(height - centerY)) / height
            item.scaleX = scale
            item.scaleY = scale
            if (alphaEnabled) {
                item.alpha = scale
            }
        }
    }

    /**
     * setVisibleCount is its only setter, so every build gets orientation VERTICAL, no reverse
     * layout, minScale 0.6, alpha on and no listener.
     */
    class Builder(private val context: Context) {
        private var orientation = RecyclerView.VERTICAL
        private var reverseLayout = false
        private var visibleCount = 3
        private var minScale = 0.6f
        private var alphaEnabled = true
        private var onSelectListener: OnSelectListener? = null

        fun setVisibleCount(count: Int): Builder {
            visibleCount = count
            return this
        }

        fun build(): PickerLayoutManager {
            val layoutManager = PickerLayoutManager(context, orientation, reverseLayout, visibleCount, minScale, alphaEnabled)
            layoutManager.setOnSelectListener(onSelectListener)
            return layoutManager
        }
    }

    /**
     * Receives the attached RecyclerView and the centred position each time scrolling becomes
     * idle.
     */
    interface OnSelectListener {
        fun selected(recyclerView: RecyclerView, position: Int)
    }

}
