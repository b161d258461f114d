/*
 * Calls the cache service's listOrganSearchTemplates with the table type and returns its raw
 * ResponseBean, which FilterListResultBlock wraps for callers.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.customer.entity.TableTemplate

public class FilterTableTypeFetch(private val tableType: Int) {
    public suspend operator fun invoke(): ResponseBean<List<TableTemplate>> =
        CacheApiClient.instance.getCacheService().listOrganSearchTemplates(tableType)
}
