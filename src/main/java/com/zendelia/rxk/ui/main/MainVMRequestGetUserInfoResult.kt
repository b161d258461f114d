/*
 * Fetches user info from the cache service and returns its response wrapper unchanged.
 */
package com.zendelia.rxk.ui.main

import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.customer.entity.UserInfo

/*获取用户信息*/
suspend fun MainVM.requestGetUserInfoResult(): ResponseBean<UserInfo> {
    return CacheApiClient.getCacheService()
        .getUserInfos()
}
