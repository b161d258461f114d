/*
 * Inflates a titled pair of EditTexts for a low and a high value, sets both up from XML attributes
 * in init, and then exposes their text as string properties. From XML, both fields share one max
 * length, defaulting to 1000, and one enabled flag, so they are limited and enabled together. The
 * divider's visibility comes from its own flag, which defaults to shown.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R
import app.util.setMaxLength

/**
 * 双框输入布局：标题 + 低位/高位两个输入框 + 可选分割线。
 */
class ContentTwoInputLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val lowInput: EditText
    private val highInput: EditText

    init {
        LayoutInflater.from(context).inflate(2131558801, this, true)
        val t_title = findViewById<TextView>(R.id.t_title)
        val v_line = findViewById<View>(R.id.v_line)
        lowInput = findViewById(R.id.etLowContent)
        highInput = findViewById(R.id.etHighContent)

        val t_a =
            context.obtainStyledAttributes(attrs, R.styleable.ContentTwoInputLayout)
        // Absent string attributes come back null, which leaves the title, hints and text empty.
        val p_title = t_a.getString(7)
        val p_lowStr = t_a.getString(4)
        val p_lowHint = t_a.getString(3)
        val p_highStr = t_a.getString(2)
        val p_highHint = t_a.getString(1)
        val p_visible = t_a.getBoolean(5, true)
        val p_maxLength = t_a.getInt(6, 1000)
        val p_enabled = t_a.getBoolean(0, true)
        t_a.recycle()

        t_title.text = p_title

        lowInput.hint = p_lowHint
        lowInput.setText(p_lowStr)

        lowInput.setMaxLength(p_maxLength)

        highInput.hint = p_highHint
        highInput.setText(p_highStr)

        highInput.setMaxLength(p_maxLength)

        v_line.visibility = if (p_visible) VISIBLE else GONE
        // Disabling only blocks user editing; the properties below still read and write the text.
        lowInput.isEnabled = p_enabled
        highInput.isEnabled = p_enabled
    }

    /** 低位输入字段的当前文本。 */
    var lowContent: String
        get() {
            // Returns the raw text without trimming, so surrounding spaces stay; an empty field
            // gives "".
            return lowInput.text.toString()
        }
        set(content) {
            // Sets the text from code, so it works even while the field is disabled.
            lowInput.setText(content)
        }

    /** 高位输入字段的当前文本。 */
    var highContent: String
        get() {
            return highInput.text.toString()
        }
        set(content) {
            highInput.setText(content)
        }
}
