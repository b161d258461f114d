/*
 * Writes debug and error messages to Android Log only while the private IS_DEBUG flag, initially
 * false, is true.
 */
package app.fragment

import android.util.Log

object DebugLogger {

    private var IS_DEBUG = false

    /**
     * 调试日志
     */
    fun debug(tag: String, message: String?) {
        if (IS_DEBUG) Log.d(tag, message)
    }

    /**
     * 错误日志
     */
    fun error(tag: String, message: String?) {
        if (IS_DEBUG) Log.e(tag, message)
    }
}
