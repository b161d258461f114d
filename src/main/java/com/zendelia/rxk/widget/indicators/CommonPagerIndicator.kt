package com.zendelia.rxk.widget.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * 以一张图作指示器，随翻页在标题间滑动。mode 为 MODE_EXACTLY 时宽 drawableWidth、居中于标题，
 * 否则与标题等宽；底边距控件底部 yOffset，水平再偏移 xOffset
 */
class CommonPagerIndicator(context: Context?) : View(context), IPagerIndicator {

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_WRAP_CONTENT = 1
        const val MODE_EXACTLY = 2
    }

    var mode: Int = MODE_MATCH_EDGE
    var indicatorDrawable: Drawable? = null
    var drawableWidth: Int = 0
    var drawableHeight: Int = 0
    var yOffset: Float = 0f
    var xOffset: Float = 0f

    private var positions: List<PositionData> = emptyList()
    private var position = 0
    private var offset = 0f

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = ArrayList(dataList)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = indicatorDrawable ?: return
        if (positions.isEmpty()) return
        val last = positions.size - 1
        val from = positions[position.coerceIn(0, last)]
        val to = positions[(position + 1).coerceIn(0, last)]
        val left: Float
        val right: Float
        when (mode) {
            MODE_EXACTLY -> {
                val center = from.centerX() + (to.centerX() - from.centerX()) * offset
                left = center - drawableWidth / 2f
                right = center + drawableWidth / 2f
            }
            MODE_WRAP_CONTENT -> {
                left = from.contentLeft + (to.contentLeft - from.contentLeft) * offset
                right = from.contentRight + (to.contentRight - from.contentRight) * offset
            }
            else -> {
                left = from.left + (to.left - from.left) * offset
                right = from.right + (to.right - from.right) * offset
            }
        }
        val bottom = height - yOffset
        drawable.setBounds(
            (left + xOffset).toInt(), (bottom - drawableHeight).toInt(),
            (right + xOffset).toInt(), bottom.toInt()
        )
        drawable.draw(canvas)
    }
}
