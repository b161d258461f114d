package com.zendelia.rxk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * 通讯录右侧的字母索引条：按住或滑动时回调所在字母，并在浮层 TextView 中显示该字母
 */
class SideIndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface OnSideIndexChangedListener {
        fun onSideIndexChanged(index: String, position: Int)
    }

    private val indexes = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = 12 * context.resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    private var overlay: TextView? = null
    private var listener: OnSideIndexChangedListener? = null
    private var current = -1

    fun setOverlayTextView(view: TextView?) {
        overlay = view
    }

    fun setOnIndexChangedListener(l: OnSideIndexChangedListener?) {
        listener = l
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = height.toFloat() / indexes.size
        indexes.forEachIndexed { i, text ->
            val y = itemHeight * i + (itemHeight - paint.descent() - paint.ascent()) / 2
            canvas.drawText(text, width / 2f, y, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val index = (event.y / height * indexes.size).toInt().coerceIn(0, indexes.size - 1)
                if (index != current) {
                    current = index
                    overlay?.text = indexes[index]
                    overlay?.visibility = VISIBLE
                    listener?.onSideIndexChanged(indexes[index], index)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                overlay?.visibility = GONE
            }
        }
        return true
    }
}
