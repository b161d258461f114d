/*
 * Fetches message groups from the cache service and returns the list inside its response wrapper.
 */
package com.zendelia.rxk.ui.main

import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.customer.entity.TabMsgBean

suspend fun MainVM.requestMsgResult(): ResponseBean<List<TabMsgBean>> {
    return CacheApiClient.getCacheService().listAllMessageGroups()
}
