package com.zendelia.rxk.util

import android.content.Context
import android.widget.Toast
import com.zendelia.rxk.app.BaseApp

/**
 * 扩展函数：直接在CharSequence后调用.showToast()，默认使用应用上下文
 * @param context 可选参数，默认使用应用上下文
 */
fun CharSequence.showToast(context: Context = BaseApp.context) {
    // 默认使用Toast.LENGTH_SHORT
    ToastHelper.showToast(context, this, Toast.LENGTH_SHORT)
}

/**
 * 在 Activity、Fragment、ViewModel 中直接调用 showToast("…")，使用应用上下文
 */
fun showToast(text: CharSequence) = text.showToast()
