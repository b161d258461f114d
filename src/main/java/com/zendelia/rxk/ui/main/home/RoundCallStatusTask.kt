/*
 * Runs a round-call status sync on the IO dispatcher and passes its arguments to the request
 * unchanged. The response and any exception are thrown away, so callers cannot tell whether the
 * sync succeeded.
 */
package com.zendelia.rxk.ui.main.home

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RoundCallStatusTask(
    private val id: Int,
    private val status: Int?,
    private val sip: Boolean,
    private val connected: Boolean?,
    private val context: Context?,
    private val phoneNumber: String?,
    private val createDate: Long?
) {
    suspend fun execute() {
        try {
            withContext(Dispatchers.IO) {
                RoundCallStatusRequest(id, status, sip, connected, context, phoneNumber, createDate).execute()
            }
        } catch (e: Exception) {
        }
    }
}
