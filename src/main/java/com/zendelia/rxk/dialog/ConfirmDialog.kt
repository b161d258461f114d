/*
 * Shows a centered confirmation dialog with a title or icon, a message, confirm and cancel
 * buttons, and an optional record toggle. The dialog is 64dp narrower than the screen. The chained
 * setters only store values; initView applies them to the layout when the view is built. Confirm
 * runs its listener and then dismisses unless the record toggle is enabled, while cancel runs its
 * listener and always dismisses. Each tap on the record toggle flips isChecked and reports the new
 * state to recordListener.
 */
package com.zendelia.rxk.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.dpToPx
import app.util.setOnClickDebounced
import app.util.setTextAutoGravity
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment

class ConfirmDialog : BaseDialogFragment() {

    //已查找过的控件缓存
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId(): Int {
        return 2131558579
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initViews(): Boolean {
        return false
    }

    override fun initData(): Boolean {
        return false
    }

    private var title: String? = null
    private var content: String? = null
    /**
     * Parsed with Color.parseColor in initView; a null, blank or unparseable value falls back to
     * #303542.
     */
    private var contentColor: String? = null

    private var confirmListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null
    /**
     * Receives the record toggle's new checked state after every tap.
     */
    private var recordListener: OnOptionSelectedListener<Boolean>? = null

    private val defaultConfirmText = "确认"
    private val defaultCancelText = "取消"

    /**
     * Never null: passing null to setConfirmText restores the default label, and setCancelText
     * does the same for cancelText.
     */
    private var confirmText: String = defaultConfirmText
    private var cancelText: String = defaultCancelText

    //是否显示图标,显示时隐藏标题
    private var showIcon: Boolean = false

    //是否显示记录选项
    private var record: Boolean = false

    //记录选项的选中状态
    private var isChecked: Boolean = false

    override fun getDialogWidth(): Int {
        // Example: if dpToPx(64) returns 192 on a screen 1080 pixels wide, the dialog is 888
        // pixels wide.
        return resources.displayMetrics.widthPixels - dpToPx(64)
    }

    /**
     * 设置内容及内容颜色**/
    fun setContent(text: String?, color: String? = null): ConfirmDialog {
        content = text
        // The color parameter defaults to null, so a call without a color also clears one set
        // earlier.
        contentColor = color
        return this
    }

    fun setCancelText(
        text: String? = null, listener: View.OnClickListener? = null
    ): ConfirmDialog {
        cancelText = text ?: defaultCancelText
        // The listener is replaced even when it is null, so a later call without one drops the
        // earlier listener.
        cancelListener = listener
        return this
    }

    fun setConfirmText(
        text: String? = null,
        listener: View.OnClickListener? = null
    ): ConfirmDialog {
        confirmText = text ?: defaultConfirmText
        confirmListener = listener
        return this
    }

    fun setMessage(text: String?): ConfirmDialog = setContent(text)
    fun withContent(text: String?): ConfirmDialog = setContent(text)
    /**
     * Passes no listener, so it clears any cancel listener set before.
     */
    fun withCancel(text: String?): ConfirmDialog = setCancelText(text)
    fun setConfirmButton(text: String?, listener: View.OnClickListener?): ConfirmDialog = setConfirmText(text, listener)
    /**
     * Also resets the confirm label to 确认, because the text passed on is null.
     */
    fun setConfirmListener(listener: View.OnClickListener?): ConfirmDialog = setConfirmText(null, listener)
    /**
     * Resets the label to 确认 and replaces any confirm listener with one that ignores the clicked
     * view and calls onConfirm.
     */
    fun build(onConfirm: () -> Unit): ConfirmDialog = setConfirmText(null) { onConfirm() }
    fun withConfirmAction(onConfirm: () -> Unit): ConfirmDialog = build(onConfirm)

    //开启记录选项
    fun enableRecord(listener: OnOptionSelectedListener<Boolean>): ConfirmDialog {
        // Turns on the record row and stops confirm from dismissing the dialog by itself.
        record = true
        recordListener = listener
        return this
    }

    fun setTitle(text: String?): ConfirmDialog {
        title = text
        return this
    }

    fun showIcon(): ConfirmDialog {
        // Shows the icon and hides the title view; a title set with setTitle is still written into
        // the hidden view.
        showIcon = true
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {
        //如果允许显示图标
        if (showIcon) {
            // Both lookups use !!, so the layout must contain iv_icon and titleText whenever
            // showIcon was called.
            findCachedView<ImageView>(R.id.iv_icon)!!.visibility = View.VISIBLE
            findCachedView<TextView>(R.id.titleText)!!.visibility = View.GONE
        }

        if (record) {
            findCachedView<ImageView>(R.id.iv_record)!!.visibility = View.VISIBLE
            findCachedView<TextView>(R.id.tv_record)!!.visibility = View.VISIBLE
        }

        title?.let {
            findCachedView<TextView>(R.id.titleText)!!.text = it
        }

        content?.let {
            findCachedView<TextView>(R.id.contentText)!!.text = it
        }

        // Example: "#FF0000" is applied as given, while a string that Color.parseColor rejects
        // throws inside the try and leaves #303542.
        if (contentColor.isNullOrBlank()) {
            findCachedView<TextView>(R.id.contentText)!!.setTextColor(Color.parseColor("#303542"))
        } else {
            try {
                findCachedView<TextView>(R.id.contentText)!!.setTextColor(
                    Color.parseColor(
                        contentColor
                    )
                )
            } catch (e: Exception) {
                findCachedView<TextView>(R.id.contentText)!!.setTextColor(Color.parseColor("#303542"))
            }
        }
        findCachedView<TextView>(R.id.confirmText)!!.setTextAutoGravity(confirmText)
        findCachedView<TextView>(R.id.confirmText)!!.setOnClickListener {
            onConfirmClick(it)
        }
        findCachedView<TextView>(R.id.cancelText)!!.setTextAutoGravity(cancelText)
        findCachedView<TextView>(R.id.cancelText)!!.setOnClickListener {
            onCancelClick(it)
        }
        //记录选中状态
        findCachedView<ImageView>(R.id.iv_record)!!.setOnClickDebounced {
            //按当前状态切换图标，然后取反
            if (isChecked)
                findCachedView<ImageView>(R.id.iv_record)!!.setImageResource(2131689787)
            else
                findCachedView<ImageView>(R.id.iv_record)!!.setImageResource(2131689788)
            // Flipped after the image change, so the listener sees the new state: starting
            // unchecked, the first tap sets the second image and reports true.
            isChecked = !isChecked
            recordListener?.onSelected(isChecked)
        }
    }

    private fun onConfirmClick(clickView: View) {
        confirmListener?.onClick(clickView)
        // With record enabled the dialog stays open after confirm, so the confirm listener or the
        // cancel button must close it.
        if (!record) dismissDialog()
    }

    private fun onCancelClick(clickView: View) {
        cancelListener?.onClick(clickView)
        // Cancel dismisses in every mode, after its listener has run.
        dismissDialog()
    }

    /**
     * Returns the cached view, or looks the view up in the fragment's view and caches it. Misses
     * return null without being cached, and the unchecked cast fails only where the result is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findCachedView(id: Int): V? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached as V
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that views from a destroyed hierarchy are not returned after the view is
        // rebuilt.
        viewCache.clear()
    }

}
