/*
 * Uses one flag to choose between two order lookups, and passes the same params to either.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 * True calls getOrderById; false calls getOrderByIdForBusinessCenter.
 */
internal suspend fun CustomerDetailsIgnoreDeletedRequest(ignoreDeleted: Boolean, params: Map<String, Any>): ResponseBean<HashMap<String, Any?>> = if (ignoreDeleted) {
    CacheApiClient.instance.cacheService.getOrderById(params)
} else {
    CacheApiClient.instance.cacheService.getOrderByIdForBusinessCenter(params)
}
