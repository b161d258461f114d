package app.logging2

/**
 * Both methods return immediately; any event name, even empty, is accepted.
 */
object LogSink {
    fun logEvent(eventName: String) {
    }

    fun logEventWithParam(eventName: String, param: String) {
    }
}
