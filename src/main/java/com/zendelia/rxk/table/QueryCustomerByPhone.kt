package com.zendelia.rxk.table

import api.CacheApiClient

internal suspend fun FieldViewModel.queryCustomerByPhone(callerPhone: String, linkType: Int?) {
    val params = mutableMapOf<String, Any>("callerPhone" to callerPhone)
    if (linkType != null) params["linkType"] = linkType
    val response = request { CacheApiClient.instance.getCacheService().queryInboundLinkInfo(params) }
    // A failed response leaves audioList unchanged, and null data sets it to an empty list.
    if (response.isSuccess) audioList.value = response.data ?: arrayListOf()
}
