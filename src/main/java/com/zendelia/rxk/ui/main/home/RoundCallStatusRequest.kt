/*
 * Builds the parameters for syncing a round call's status and sends them to the cache service. The
 * status comes from one of three sources: the caller's value when it is positive, the connected
 * flag for SIP calls, or otherwise the device call log. In every case callStatus ends up as the
 * caller's value, 1 for connected or 2 for not connected.
 */
package com.zendelia.rxk.ui.main.home

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentActivity
import api.CacheApiClient
import com.blankj.utilcode.util.ActivityUtils
import com.customer.entity.ResponseBean
import com.zendelia.rxk.util.CallLogHelper
import app.util.areAllGranted

internal class RoundCallStatusRequest(
    private val id: Int,
    private val status: Int?,
    private val sip: Boolean,
    private val connected: Boolean?,
    private val context: Context?,
    private val phoneNumber: String?,
    private val createDate: Long?
) {
    suspend fun execute(): ResponseBean<*> {
        // Every request carries the id and a fixed version value next to the resolved callStatus.
        val params = mutableMapOf<String, Any?>(
            "id" to id,
            "version" to 160
        )
        if (status != null && status > 0) {
            params["callStatus"] = status
        } else {
            if (sip) {
                // A null connected flag counts as not connected, which gives 2.
                params["callStatus"] = if (connected == true) 1 else 2
            } else {
                // Without a reported status, the call counts as connected when the call log shows a duration
                val duration: Long = try {
                    // The permission check needs a FragmentActivity. The top activity is tried
                    // first, then the last entry in the activity list.
                    var currentActivity = ActivityUtils.getTopActivity() as? FragmentActivity
                    if (currentActivity == null) {
                        currentActivity = ActivityUtils.getActivityList()?.lastOrNull() as? FragmentActivity
                    }
                    // A missing activity, permission, context, number or start time gives duration
                    // 0. So does a thrown exception. For example, status 0 on a non-SIP call whose
                    // log shows 35 seconds gives callStatus 1, and a denied permission gives 2.
                    if (currentActivity != null && arrayOf(Manifest.permission.READ_CALL_LOG).areAllGranted(currentActivity) && context != null && phoneNumber != null && createDate != null) {
                        val callLogRecord = CallLogHelper.instance.queryCallLogsByNumber(context, phoneNumber, createDate)
                        callLogRecord?.duration ?: 0L
                    } else {
                        0L
                    }
                } catch (e: Exception) { 0L }
                if (duration > 0L) params["callStatus"] = 1 else params["callStatus"] = 2
            }
        }
        return CacheApiClient.instance.cacheService.syncRoundCallStatus(params)
    }
}
