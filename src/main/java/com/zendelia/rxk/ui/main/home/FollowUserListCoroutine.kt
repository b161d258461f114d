/*
 * Loads follow-user options from the order or the enterprise endpoint, chosen by the enterprise
 * flag, into customerSourceList.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient

/**
 * 跟进人员列表
 */
suspend fun MessageParentVM.followUserListCoroutine(enterprise: Boolean, params: Map<String, String>){
    val response = if (!enterprise){
        request {
            CacheApiClient.instance.cacheService.getOrderFollowUsers(params)
        }
    } else{
        request {
            CacheApiClient.instance.cacheService.getEnterpriseFollowUsers(params)
        }
    }
    // A failed call or empty data posts an empty list, so observers still receive a value.
    if (response.isSuccess && !response.data.isNullOrEmpty()) {
        customerSourceList.setValue(response.data)
    } else customerSourceList.setValue(ArrayList())
}
