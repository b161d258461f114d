/*
 * Extends EditText to report the full text after every edit to one replaceable String callback.
 * The first call to setAfterChangedListener installs a single TextWatcher and stores it in the
 * view's tag. Later calls only swap the callback, so a recycled view never collects extra
 * watchers.
 */
package com.zendelia.rxk.ui.main.work.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class EditTextWrapper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatEditText(context, attrs, defStyleAttr){

    /**
     * The watcher reads this field on every change, so a newly set listener takes effect at once.
     */
    private var afterChangedListener : ((String) -> Unit)? = null

    fun setAfterChangedListener(listener: (String) -> Unit) {
        afterChangedListener = listener
        // 已挂上的 TextWatcher 存放在 tag 中，存在时只替换回调
        val textWatcher = this.tag as? TextWatcher
        // Nothing to do here, because the watcher already installed reads afterChangedListener,
        // which was replaced above.
        if (textWatcher != null) {

        } else {
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    afterChangedListener?.invoke(s.toString())
                }

            };
            // The tag doubles as the "already installed" marker; if other code puts something else
            // in the tag, the next call adds a second watcher.
            this.tag = watcher
            addTextChangedListener(watcher);
        }
    }
}
