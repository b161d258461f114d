/*
 * Runs a dial-lock release request on the IO dispatcher and throws away both its response and any
 * exception it raises.
 */
package com.zendelia.rxk.ui.main.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReleaseDialLockTask(
    private val callId: String?
) {
    suspend fun execute() {
        try {
            withContext(Dispatchers.IO) {
                ReleaseDialLockRequest(callId).execute()
            }
        } catch (e: Exception) {
        }
    }
}
