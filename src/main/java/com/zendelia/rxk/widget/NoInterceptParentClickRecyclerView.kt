/*
 * A RecyclerView that passes a tap on its own area on to an ancestor view as a click, so a list
 * nested inside a clickable row does not swallow the row's click. Its own touch listener records
 * where the finger went down. On release, if the finger moved less than 3dp on both axes, it calls
 * performClick on the target and consumes the event. Otherwise the events go on to normal
 * RecyclerView handling.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.rxk.R
import kotlin.math.abs
import app.util.dpToPx

/**
 * 避免拦截父view的点击事件
 */
class NoInterceptParentClickRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), View.OnTouchListener {
    private var downX = 0f
    private var downY = 0f
    private var clickThrough: Boolean = true

    init {
        setOnTouchListener(this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoInterceptParentClickRecyclerView)
        // When true (the default), the target is the enclosing item view of an outer RecyclerView.
        // When false, it is simply the direct parent.
        clickThrough = typedArray.getBoolean(0, true)
        typedArray.recycle()
    }

    /**
     * Climbs until it finds a view whose own parent is a RecyclerView. For example, starting at a
     * LinearLayout inside a CardView that sits in an outer list returns the CardView. It returns
     * null when the chain ends first.
     */
    private fun findClickableParent(parent: ViewParent?): View? {
        val finalParent = parent?.parent ?: return null
        return if (finalParent is RecyclerView && parent is View) {
            parent
        } else {
            findClickableParent(finalParent)
        }
    }

    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        // Returning false while disabled leaves the touch to the RecyclerView's default handling.
        if (!isEnabled) return false
        if (event?.action == MotionEvent.ACTION_DOWN) {
            downX = event.rawX
            downY = event.rawY
        } else if (event?.action == MotionEvent.ACTION_UP) {
            val dx = abs(downX - event.rawX)
            val dy = abs(downY - event.rawY)
            // Raw screen coordinates are used, so the movement is measured independently of any
            // scrolling of this list.
            if (dx < 3.dpToPx && dy < 3.dpToPx) {
                val performView =
                    if (clickThrough) findClickableParent(parent) else parent as? View
                if (performView != null) {
                    performView.performClick()
                    // Consuming the up event keeps the list's own handling from acting on the same
                    // tap.
                    return true
                }
            }
        }
        return false
    }
}
