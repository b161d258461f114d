package com.zendelia.rxk.util

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import androidx.annotation.ColorInt
import com.zendelia.rxk.app.BaseApp

/*Drawable相关*/
object DrawableUtils {
    /**
     * Resolves a color resource id through the application context.
     */
    fun getColor(color: Int):Int{
       return BaseApp.context.getColor(color)
    }
    /**
     * 创建一个统一圆角的ShapeDrawable
     * @param colorRes 颜色值
     * @param cornerRadiusDp 圆角大小（单位：dp）
     */
    fun createUniformCornerDrawable(@ColorInt colorRes: Int, cornerRadiusDp: Int): ShapeDrawable {
        // 创建统一圆角的数组（8个值都相同）
        val radius = FloatArray(8) { cornerRadiusDp.toFloat() }
        // The value is assigned straight to paint.color, so it must already be a color int (e.g.
        // from getColor2).
        return createCornerDrawable(colorRes, radius)
    }

    /**
     * 创建不同圆角的ShapeDrawable
     * @param colorRes 颜色值
     * @param corners 圆角数组（8个值，四个角各自的 x/y 半径，单位：dp）
     */
    fun createCornerDrawable(@ColorInt colorRes: Int, corners: FloatArray): ShapeDrawable {
        // 单位转换
        val convertedCorners = FloatArray(corners.size) { i ->
            dpToPx(corners[i])
        }

        // Eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left. With
        // null inset, the shape is filled solid.
        return ShapeDrawable(RoundRectShape(convertedCorners, null, null)).apply {
            paint.color = colorRes
            paint.style = Paint.Style.FILL
        }
    }

    /**
     * 使用 GradientDrawable 创建带边框的圆角背景
     * @param strokeColor 边框颜色
     * @param fillColor 填充颜色
     * @param radiusDp 圆角半径（dp）
     */
    fun createStrokeDrawable(strokeColor: Int,fillColor:Int, radiusDp: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(fillColor)
            // With density 2.0, radiusDp 8 gives 16px.
            cornerRadius = dpToPx(radiusDp.toFloat())
            // The width is truncated: 1dp at density 1.5 gives 1.5, then 1px.
            setStroke(dpToPx(1f).toInt(), strokeColor)
        }
    }
    @SuppressLint("NewApi")
    fun setBackgroundForViews(drawable: Drawable, vararg views: View) {
        // Each view receives its own instance built from the drawable's constant state.
        views.forEach {
            it.background = drawable.constantState?.newDrawable() ?: drawable
        }
    }
}
