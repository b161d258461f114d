/*
 * Builds text in which one range shows in a given color.
 */
package com.zendelia.rxk.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

object SpanUtils {

    fun colorSpan(str: String?, @ColorInt color: Int, start: Int, length: Int): SpannableString {
        // For example, start 2 and length 3 color characters 2 to 4. A range past the end of the
        // text makes setSpan throw.
        val spannableString = SpannableString(str)
        //创建一个 ForegroundColorSpan, 需要的参数为想要的颜色
        val span = ForegroundColorSpan(color)
        //设置字体颜色,setSpan时需要指定的一个 Flag 参数，它表示的是处于[start, start + length)之间的文字，当其他地方插入相同格式的文字时的延伸情况
        spannableString.setSpan(span, start, length + start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)


        return spannableString
    }

}
