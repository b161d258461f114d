/*
 * Keeps one Toast between calls. By default each show cancels and drops the previous Toast, then
 * builds a new one. When cancelling is turned off, the same Toast is reused with updated text and
 * duration.
 */
package com.zendelia.rxk.util

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

/**
 * Toast单例管理类，避免重复弹窗
 */
object ToastHelper {
    private var currentToast: Toast? = null
    private var cancelPrevious = true

    /**
     * 配置是否在显示新Toast前取消旧Toast
     */
    fun setCancelPrevious(cancelPrevious: Boolean) {
        this.cancelPrevious = cancelPrevious
    }

    /**
     * 显示Toast（核心方法）
     */
    @SuppressLint("ShowToast")
    fun showToast(context: Context, text: CharSequence, duration: Int) {
        // 取消上一个Toast
        if (cancelPrevious) cancelCurrentToast()

        // 初始化Toast
        if (currentToast == null) {
            // 使用applicationContext避免内存泄漏
            currentToast = Toast.makeText(context.applicationContext, text, duration)
        } else {
            // 复用Toast对象，更新文本和时长
            currentToast?.setText(text)
            currentToast?.setDuration(duration)
        }

        // show() is called on whichever Toast the branch above left in place, whether new or
        // reused.
        currentToast?.show()
    }

    /**
     * 取消当前正在显示的Toast
     */
    private fun cancelCurrentToast() {
        currentToast?.let {
            it.cancel()
            currentToast = null
        }
    }
}
