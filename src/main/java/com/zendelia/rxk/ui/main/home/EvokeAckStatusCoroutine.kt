/*
 * Sends the given params to the server as an evoke acknowledgement status update on the IO
 * dispatcher. Any exception is ignored.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 更新唤醒点确认状态协程。
 * 向服务端上报确认状态。
 */
internal suspend fun GlobalViewModel.evokeAckStatus(params: Map<String, Any?>) {
    try {
        withContext(Dispatchers.IO) {
            CacheApiClient.instance.cacheService.updateEvokeAckStatus(params)
        }
    } catch (e: Exception) {
        // 忽略异常
    }
}
