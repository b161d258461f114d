/*
 * Builds a full-width dialog pinned to the bottom of the window, with up to eight option rows and
 * a cancel row. Constructing the Builder inflates the layout, wires the cancel row and sets up the
 * window. Each setOptionX call reveals the option group and one row, then wires its click to the
 * caller's listener followed by a dismiss. The cancel row only dismisses. The option setters set
 * no text, so the labels come from the layout.
 */
package com.zendelia.rxk.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.zendelia.rxk.R

class CustomerMoreDialog private constructor(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId) {

    @SuppressLint("ResourceType")
    class Builder @SuppressLint("InflateParams") constructor(context: Context) {
        private val dialog = CustomerMoreDialog(context, 2131951858)
        /**
         * Runs at construction, after dialog is created, since both adding the view and the window
         * setup need the dialog.
         */
        private val contentView: View = run {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val ret = inflater.inflate(2131558576, null, false)
            dialog.addContentView(ret, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog.setCancelable(false)
            // Outside touches close the dialog, while back is left to the key listener below.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setOnKeyListener { dialog: DialogInterface, keyCode: Int, event: KeyEvent -> handleBackKey(dialog, keyCode, event) }
            // The cancel row is wired once per Builder and needs no setter call.
            ret.findViewById<TextView>(R.id.tv_option_group_cancel).setOnClickListener { v: View -> onCancelClick(this, v) }
            // window is nullable, so this setup is skipped when the dialog has none; MATCH_PARENT
            // width with bottom gravity stretches the dialog along the bottom edge.
            dialog.window?.apply {
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) //Window width
                attributes = attributes?.apply {
                    y = 10 //底部弹窗向上 10px
                }
            }
            ret
        }

        /**
         * Consumes only the ACTION_DOWN of the back key and dismisses; every other key falls
         * through to the normal handling.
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
         * Reached only from the cancel row and takes no listener, so the caller is not told about
         * a cancel.
         */
        private fun onCancelClick(builder: Builder, v: View) {

            if (builder.dialog != null && builder.dialog.isShowing) {
                builder.dialog.dismiss()
            }
        }

        /**
         * The listener, if there is one, runs while the dialog is still showing, and then
         * dismissDialog closes it. A null listener therefore gives a row that only closes the
         * dialog.
         */
        private fun onOptionAClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            if (listener != null) {
                listener.onClick(v)
            }
            builder.dismissDialog()
        }
        /**
         * Options B to H repeat this handler unchanged; they differ only in which setter installs
         * them.
         */
        private fun onOptionBClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            if (listener != null) {
                listener.onClick(v)
            }
            builder.dismissDialog()
        }
        private fun onOptionCClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            if (listener != null) {
                listener.onClick(v)
            }
            builder.dismissDialog()
        }
        private fun onOptionDClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            if (listener != null) {
                listener.onClick(v)
            }
            builder.dismissDialog()
        }
        private fun onOptionEClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            if (listener != null) {
                listener.onClick(v)
            }
            builder.dismissDialog()
        }
        private fun onOptionFClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            if (listener != null) {
                listener.onClick(v)
            }
            builder.dismissDialog()
        }

        private fun onOptionGClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            if (listener != null) {
                listener.onClick(v)
            }
            builder.dismissDialog()
        }

        private fun onOptionHClick(listener: View.OnClickListener?, builder: Builder, v: View) {
            if (listener != null) {
                listener.onClick(v)
            }
            builder.dismissDialog()
        }

        /**
         * Showing any option also shows the option group that contains it. A repeated call only
         * replaces the click listener.
         */
        fun setOptionA(listener: View.OnClickListener?) = apply {
            contentView.findViewById<LinearLayout>(R.id.ll_option_group).visibility = View.VISIBLE
            val option = contentView.findViewById<TextView>(R.id.tv_option_group_option_a)
            option.visibility = View.VISIBLE
            option.setOnClickListener { v: View -> onOptionAClick(listener, this, v) }
        }

        /**
         * The setters are independent, so any subset of options can be enabled in any order; rows
         * never enabled keep the layout's visibility.
         */
        fun setOptionB(listener: View.OnClickListener?) = apply{
            contentView.findViewById<LinearLayout>(R.id.ll_option_group).visibility = View.VISIBLE
            val option = contentView.findViewById<TextView>(R.id.tv_option_group_option_b)
            option.visibility = View.VISIBLE
            option.setOnClickListener { v: View -> onOptionBClick(listener, this, v) }
        }
        fun setOptionC(listener: View.OnClickListener?) = apply{
            contentView.findViewById<LinearLayout>(R.id.ll_option_group).visibility = View.VISIBLE
            val option = contentView.findViewById<TextView>(R.id.tv_option_group_option_c)
            option.visibility = View.VISIBLE
            option.setOnClickListener { v: View -> onOptionCClick(listener, this, v) }
        }

        fun setOptionD(listener: View.OnClickListener?) = apply {
            contentView.findViewById<LinearLayout>(R.id.ll_option_group).visibility = View.VISIBLE
            val option = contentView.findViewById<TextView>(R.id.tv_option_group_option_d)
            option.visibility = View.VISIBLE
            option.setOnClickListener { v: View -> onOptionDClick(listener, this, v) }
        }

        fun setOptionE(listener: View.OnClickListener?) = apply {
            contentView.findViewById<LinearLayout>(R.id.ll_option_group).visibility = View.VISIBLE
            val option = contentView.findViewById<TextView>(R.id.tv_option_group_option_e)
            option.visibility = View.VISIBLE
            option.setOnClickListener { v: View -> onOptionEClick(listener, this, v) }
        }

        fun setOptionF(listener: View.OnClickListener?) = apply {
            contentView.findViewById<LinearLayout>(R.id.ll_option_group).visibility = View.VISIBLE
            val option = contentView.findViewById<TextView>(R.id.tv_option_group_option_f)
            option.visibility = View.VISIBLE
            option.setOnClickListener { v: View -> onOptionFClick(listener, this, v) }
        }
        /**
         * The click wiring matches options A to F: listener first, then dismiss.
         */
        fun setOptionG(listener: View.OnClickListener?) = apply {
            contentView.findViewById<LinearLayout>(R.id.ll_option_group).visibility = View.VISIBLE
            val option = contentView.findViewById<TextView>(R.id.tv_option_group_option_g)
            option.visibility = View.VISIBLE
            option.setOnClickListener { v: View -> onOptionGClick(listener, this, v) }
        }

        fun setOptionH(listener: View.OnClickListener?)= apply {
            contentView.findViewById<LinearLayout>(R.id.ll_option_group).visibility = View.VISIBLE
            val option = contentView.findViewById<TextView>(R.id.tv_option_group_option_h)
            option.visibility = View.VISIBLE
            option.setOnClickListener { v: View -> onOptionHClick(listener, this, v) }
        }

        /**
         * Public, so callers can close the dialog themselves; the isShowing check skips a dialog
         * that is not showing.
         */
        fun dismissDialog() {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

        /**
         * Shows the dialog only when it is not already showing and returns nothing, so the Builder
         * is what a caller keeps in order to dismiss later.
         */
        fun showDialog() {
            if (dialog != null && !dialog.isShowing) {
                dialog.show()
            }
        }

    }
}
