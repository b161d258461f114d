/*
 * Requests field definitions for a table type from the cache service's getSortColumnId, passing
 * filedCodes on unchanged under the parameter name of the same name.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import app.data.FieldDefinition
import com.customer.entity.ResponseBean

public class FilterSortFetch(private val tableType: Int, private val filedCodes: String) {
    public suspend operator fun invoke(): ResponseBean<List<FieldDefinition>> =
        CacheApiClient.instance.getCacheService().getSortColumnId(tableType = tableType, filedCodes = filedCodes)
}
