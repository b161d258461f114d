/*
 * Input filter that replaces any inserted text that containsEmoji reports as holding emoji with an
 * empty string. Other text is kept unchanged, and a null source inserts nothing.
 */
package app.util

import android.text.InputFilter
import android.text.Spanned

/**
 * 输入过滤器
 */
class NoBlankInputFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
        if (null != source) {
            if (source.toString().containsEmoji()) return ""
            return source
        }
        return ""
    }

}
