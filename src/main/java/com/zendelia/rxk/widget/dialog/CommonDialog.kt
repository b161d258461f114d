/*
 * Builds a centred alert dialog from an inflated layout on a white rounded background that is 72%
 * of the screen wide. Constructing the Builder creates the dialog and its content view. Each
 * setter then reveals and fills one part of that view (title, text or input, left, right or single
 * button) and returns the Builder for chaining, and showDialog shows the dialog. A button click
 * runs the caller's listener first and then dismisses the dialog.
 */
package com.zendelia.rxk.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.lljjcoder.style.citypickerview.R
import com.zendelia.rxk.util.getScreenWidth
import com.zendelia.rxk.util.DrawableUtils

class CommonDialog private constructor(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    companion object

    /**
     * Property initializers run in order, so dialog already exists when the contentView block adds
     * the layout and listeners to it.
     */
    class Builder @SuppressLint("InflateParams") constructor(context: Context) {
        private val dialog = CommonDialog(context, 2131951858)
        private val contentView: View = run {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val ret = inflater.inflate(2131558584, null, false)
            val drawable = DrawableUtils.createUniformCornerDrawable(DrawableUtils.getColor(R.color.white), 12)
            DrawableUtils.setBackgroundForViews(drawable, ret)
            // Width is a fixed share of the screen: a screen 1080 px wide gives
            // (1080*0.72).toInt() = 777.
            dialog.addContentView(ret, ViewGroup.LayoutParams((getScreenWidth() * 0.72).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
            // With cancel off, back alone would not close the dialog; the key listener below still
            // dismisses it on back, and setCancelable can turn both flags on.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog: DialogInterface, keyCode: Int, event: KeyEvent -> handleBackKey(dialog, keyCode, event) })
            ret
        }

        /**
         * Consumes only the ACTION_DOWN of the back key and dismisses through the given
         * DialogInterface; other keys return false and follow the normal handling.
         */
        private fun handleBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            //监听返回事件
            if (KeyEvent.KEYCODE_BACK == keyCode && event.action == KeyEvent.ACTION_DOWN) {
                dialog.dismiss()
                return true
            }
            return false
        }

        /**
         * The listener runs before the dismiss, so it sees the dialog still showing; a null
         * listener just closes the dialog.
         */
        private fun onLeftClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            listener?.onClick(v)
            builder.dismissDialog()
        }

        private fun onSingleClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            listener?.onClick(v)
            builder.dismissDialog()
        }

        private fun onRightClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            listener?.onClick(v)
            builder.dismissDialog()
        }

        /**
         * The isShowing check leaves a dialog that is already closed alone.
         */
        private fun dismissDialog() {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

        /**
         * Showing either button also shows the option row that holds both. A repeated call
         * replaces the text and click listener.
         */
        fun setLeftButton(button: String, listener: View.OnClickListener?) = apply {
            contentView.findViewById<LinearLayout>(R.id.ll_common_option_group).visibility = View.VISIBLE
            val tvLeft = contentView.findViewById<TextView>(R.id.btn_common_option_left)
            tvLeft.visibility = View.VISIBLE
            tvLeft.text = button
            tvLeft.setOnClickListener { v: View -> onLeftClick(listener, this, v) }
        }

        fun setRightButton(button: String, listener: View.OnClickListener?) = apply {
            contentView.findViewById<LinearLayout>(R.id.ll_common_option_group).visibility = View.VISIBLE
            //btn_common_option_right
            val tvRight = contentView.findViewById<TextView>(R.id.btn_common_option_right)
            tvRight.visibility = View.VISIBLE
            tvRight.text = button
            tvRight.setOnClickListener { v: View -> onRightClick(listener, this, v) }
        }

        /**
         * Uses the right-hand button alone and hides the left button and the spacer between them.
         * A later setLeftButton call shows the left button again but not the spacer.
         */
        fun setSingleButton(button: String, listener: View.OnClickListener?, isTextColorRed: Boolean)= apply{
            contentView.findViewById<LinearLayout>(R.id.ll_common_option_group).visibility = View.VISIBLE
            //btn_common_option_right
            val tvRight = contentView.findViewById<TextView>(R.id.btn_common_option_right)
            val tvLeft = contentView.findViewById<TextView>(R.id.btn_common_option_left)
            val vSpace = contentView.findViewById<View>(R.id.v_space)
            tvLeft.visibility = View.GONE
            vSpace.visibility = View.GONE
            tvRight.visibility = View.VISIBLE
            tvRight.text = button
            tvRight.setOnClickListener { v: View -> onSingleClick(listener, this, v)}
        }

        /**
         * Sets back-cancel and outside-touch cancel to the same value.
         */
        fun setCancelable(cancelable: Boolean)= apply{
            if (dialog != null) {
                dialog.setCancelable(cancelable)
                dialog.setCanceledOnTouchOutside(cancelable)
            }
        }

        /**
         * contentType 0 shows static text. 1 shows an input box with a stroked background and puts
         * content in its hint, not its text. Any other value changes nothing.
         */
        fun setContent(content: String, contentType: Int) = apply{
            when(contentType){
                0->{
                    val tvContent = contentView.findViewById<TextView>(R.id.tv_common_content)
                    tvContent.visibility = View.VISIBLE
                    tvContent.text = content
                }
                1->{
                    val etContent = contentView.findViewById<EditText>(R.id.et_common_content)
                    DrawableUtils.setBackgroundForViews(DrawableUtils.createStrokeDrawable(DrawableUtils.getColor(2131099692),DrawableUtils.getColor(R.color.white),4),etContent)
                    etContent.visibility = View.VISIBLE
                    etContent.hint = content
                }
            }
        }

        /**
         * An empty title is ignored, so the title view keeps the state the layout gives it.
         */
        fun setTitle(title: String) = apply{
            if (TextUtils.isEmpty(title)) return@apply
            val tvTitle = contentView.findViewById<TextView>(R.id.tv_common_title)
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }

        /**
         * Shows the dialog only when it is not already showing and returns it in either case, so
         * callers can keep it to dismiss later.
         */
        fun showDialog(): Dialog {
            if (dialog != null && !dialog.isShowing) {
                dialog.show();
            }
            return dialog
        }
    }
}
