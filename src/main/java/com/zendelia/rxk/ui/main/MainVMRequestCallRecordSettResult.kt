/*
 * Fetches the default user info config from the cache service, sending an empty parameter map.
 */
package com.zendelia.rxk.ui.main

import api.CacheApiClient
import com.customer.entity.ResponseBean

suspend fun MainVM.requestCallRecordSettResult(): ResponseBean<HashMap<String, Any?>> {
    return CacheApiClient.getCacheService()
        .getDefaultUserInfoConfig(mutableMapOf<String, Any>())
}
