/*
 * Provides a centred, 300dp-wide confirm dialog whose body comes from a subclass's
 * createContentView2 and whose single positive button is set up through setPositiveButton. The
 * button's text and listener must be set before initView runs, because they are read only there. A
 * tap first runs the listener and then dismisses, unless shouldDismissOnPositive is overridden to
 * return false.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.DrawableUtils2
import kotlinx.android.synthetic.main.dialog_confirm.*
import app.util.dpToPx

abstract class ConfirmDialog3 : BaseDialogFragment() {

    var title: String? = null
    private var positiveButtonText: String? = null
    var positiveListener: View.OnClickListener? = null

    /**
     * Stays null until initView binds it to the positive view.
     */
    var positiveButton: TextView? = null
        private set

    override fun initView(savedInstanceState: Bundle?) {
        title?.let { titleText.text = it }

        positiveButton = positiveText
        // A null or empty label hides the button entirely rather than showing a blank one.
        if (positiveButtonText.isNullOrEmpty()) {
            positiveText.visibility = View.GONE
        } else {
            positiveText.visibility = View.VISIBLE
            positiveText.text = positiveButtonText
        }

        context?.let {
            DrawableUtils2.setViewBackground(
                positiveText,
                ContextCompat.getColor(it, R.color.color_187DFF),
                20.dpToPx()
            )
        }

        // Clearing first stops a repeated initView from stacking a second content view.
        contentLayout.removeAllViews()
        contentLayout.addView(createContentView2())

        positiveText.setOnClickListener {
            positiveListener?.onClick(it)
            if (shouldDismissOnPositive()) dismiss()
        }
    }

    abstract fun createContentView2(): View

    open fun shouldDismissOnPositive() = true

    override fun getGravity() = Gravity.CENTER

    fun setPositiveButton(text: String?, listener: View.OnClickListener? = null) {
        positiveButtonText = text
        positiveListener = listener
    }

    override fun getLayoutId() = R.layout.dialog_confirm

    override fun initViews() = true

    override fun initData() = true

    override fun getDialogWidth(): Int = 300.dpToPx()

}
