/*
 * Draws a chart highlight marker as a speech bubble: a dot bitmap at the highlighted point, a
 * rounded rectangle with a stroked outline, and a triangular arrow linking the two, with the
 * inflated layout's text drawn inside the rectangle. refreshContent fills the date and amount text
 * from the entry's map data, and draw then decides whether the bubble sits above or below the dot
 * and whether it is centred on the dot or pinned to the left or right chart edge. All placement is
 * done by translating the canvas, which is saved first and restored at the end. Sizes are fixed dp
 * values converted to pixels once, during construction.
 */
package com.zendelia.rxk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.zendelia.rxk.R
import com.customer.entity.NewBusinessStatType
import com.zendelia.rxk.util.NumberFormatUtils
import com.zendelia.rxk.util.ResourceUtils
import app.util.getString

class DetailsMarkerView(context: Context, layoutResource: Int) :
    MarkerView(context, layoutResource) {

    companion object {
        /**
         * Rasterises the drawable at its intrinsic size; the drawable must exist and have a
         * positive intrinsic width and height, otherwise the !! or createBitmap throws.
         */
        private fun drawableToBitmap(context: Context, drawableId: Int): Bitmap {
            val drawable = ResourceUtils.getDrawable(drawableId)!!
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }

    /**
     * Converts dp to pixels and truncates the result: 10 dp at density 2.75 gives 27.5, which is
     * stored as 27.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    private val fillColor = 0xFFE6F1FF.toInt()
    private val strokeColor = 0xFF3490FF.toInt()

    /**
     * All five sizes are in pixels after conversion; arrowGap is only used when the bubble is
     * placed below the dot.
     */
    private val arrowHeight = dpToPx(10)
    private val arrowGap = dpToPx(8)
    private val arrowWidth = dpToPx(15)
    private val strokeWidth = dpToPx(1)
    private val cornerRadius = dpToPx(3).toFloat()

    private val dotBitmap: Bitmap by lazy {
        drawableToBitmap(context, R.drawable.shape_yuan)
    }

    /**
     * Reading the size here forces the lazy bitmap to load while the view is being constructed.
     */
    private val dotWidth = dotBitmap.width
    private val dotHeight = dotBitmap.height

    /**
     * Every path below the null check assumes posX and posY are the highlight point in chart
     * pixels; without a chart view, the base class's offset-based drawing is used instead.
     */
    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val chartView = chartView ?: run {
            super.draw(canvas, posX, posY)
            return
        }

        val bgPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = this@DetailsMarkerView.strokeWidth.toFloat()
            isAntiAlias = true
            color = strokeColor
        }

        val fillPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = fillColor
        }

        val drawPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = fillColor
        }

        val fWidth = width.toFloat()
        val fHeight = height.toFloat()

        // 保存画布状态
        val saveCount = canvas.save()
        canvas.translate(posX, posY)
        // 绘制焦点圆点
        canvas.drawBitmap(dotBitmap, -dotWidth / 2f, -dotHeight / 2f, null)
        // 新路径对象
        val fillPath = Path()
        // fillPath holds the arrow triangle to be filled, while borderPath holds only its two
        // slanted sides, so no line is stroked across the arrow's base.
        val borderPath = Path()

        // 圆点上方空间不足时，气泡显示在圆点下方
        if (posY < fHeight + arrowHeight + dotHeight + dotHeight / 2f) {
            // 画布平移到气泡底部
            canvas.translate(0f, fHeight + arrowHeight / 2f + arrowGap)

            // Below the dot, the bubble's top edge sits arrowHeight / 2 + arrowGap under the dot
            // centre and the arrow tip lands arrowGap - arrowHeight / 2 under it. The threshold is
            // fHeight + arrowHeight + 1.5 * dotHeight: with 120, 30 and 24 it is 186, so a point
            // at posY 150 gets the bubble underneath. Branches are tried in the order right,
            // middle, left.
            when {
                // 1. 右侧
                posX > chartView.width - (fWidth / 2) -> {
                    // 圆点到图表右边缘的距离
                    val translateX = chartView.width - posX
                    // 画布平移，对应气泡和箭头的基准
                    canvas.translate(-(fWidth / 2 - translateX), 0f)
                    // 顶部箭头（与气泡平移同步）
                    fillPath.moveTo(fWidth / 2f - translateX, -(arrowHeight + fHeight)) // 箭头顶点
                    // Right edge case: shifting left by fWidth / 2 - translateX puts the bubble's
                    // right edge on the chart's right edge, while the tip at x = fWidth / 2 -
                    // translateX still points at the dot. For chart width 1000, fWidth 200 and
                    // posX 950, translateX is 50, the bubble centre moves to 900, and the tip
                    // offset 50 lands on 950.
                    fillPath.lineTo(arrowWidth / 2f, -(fHeight - strokeWidth)) // 气泡顶部右侧
                    fillPath.lineTo(-arrowWidth / 2f, -(fHeight - strokeWidth)) // 气泡顶部左侧
                    borderPath.moveTo(fWidth / 2f - translateX, -(arrowHeight + fHeight))
                    borderPath.lineTo(arrowWidth / 2f, -fHeight)
                    borderPath.moveTo(fWidth / 2f - translateX, -(arrowHeight + fHeight))
                    borderPath.lineTo(-arrowWidth / 2f, -fHeight)

                }
                // 2. 中间（posX > fWidth / 2）
                posX > fWidth / 2 -> {
                    // Middle case: the bubble stays centred on the dot and the arrow is symmetric
                    // about x = 0.
                    fillPath.moveTo(0f, -(arrowHeight + fHeight))
                    fillPath.lineTo(arrowWidth / 2f, -(fHeight - strokeWidth))
                    fillPath.lineTo(-arrowWidth / 2f, -(fHeight - strokeWidth))
                    fillPath.lineTo(0f, -(arrowHeight + fHeight))

                    borderPath.moveTo(0f, -(arrowHeight + fHeight))
                    borderPath.lineTo(arrowWidth / 2f, -fHeight)
                    borderPath.moveTo(0f, -(arrowHeight + fHeight))
                    borderPath.lineTo(-arrowWidth / 2f, -fHeight)
                    borderPath.lineTo(0f, -(arrowHeight + fHeight))
                }
                // 3. 左侧（posX <= fWidth / 2）
                else -> {
                    // Left edge case: shifting right by fWidth / 2 - posX puts the bubble's left
                    // edge at the chart's x = 0. With fWidth 200 and posX 40 the shift is 60, and
                    // the tip at -60 lands back on the dot.
                    val translateX = fWidth / 2 - posX
                    // 画布平移，对应气泡和箭头的基准
                    canvas.translate(translateX, 0f)
                    // 顶部箭头（与气泡平移同步）
                    fillPath.moveTo(-translateX, -(arrowHeight + fHeight))
                    fillPath.lineTo(arrowWidth / 2f, -(fHeight - strokeWidth))
                    fillPath.lineTo(-arrowWidth / 2f, -(fHeight - strokeWidth))
                    borderPath.moveTo(-translateX, -(arrowHeight + fHeight))
                    borderPath.lineTo(arrowWidth / 2f, -fHeight)
                    borderPath.moveTo(-translateX, -(arrowHeight + fHeight))
                    borderPath.lineTo(-arrowWidth / 2f, -fHeight)
                }
            }

            // 绘制矩形（气泡主体）
            val rectF = RectF(-fWidth / 2, -fHeight, fWidth / 2, 0f)
            // The outline is stroked after the fill so it stays visible. The arrow fill, whose
            // base lies strokeWidth inside the rectangle, then covers the outline between the
            // arrow's feet, and the arrow sides are stroked last.
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint)
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgPaint)
            // 绘制箭头
            canvas.drawPath(fillPath, drawPaint)
            canvas.drawPath(borderPath, bgPaint)

            // Moves the origin to the bubble's left edge, 5 pixels above its top, where
            // draw(canvas) below renders the inflated layout.
            canvas.translate(-fWidth / 2, -(fHeight + 5))
        } else {
            // Above the dot, the bubble's bottom edge sits arrowHeight + dotHeight / 2 above the
            // dot centre, so the arrow tip at fHeight + arrowHeight lands on the top of the dot.
            canvas.translate(0f, -fHeight - arrowHeight - dotHeight / 2f)

            when {
                // Here the left case is tested first, with a strict comparison. If the chart is
                // narrower than the bubble, this order decides which edge the bubble is pinned to,
                // and it differs from the below-dot branch.
                posX < fWidth / 2 -> {
                    val translateX = fWidth / 2 - posX
                    canvas.translate(translateX, 0f)

                    fillPath.moveTo(-translateX, fHeight + arrowHeight)
                    fillPath.lineTo(arrowWidth / 2f, fHeight - strokeWidth)
                    fillPath.lineTo(-arrowWidth / 2f, fHeight - strokeWidth)
                    borderPath.moveTo(-translateX, arrowHeight + fHeight)
                    borderPath.lineTo(arrowWidth / 2f, fHeight)
                    borderPath.moveTo(-translateX, arrowHeight + fHeight)
                    borderPath.lineTo(-arrowWidth / 2f, fHeight)

                }

                posX > chartView.width - (fWidth / 2) -> {
                    val translateX = chartView.width - posX
                    canvas.translate(-(fWidth / 2 - translateX), 0f)

                    fillPath.moveTo(fWidth / 2f - translateX, arrowHeight + fHeight)
                    fillPath.lineTo(arrowWidth / 2f, fHeight - strokeWidth)
                    fillPath.lineTo(-arrowWidth / 2f, fHeight - strokeWidth)

                    borderPath.moveTo(fWidth / 2f - translateX, arrowHeight + fHeight)
                    borderPath.lineTo(arrowWidth / 2f, fHeight)
                    borderPath.moveTo(fWidth / 2f - translateX, arrowHeight + fHeight)
                    borderPath.lineTo(-arrowWidth / 2f, fHeight)
                }

                else -> {
                    fillPath.moveTo(0f, arrowHeight + fHeight)
                    fillPath.lineTo(arrowWidth / 2f, fHeight - strokeWidth)
                    fillPath.lineTo(-arrowWidth / 2f, fHeight - strokeWidth)

                    borderPath.moveTo(0f, arrowHeight + fHeight)
                    borderPath.lineTo(arrowWidth / 2f, fHeight)
                    borderPath.moveTo(0f, arrowHeight + fHeight)
                    borderPath.lineTo(-arrowWidth / 2f, fHeight)
                }
            }

            val rectF = RectF(-fWidth / 2, 0f, fWidth / 2, fHeight)
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint)
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgPaint)

            canvas.drawPath(fillPath, drawPaint)
            canvas.drawPath(borderPath, bgPaint)

            // Leaves the origin at the bubble's top-left corner for the layout drawing.
            canvas.translate(-fWidth / 2, 0f)
        }

        // View.draw renders the inflated layout's children at the current origin, on top of the
        // bubble; restoreToCount then undoes every translate so that later chart drawing is
        // unaffected.
        draw(canvas)
        canvas.restoreToCount(saveCount)

    }


    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Expects the entry data to be a map holding type and key values. A failed cast or any
        // other exception is printed and leaves the previous text in place, and super still runs.
        try {
            val className: MutableMap<String, Any> = e.data as MutableMap<String, Any>
            val classText =
                when (getString(className, "type")) {
                    NewBusinessStatType.NEW_CONTRACT_AMOUNT.code -> NewBusinessStatType.NEW_CONTRACT_AMOUNT.desc
                    NewBusinessStatType.NEW_INCOME_AMOUNT.code -> NewBusinessStatType.NEW_INCOME_AMOUNT.desc
                    NewBusinessStatType.NEW_LOAN_AMOUNT.code -> NewBusinessStatType.NEW_LOAN_AMOUNT.desc
                    NewBusinessStatType.NEW_BACK_AMOUNT.code -> NewBusinessStatType.NEW_BACK_AMOUNT.desc
                    else -> null
                }
            findViewById<TextView>(R.id.dayText).text = "日期：${getString(className, "key")}"
            // Amounts of the NEW_BACK_AMOUNT type are labelled in yuan and all other types in
            // units of ten thousand; the y value is only formatted, not scaled.
            findViewById<TextView>(R.id.moneyText).text =
                if (getString(className, "type") == NewBusinessStatType.NEW_BACK_AMOUNT.code) {
                    "金额(元)：${NumberFormatUtils.formatFloorTwoDecimals(e.y.toDouble())}"
                } else {
                    "金额(万)：${NumberFormatUtils.formatFloorTwoDecimals(e.y.toDouble())}"
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The base class re-measures and lays out the marker, so width and height reflect the new
        // text before draw uses them.
        super.refreshContent(e, highlight)
    }

    /**
     * Centres the marker over the point with its bottom edge on it; width / 2 is integer division,
     * so a width of 201 gives -100.
     */
    override fun getOffset(): MPPointF = MPPointF(-(width / 2).toFloat(), -height.toFloat())
}
