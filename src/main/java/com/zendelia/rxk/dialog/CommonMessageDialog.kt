/*
 * A centered message dialog whose title, content, close label, close listener and style are stored
 * by chained setters and read only in initView, so they take effect only when set before the view
 * is created. initView applies the style, fills the texts and wires the close button, whose click
 * runs the stored listener and then dismisses. Every close-button setter variant funnels into
 * setClose.
 */
package com.zendelia.rxk.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.util.dpToPx
import app.util.setTextAutoGravity
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import kotlinx.android.synthetic.main.d_common_message.*

class CommonMessageDialog : BaseDialogFragment() {

    private var title: String? = null
    private var content: String? = null
    private var closeButtonText: String = "关闭"
    private var closeListener: View.OnClickListener? = null
    private var style: LoginType = LoginType.COMMON

    // Leaves 64dp of the screen width unused; at a density of 3 on a 1080px screen this gives 1080
    // - 192 = 888px.
    override fun getDialogWidth(): Int {
        val widthPixels = resources.displayMetrics.widthPixels
        return widthPixels - 64.dpToPx
    }

    fun setTitle(title: String?): CommonMessageDialog {
        this.title = title
        return this
    }

    fun setStyle(style: LoginType): CommonMessageDialog {
        this.style = style
        return this
    }

    // Uses the layout's view references, so it can run only once the view exists; the FORCE_LOGIN
    // branch also reads content, so setContent must come first to affect the text color.
    private fun applyStyle() {
        when (style) {

            LoginType.COMMON -> {
                contentText.setTextColor(Color.parseColor("#303542"))

                //关闭按钮
                closeText.setTextColor(Color.parseColor("#FFFFFFFF"))
                closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                closeText.setBackgroundResource(R.drawable.shape_bg_login_button)
                (closeText.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 16.dpToPx
                closeText.layoutParams.height = 36.dpToPx

                dividerView.visibility = View.INVISIBLE
            }

            LoginType.FORCE_LOGIN -> {
                // A null content counts as length 0; 41 or more characters switch to the lighter
                // color.
                if ((content?.length ?: 0) > 40) {
                    contentText.setTextColor(Color.parseColor("#A0A4AF"))
                } else {
                    contentText.setTextColor(Color.parseColor("#303542"))
                }

                //关闭按钮
                closeText.setTextColor(Color.parseColor("#3490FF"))
                closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                closeText.setBackgroundDrawable(null)
                (closeText.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0.dpToPx
                closeText.layoutParams.height = 48.dpToPx

                dividerView.visibility = View.VISIBLE
            }
        }
    }


    fun setContent(content: String?): CommonMessageDialog {
        this.content = content
        return this
    }

    // A null text restores the default label, and the listener always replaces the previous one,
    // so passing null clears it.
    fun setClose(text: String? = null, listener: View.OnClickListener? = null): CommonMessageDialog {
        closeButtonText = text ?: "关闭"
        closeListener = listener
        return this
    }

    // Each alias sets both fields, so later calls reset earlier ones: withCloseAction(l) followed
    // by withCloseText("OK") leaves no listener, and show(...) only configures the button rather
    // than displaying the dialog.
    fun setCloseButton(text: String?, listener: View.OnClickListener? = null) = setClose(text, listener)
    fun setConfirmButton(text: String?, listener: View.OnClickListener? = null) = setClose(text, listener)
    fun setPositiveButton(text: String?, listener: View.OnClickListener? = null) = setClose(text, listener)
    fun withCloseButton(text: String?) = setClose(text)
    fun withCloseText(text: String?) = setClose(text)
    fun withCloseAction(listener: View.OnClickListener?) = setClose(null, listener)
    fun show(text: String?) = setClose(text)
    fun show(listener: View.OnClickListener?) = setClose(null, listener)


    override fun getLayoutId2(): Int {
        return R.layout.d_common_message
    }

    override fun initViews(): Boolean {
        return false
    }

    override fun getGravity(): Int = Gravity.CENTER
    override fun initData(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        applyStyle()

        // A null title or content leaves whatever text the layout defines.
        title?.let { titleText.text = it }
        content?.let { contentText.setTextAutoGravity(it) }
        closeText.text = closeButtonText
        closeText.setOnClickListener {
            // The listener runs before dismissDialog(), while the dialog is still showing.
            closeListener?.onClick(it)
            dismissDialog()
        }
    }
}
