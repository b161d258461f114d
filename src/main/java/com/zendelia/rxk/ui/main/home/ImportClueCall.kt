/*
 * Sends params to selectIntoList; requestImportBlock uses it when enterprise is false.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ImportData
import com.customer.entity.ResponseBean

suspend fun importClueCall(params: Map<String, Any>): ResponseBean<ImportData>{
    return CacheApiClient.instance.cacheService.selectIntoList(params)
}
