/*
 * Text view that loads a font from the app's assets during construction and applies it, keeping
 * the default typeface if loading throws.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DinTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Runs for every constructor overload, so views inflated from XML also get the font.
     */
    init {
        setDinFont()
    }

    private fun setDinFont() {
        try {
            // 加载assets/fonts/din.otf字体文件
            val typeface = Typeface.createFromAsset(context.assets, "fonts/din.otf")
            // 为当前控件设置字体
            setTypeface(typeface)
        } catch (e: Exception) {
        }
    }
}
