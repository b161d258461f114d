/*
 * Runs a heartbeat request on the IO dispatcher and throws away both its response and any
 * exception it raises.
 */
package com.zendelia.rxk.ui.main.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HeartbeatTask(
    private val params: Map<String, Any?>
) {
    suspend fun execute() {
        try {
            withContext(Dispatchers.IO) {
                HeartbeatRequest(params).execute()
            }
        } catch (e: Exception) {
        }
    }
}
