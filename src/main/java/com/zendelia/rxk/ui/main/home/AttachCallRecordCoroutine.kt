/*
 * Links a call detail to a customer contact through the cache service on the IO dispatcher, then
 * removes the local record.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通话点绑定客户协程。
 * 调用缓存 API 将通话记录绑定到客户联系人，请求完成后清除本地通话记录。
 */
internal suspend fun GlobalViewModel.attachCustomerAndCallRecord(
    callDetailId: Long,
    linkType: Int,
    customerId: Int,
    linkDataId: Int?
) {
    try {
        withContext(Dispatchers.IO) {
            val params = mutableMapOf<String, Any?>().apply {
                put("callDetailId", callDetailId)
                put("linkType", linkType)
                put("customerId", customerId)
                // When linkType is 2 and linkDataId is missing or below 1, nothing is sent and the
                // record stays.
                if ((linkDataId == null || linkDataId < 1) && linkType == 2) {
                    return@withContext
                }
                linkDataId?.let { put("linkDataId", it) }
            }
            // The response is not checked, so the record is removed whenever this call returns
            // without throwing. If it throws, the record is kept.
            CacheApiClient.instance.cacheService.listNewLinkmen(params)
            CallRecordHelper.removeRecord(callDetailId)
        }
    } catch (e: Exception) {
        // 忽略异常
    }
}
