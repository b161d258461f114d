/*
 * Passes the params to queryOrUpdateCallType and returns its untyped response unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

suspend fun updateCallTypeSuspend(params: Map<String, Any>): ResponseBean<Any> {
    return CacheApiClient
        .cacheService
        .queryOrUpdateCallType(params)
}
