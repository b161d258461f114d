/*
 * A centered input dialog takes its title, hint, initial text and input type from arguments set by
 * newInstance. The button labels, the validator and the cancel listener come from chainable
 * setters called before the dialog is shown. At setup the edit field is styled and filled, the
 * cursor is moved to the end, the keyboard is shown, and the allowed characters and maximum length
 * are chosen by type. OK closes only when the validator accepts the current text, and Cancel runs
 * its listener and then closes.
 */
package com.zendelia.rxk.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.DrawableUtils
import app.util.addFilter
import app.util.dpToPx
import app.util.orEmpty
import app.util.setMaxLength
import app.util.setOnClickDebounced

class InputDialogFragment : BaseDialogFragment() {

    private var okText: String? = null
    /**
     * With no validator, OK never closes the dialog, because a null result does not equal true.
     */
    var validator: ((String) -> Boolean)? = null
        private set
    private var cancelText: String? = null
    private var cancelListener: View.OnClickListener? = null
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun getLayoutId(): Int {
        return R.layout.dialog_normal_input
    }

    override fun initViews(): Boolean {
        return false
    }

    override fun initData(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * 对话框宽度：屏幕宽度减去100dp
     * @return 宽度
     */
    override fun getDialogWidth(): Int {
        // For example, if 100.dpToPx() returns 300 on a device 1080 px wide, the dialog is 780 px
        // wide.
        return resources.displayMetrics.widthPixels - 100.dpToPx()
    }

    override fun initView(savedInstanceState: Bundle?) {

        val title = arguments?.getString("title")
        (getCachedView(R.id.tv_dialog_title) as TextView).text = title

        // 设置输入框规范
        val defaultColor = Color.parseColor("#F7F8FA")
        // The same color is passed for both fill and stroke, so the border matches the background.
        val shape = DrawableUtils.createStrokeDrawable(defaultColor, defaultColor, 8)
        DrawableUtils.setBackgroundForViews(shape, getCachedView(R.id.et_dialog_content) as EditText)

        (getCachedView(R.id.et_dialog_content) as EditText).visibility = View.VISIBLE
        val hint = arguments?.getString("hint")
        val content = arguments?.getString("content")
        (getCachedView(R.id.et_dialog_content) as EditText).hint = orEmpty(hint)
        (getCachedView(R.id.et_dialog_content) as EditText).setText(orEmpty(content))
        (getCachedView(R.id.et_dialog_content) as EditText).setSelection((getCachedView(R.id.et_dialog_content) as EditText).text.length)
        KeyboardUtils.showSoftInput(getCachedView(R.id.et_dialog_content) as EditText)

        // Filters are attached after setText, so prefilled content longer than the limit is not
        // cut until it is edited.
        applyInputFilter(getCachedView(R.id.et_dialog_content) as EditText)

        (getCachedView(R.id.btn_dialog_ok) as TextView).text = okText
        (getCachedView(R.id.btn_dialog_ok) as TextView).setOnClickDebounced {
            val text = (getCachedView(R.id.et_dialog_content) as EditText).text.toString()
            // When validation fails, only the keyboard is hidden; the dialog stays open with the
            // text unchanged.
            if (this.validator?.invoke(text) == true) {
                hideKeyboardAndDismiss()
            } else {
                (getCachedView(R.id.et_dialog_content) as EditText?)?.let { KeyboardUtils.hideSoftInput(it) }
            }
        }

        (getCachedView(R.id.btn_dialog_cancel) as TextView).text = cancelText
        (getCachedView(R.id.btn_dialog_cancel) as TextView?)?.setOnClickDebounced {
            // The listener receives the clicked button and runs before the dialog is dismissed.
            cancelListener?.onClick(it)
            hideKeyboardAndDismiss()
        }

    }

    /**
     * The keyboard is hidden before dismissal, while the edit field can still be found in the
     * cache.
     */
    private fun hideKeyboardAndDismiss() {
        (getCachedView(R.id.et_dialog_content) as EditText?)?.let { KeyboardUtils.hideSoftInput(it) }
        dismissDialog()
    }


    // 根据type限制输入字符和最大长度
    private fun applyInputFilter(et: EditText) {
        et.addFilter()
        // With arguments present but no "type" key, getInt returns 0, which falls through to the
        // 30-character default. Examples: type 5 allows digits up to 11, type 1 allows digits plus
        // x or X up to 18, type 3 allows a dot up to 10, and types 4, 6 and 7 limit only length
        // (50, 500 and 200).
        val type = arguments?.getInt("type")
        if (type != null && type == 5) {
            et.keyListener = DigitsKeyListener.getInstance("0123456789")
            et.setMaxLength(11)
        } else if (type != null && type == 2) {
            et.keyListener = DigitsKeyListener.getInstance("0123456789")
            et.setMaxLength(10)
        } else if (type != null && type == 3) {
            et.keyListener = DigitsKeyListener.getInstance("0123456789.")
            et.setMaxLength(10)
        } else if (type != null && type == 4) {
            et.setMaxLength(50)
        } else if (type != null && type == 1) { //身份证号
            et.keyListener = DigitsKeyListener.getInstance("1234567890xX")
            et.setMaxLength(18)
        } else if (type != null && type == 6) {
            et.setMaxLength(500)
        } else if (type != null && type == 7) {
            et.setMaxLength(200)
        } else {
            et.setMaxLength(30)
        }
    }

    /**
     * These values are copied into the views only during initView, so this must be called before
     * the dialog is shown. It returns the same instance so calls can be chained after newInstance.
     */
    fun setConfirmButton(okText: String?, validator: ((String) -> Boolean)?): InputDialogFragment {
        this.okText = okText
        this.validator = validator
        return this
    }

    /**
     * When no listener is given, Cancel only hides the keyboard and closes the dialog.
     */
    fun setCancelButton(cancelText: String?, cancelListener: View.OnClickListener? = null): InputDialogFragment {
        this.cancelText = cancelText
        this.cancelListener = cancelListener
        return this
    }

    // 按id缓存查找到的视图
    fun getCachedView(resId: Int): View? {
        // Only hits are stored, so a lookup made before the view exists returns null and is
        // retried next time.
        var cached = viewCache[resId]
        if (cached == null) {
            cached = view?.findViewById<View>(resId) ?: return null
            viewCache[resId] = cached
        }
        return cached
    }

    /**
     * Clearing the cache stops views from a destroyed hierarchy being returned later.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    companion object FACTORY {
        /**
         * The lowercase keys here must match the ones read in initView and applyInputFilter.
         */
        fun newInstance(type: Int, title: String, hint: String, content: String): InputDialogFragment {
            val fragment = InputDialogFragment()

            val args = Bundle()
            args.putInt("type", type)
            args.putString("title", title)
            args.putString("hint", hint)
            args.putString("content", content)
            fragment.arguments = args

            return fragment
        }
    }
}
