/*
 * Sends params to listIntoPage; requestImportBlock uses it when enterprise is true.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ImportData
import com.customer.entity.ResponseBean

suspend fun importEnterpriseCall(params: Map<String, Any>): ResponseBean<ImportData>{
    return CacheApiClient.instance.cacheService.listIntoPage(params)
}
