/*
 * Fetches sub-table rows as a list of TableData from listSubTableData on the cache service, using
 * the params map.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.zendelia.rxk.table.entity.table.TableData

class RequestChildFlowDataResult(private val params: Map<String, Any>) {
    suspend operator fun invoke(): ResponseBean<ArrayList<TableData>> {
        return CacheApiClient.cacheService.listSubTableData(params)
    }
}
