/*
 * Callback for a boolean status change with an optional message.
 */
package app.socket

interface StatusListener {
    fun onStatusChange(status: Boolean, message: String? = null)
}
