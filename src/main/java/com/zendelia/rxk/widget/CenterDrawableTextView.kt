/*
 * Shifts the canvas before the normal TextView drawing so that a left or top compound drawable and
 * its text sit centred as one block. For a left drawable it adds the text width, the padding and
 * the drawable width, then translates horizontally by half of the space left over. For a top
 * drawable it does the same vertically, using the height of the text bounds. Both shifts apply
 * when both drawables are present.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A custom TextView that centers its drawable and its text.
 */
class CenterDrawableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        try {
            val drawables = this.compoundDrawables
            if (drawables.size == 4) {
                // 0: left drawable
                val drawableLs = drawables[0]
                if (drawableLs != null) {
                    val textWidth = paint.measureText(this.text.toString())

                    val start =
                        textWidth + compoundDrawablePadding + drawableLs.intrinsicWidth

                    // Example: a 300 px view with 100 px of text, 10 px of padding and a 40 px
                    // icon makes a 150 px block and a 75 px shift. A block wider than the view
                    // gives a negative shift.
                    canvas.translate((this.width - start) / 2, 0f)
                }

                // 1: top drawable
                val drawableTop: Drawable? = drawables[1]
                if (drawableTop != null) {
                    val rect = Rect()
                    paint.getTextBounds(this.text.toString(), 0, this.text.toString().length, rect)

                    val textHeight = rect.height()

                    val start = (textHeight + compoundDrawablePadding
                            + drawableTop.intrinsicHeight).toFloat()

                    canvas.translate(0f, (this.height - start) / 2)
                }
            }
        } catch (e: Exception) {
        }
        // Runs even if measuring throws, so the text is still drawn.
        super.onDraw(canvas)
    }
}
