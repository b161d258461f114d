/*
 * Fetches the table templates for the given numeric type from listOrganSearchTemplates on the
 * cache service.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.customer.entity.TableTemplate

class GetListByTypeResult(private val type: Int) {
    suspend operator fun invoke(): ResponseBean<List<TableTemplate>> {
        return CacheApiClient.cacheService.listOrganSearchTemplates(type)
    }
}
