/*
 * Provides logging entry points, where debug forwards to log rather than trace.
 */
package app.voip2

object TraceLogger {
    fun trace(message: String) {
    }

    fun log(message: String) {
    }

    fun debug(message: String) = log(message)
}
