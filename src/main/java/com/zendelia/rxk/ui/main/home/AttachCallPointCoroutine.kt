/*
 * Binds a call record to an order on the server through the cache service, on the IO dispatcher.
 * On a success code the local call record gets the order data. Otherwise the local record id for
 * the call is looked up and passed to reportCallStatusReversed. Any exception is swallowed.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import api.ResultCode
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通话点绑定客户关联关系协程。
 * 调用缓存 API 绑定通话记录与客户的关联关系；失败时按查到的记录 ID 调用 reportCallStatusReversed。
 */
internal suspend fun GlobalViewModel.attachCustomerAndCallPoint(
    cdrId: Long,
    orderId: Int,
    orderType: Int,
    linkDataId: Int?
) {
    try {
        withContext(Dispatchers.IO) {
            val params = mutableMapOf<String, Any?>().apply {
                put("cdrId", cdrId)
                put("orderId", orderId)
                put("orderType", orderType)
                // When orderType is 2, a linkDataId of at least 1 is required. Without it the
                // whole withContext block returns before any request. For example, orderType 2
                // with linkDataId 0 sends nothing and changes nothing.
                if ((linkDataId == null || linkDataId < 1) && orderType == 2) {
                    return@withContext
                }
                linkDataId?.let { put("linkId", it) }
                put("terminalType", 2)
            }
            val rsp = CacheApiClient.instance.cacheService.bindCdrRelationUser(params)
            if (rsp.code == ResultCode.SUCCESS.code) {
                CallRecordHelper.updateCallCustomer(cdrId, orderId, orderType, linkDataId)
            } else {
                val callCdrId = CallRecordHelper.findRecordIdByCallId(cdrId)
                // A null or non-positive id skips the reversed report.
                if (callCdrId != null && callCdrId > 0) {
                    reportCallStatusReversed(callCdrId, orderId, orderType, linkDataId)
                }
            }
        }
    } catch (e: Exception) {
        // 忽略异常
    }
}
