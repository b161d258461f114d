/*
 * Title bar widget that inflates its layout into itself and exposes setters for the cancel text,
 * the title and the right button. The init block inflates and binds the three child views, so
 * every setter relies on init having run. setRightStyle resolves the color with the given context,
 * while setRightClickable toggles the button's enabled state.
 */
package com.zendelia.rxk.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendelia.rxk.R

class CustomTitleView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    private lateinit var tvCancel: TextView
    private lateinit var tvTitle: TextView
    private lateinit var btRight: Button

    init {
        initViews(context)
    }

    fun initViews(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_title, this, true).apply {
            tvCancel = findViewById(R.id.tv_cancel)
            tvTitle = findViewById(R.id.tv_title)
            btRight = findViewById(R.id.bt_right)
        }
    }

    /**
     * textColorRes is a color resource id resolved through ContextCompat, whereas backgroundRes is
     * passed straight through as a drawable resource.
     */
    fun setRightStyle(context: Context, textColorRes: Int, backgroundRes: Int) {
        btRight.setBackgroundResource(backgroundRes)
        btRight.setTextColor(ContextCompat.getColor(context, textColorRes))
    }

    fun setCancelListener(listener: View.OnClickListener) {
        tvCancel.setOnClickListener(listener)
    }

    fun setRightClickable(clickable: Boolean) {
        btRight.isEnabled = clickable
    }

    fun setRightListener(listener: View.OnClickListener) {
        btRight.setOnClickListener(listener)
    }

    fun setRightText(text: String) {
        btRight.text = text
    }

    fun setTitleText(titleStr: String) {
        tvTitle.text = titleStr
    }
}
