/*
 * Inflates a title row whose title, content text, divider visibility and trailing arrow come from
 * XML attributes read once in init. Only the content TextView is kept as a field, so later code
 * can change its text and click handler but not the title, divider or arrow.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendelia.rxk.R
import app.util.setRightDrawable
import app.util.setRightDrawableRes

/**
 * 选择类内容布局：标题 + 内容文本 + 可选右侧箭头与分割线。
 * 所有文字内容均可按需外部设置，不写死。
 */
class ContentChoiceLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val contentView: TextView

    init {
        LayoutInflater.from(context).inflate(2131558799, this, true)
        val t_title = findViewById<TextView>(R.id.t_title)
        val v_line = findViewById<View>(R.id.v_line)
        contentView = findViewById(R.id.tvContent)

        val t_a =
            context.obtainStyledAttributes(attrs, R.styleable.ContentChoiceLayout)
        // Missing strings come back null, which leaves the views empty. Arrow and divider both
        // default to shown when their attributes are absent.
        val p_title = t_a.getString(3)
        val p_content = t_a.getString(0)
        val p_arrow = t_a.getBoolean(2, true)
        val p_visible = t_a.getBoolean(1, true)
        t_a.recycle()

        t_title.text = p_title
        contentView.text = p_content
        v_line.visibility = if (p_visible) VISIBLE else GONE
        if (p_arrow) {
            contentView.setRightDrawableRes(2131689642)
        } else {
            // Without the arrow, the right drawable is cleared explicitly.
            contentView.setRightDrawable(null)
        }
    }

    /** 读取/设置内容文本。 */
    var contentStr: String
        get() = contentView.text.trim().toString()
        set(value) {
            // Text is stored untrimmed but read back trimmed, so " a " reads back as "a".
            contentView.text = value
        }

    fun setOnContentListener(listener: View.OnClickListener) {
        // Only the content text is clickable, not the whole row.
        contentView.setOnClickListener(listener)
    }
}
