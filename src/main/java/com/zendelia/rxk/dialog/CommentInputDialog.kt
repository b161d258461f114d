package com.zendelia.rxk.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.util.addAfterTextChanged
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.DialogUtils

class CommentInputDialog(
    val onSubmit: ((String) -> Unit)? = null
) : BaseDialogFragment() {
    private var confirmDialog: Dialog? = null

    override fun getDialogWidth(): Int = resources.displayMetrics.widthPixels
    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun getHostActivity(): Int = R.style.BottomDialog
    override fun getLayoutId2(): Int = R.layout.d_comment_input
    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initViews() = false

    override fun initView() {
        super.initView()
        requireView().findViewById<EditText>(R.id.contentEdit).apply {
            // The submit button shows only while the input is non-empty, so empty text is never
            // offered for submission.
            addAfterTextChanged { text ->
                requireView().findViewById<TextView>(R.id.submitText).visibility =
                    if (text.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
        // This closes directly only when the input is empty. Otherwise it toggles the exit
        // confirmation instead.
        requireView().findViewById<View>(R.id.emptyView).setOnClickDebounced {
            if (!toggleExitConfirm()) {
                close()
            }
        }
        requireView().findViewById<TextView>(R.id.submitText).setOnClickDebounced {
            // The raw text is passed unchanged. With no onSubmit the dialog just closes.
            onSubmit?.invoke(requireView().findViewById<EditText>(R.id.contentEdit).text.toString())
            close()
        }
    }

    override fun initData() = true

    override fun initView(savedInstanceState: Bundle?) {
        // Only the key-up of back is consumed, and only when text exists. In every other case
        // false leaves the default back handling in place.
        dialog?.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK
                    && event != null
                    && event.action == KeyEvent.ACTION_UP
                    && toggleExitConfirm()
        }
        // Sizes the placeholder under the input to the keyboard height,
        // adding the navigation bar height when it is shown.
        KeyboardUtils.registerSoftInputChangedListener(requireSafeActivity()) { height: Int ->
            try {
                var navHeight = 0
                // If reading navHeight fails it stays 0, so only the reported height is applied.
                try {
                    if (BarUtils.isNavBarVisible(requireActivity())) {
                        navHeight = BarUtils.getNavBarHeight()
                    }
                } catch (_: Exception) {
                }

                // Heights under 100, or a navHeight of at least 60% of the status bar height, are used as is.
                // For example, 800 with navHeight 120 gives 920 when 120 is below that limit.
                var adjustedHeight =
                    if (height < 100 || navHeight >= (BarUtils.getStatusBarHeight() * 0.6).toInt()) {
                        height
                    } else {
                        height + navHeight
                    }
                val layoutParams = requireView().findViewById<View>(R.id.keyboardView).layoutParams
                layoutParams.height = adjustedHeight
                // The params are assigned back and a layout is requested so the new height takes
                // effect.
                requireView().findViewById<View>(R.id.keyboardView).layoutParams = layoutParams
                requireView().findViewById<View>(R.id.keyboardView).requestLayout()
            } catch (_: Exception) {
            }
        }
        requireView().findViewById<EditText>(R.id.contentEdit).apply {
            this.isFocusable = true
            // showSoftInput runs on the input on every focus gain, and the requestFocus below triggers it
            // on open.
            this.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.contentEdit))
                }
            }
        }.requestFocus()

    }

    // Returns true when the exit confirmation was shown or dismissed instead of closing.
    private fun toggleExitConfirm(): Boolean {
        // With text present, a call creates confirmDialog when none is showing, and otherwise
        // dismisses and clears it. With empty input, the keyboard is hidden and false tells callers to
        // close.
        return if (requireView().findViewById<EditText>(R.id.contentEdit).text.isNotEmpty()) {
            val shownDialog = confirmDialog
            if (shownDialog == null || !shownDialog.isShowing) {
                confirmDialog = DialogUtils
                    .createDialog(
                        context = requireContext(),
                        message = "尚有内容未提交，是否退出评论?",
                        positiveBtnName = "退出",
                        listener = { _ -> close() },
                        cancelListener = { _ -> }
                    )
            } else {
                try {
                    shownDialog.dismiss()
                } catch (_: Exception) {
                }
                confirmDialog = null
            }
            true
        } else {
            KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.contentEdit))
            false
        }
    }

    private fun close() {
        // Failures in these calls are ignored so that dismissDialog() still runs.
        try {
            KeyboardUtils.hideSoftInput(requireSafeActivity().window)
            KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.contentEdit))
        } catch (_: Exception) {
        }
        dismissDialog()
    }

    override fun onDestroyView() {
        activity?.window?.let { KeyboardUtils.unregisterSoftInputChangedListener(it) }
        super.onDestroyView()
    }
}
