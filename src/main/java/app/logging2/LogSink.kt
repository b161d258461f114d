/*
 * Provides a singleton for named events, with or without one string parameter.
 */
package app.logging2

object LogSink {

    /** 调用方也以 LogSink.instance 取用 */
    val instance: LogSink get() = this

    fun logEvent(eventName: String) {
    }

    fun logEventWithParam(eventName: String, param: String) {
    }
}
