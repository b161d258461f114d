/*
 * Fetches an order's assist menus and stores them in callRecordList.
 */
package com.zendelia.rxk.table

internal suspend fun FieldViewModel.OrderAssistPermissionLoader(
    enterprise: Boolean,
    orderId: Int
) {
    val params = mutableMapOf<String, Any>()
    params["customerType"] = if (enterprise) 20 else 10//客户类型:10普通客户 20企业客户
    params["orderId"] = orderId
    val result = requestApi {
        OrderAssistPermissionRequest(params)
    }
    // A failure and null data both give an empty list, so the value is never null.
    if (result.isSuccess) {
        callRecordList.value = result.data ?: arrayListOf()
    } else {
        callRecordList.value = arrayListOf()
    }
}
