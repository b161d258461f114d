/*
 * Loads follow-type options from the order or the enterprise endpoint, chosen by the enterprise
 * flag, into sourceList.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient

/**
 * 跟进类型列表
 */
suspend fun MessageParentVM.followTypeListCoroutine(enterprise: Boolean, params: Map<String, String>){
    val response = if (!enterprise){
        request {
            CacheApiClient.instance.cacheService.getOrderFollowDetailTypes(params)
        }
    } else{
        request {
            CacheApiClient.instance.cacheService.getEnterpriseFollowDetailTypes(params)
        }
    }
    // A failed call or empty data posts an empty list, so observers still receive a value.
    if (response.isSuccess && !response.data.isNullOrEmpty()) {
        sourceList.setValue(response.data)
    } else sourceList.setValue(ArrayList())
}
