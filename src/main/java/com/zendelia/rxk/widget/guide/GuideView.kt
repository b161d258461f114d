/*
 * Full-screen overlay that dims everything behind a translucent layer and cuts a see-through hole
 * over one rectangle, to spotlight a target. Callers pass the rectangle and the corner radius
 * through setHighlight, which stores them and schedules a redraw. onDraw paints nothing until a
 * rectangle has been set. The hole is made by drawing the shape with a fully transparent paint in
 * SRC_OUT mode on a software layer, which clears those pixels instead of painting over them.
 */
package com.zendelia.rxk.widget.guide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.zendelia.rxk.util.getStatusBarHeight

class GuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    /**
     * Null until setHighlight is called, and while it is null onDraw draws nothing.
     */
    private var highlightRect: Rect? = null
    private var cornerRadius = 0f
    private var screenWidth = 0f
    private var screenHeight = 0f
    private val paint by lazy {
        Paint()
    }
    private val path by lazy {
        Path()
    }
    private val xfermode by lazy {
        PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    }

    init {
        context.resources?.displayMetrics?.let {
            screenWidth = it.widthPixels.toFloat()
            // The bounds are read from the display metrics once at construction, and the status
            // bar height is added so the dim layer also covers that strip.
            screenHeight = it.heightPixels.toFloat() + getStatusBarHeight()
        }
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setLayerType(LAYER_TYPE_SOFTWARE, null) // 确保使用软件渲染以支持PorterDuff
        setOnClickListener { onViewClicked(it) }
    }

    fun setHighlight(
        hitRect: Rect,
        cornerRadius: Float,
    ) {
        this.cornerRadius = cornerRadius
        this.highlightRect = hitRect
        invalidate() // 触发重绘
        requestLayout() // 确保视图重新布局
    }

    override fun onDraw(canvas: Canvas) {
        highlightRect?.let { rect ->
            paint.alpha = (255 * 0.63).toInt()  // 设置背景透明度
            canvas.drawRect(0f, 0f, screenWidth, screenHeight, paint) // 绘制背景

            paint.alpha = 0 // 透明以裁剪高光区域
            // With SRC_OUT and a source alpha of 0, the result inside the shape is zero, so
            // drawing the path erases the veil there.
            paint.xfermode = xfermode // 设置PorterDuff模式

            // The path is reused, so resetting it stops earlier highlight shapes from piling up.
            path.reset()
            // The radius pairs run top-left, top-right, bottom-right, bottom-left, so only the top
            // corners are rounded and the bottom edge stays square.
            path.addRoundRect(
                rect.left.toFloat(),
                rect.top.toFloat(),
                rect.right.toFloat(),
                rect.bottom.toFloat(),
                floatArrayOf(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0f,
                    0f,
                    0f,
                    0f
                ),
                Path.Direction.CW
            )
            canvas.drawPath(path, paint) // 绘制裁剪掉的高光区域
        }
    }

    private fun onViewClicked(view: View?) {
    }

}
