/*
 * Receives named socket events with optional JSON text and lists the event names it handles.
 */
package com.zendelia.rxk.ui.main.home.socket

interface SocketEventHandler {
    fun handleEvent(eventName: String, jsonData: String?)

    val handleEvents: List<String>
}
