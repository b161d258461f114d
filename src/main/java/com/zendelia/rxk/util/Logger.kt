/*
 * A thin wrapper over android.util.Log. Every public method goes through logByLevel, which drops
 * the message when logging is off or the text is empty, then picks the Log call from a level
 * character. Calls without a tag use defaultTag.
 */
package com.zendelia.rxk.util

import android.text.TextUtils
import android.util.Log

/**
 * 日志工具
 */
object Logger {

    private const val MAX_LENGTH = 3996
    private var enabled = true
    private var defaultTag = "TAG"

    fun logVerbose(msg: Any) {
        logVerbose(defaultTag, msg)
    }

    fun logVerbose(tag: String, msg: Any) {
        logByLevel(tag, msg.toString(), 'v')
    }

    fun logDebug(msg: Any) {
        logDebug(defaultTag, msg)
    }

    fun logDebug(tag: String, msg: Any) {
        logByLevel(tag, msg.toString(), 'd')
    }

    fun e(msg: Any) {
        logByLevel(defaultTag, msg.toString(), 'e')
    }

    private fun logByLevel(tag: String, msg: String, level: Char) {
        // Messages are converted with toString first, so an object whose string form is empty is
        // skipped too.
        if (enabled.not() || TextUtils.isEmpty(msg)) return
        when (level) {
            'd' -> Log.d(tag, msg)
            'v' -> Log.v(tag, msg)
            'i' -> Log.i(tag, msg)
            'w' -> Log.w(tag, msg)
            'e' -> Log.e(tag, msg)
            'l' -> logLongMessage(tag, msg) // 长文本的打印
        }
    }

    private fun logLongMessage(tag: String, msg: String) {
        // Prints the text in MAX_LENGTH chunks by recursing on the remainder. For example, 9000
        // characters print as 3996, 3996, then 1008.
        if (msg.length > MAX_LENGTH) {
            Log.v("$tag --- long ", msg.substring(0,MAX_LENGTH))
            return logLongMessage(tag, msg.substring(MAX_LENGTH))
        } else {
            Log.v("$tag --- long", msg)
        }
    }

}
