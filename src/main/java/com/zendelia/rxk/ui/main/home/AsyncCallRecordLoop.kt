/*
 * Syncs recorded calls in up to 10 rounds. Each round picks a random unlocked call, locks and
 * submits it, logs the round and waits 5 seconds.
 */
package com.zendelia.rxk.ui.main.home

import app.logging2.LogSink
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import kotlinx.coroutines.delay

/**
 * 异步批量同步通话记录（埋点）。
 * 循环最多 10 次，每次随机取一条未锁定的通话记录进行同步，间隔 5 秒。
 */
internal suspend fun GlobalViewModel.asyncCallRecordLoop() {
    asyncCallRecordStarted = true
    for (i in 0 until 10) {
        // If no unlocked call is left, random() throws on the empty list and the catch turns that
        // into null, which ends the loop early.
        val callSession = try {
            CallRecordHelper.getRecordedCalls()
                ?.filter { !it.locked }?.random()
        } catch (_: Exception) {
            null
        }
        if (callSession == null) {
            break
        }
        lockAndSubmitCall(callSession = callSession)
        LogSink.instance.logEvent("埋点同步通话记录---$i----${callSession.callId}")
        delay(5 * 1000)
    }
    asyncCallRecordStarted = false
}
