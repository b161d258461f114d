/*
 * Sends the map to checkPreOutbound, the same endpoint the SIM variant uses, and returns its
 * PreCheckSipBean response unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.PreCheckSipBean
import com.customer.entity.ResponseBean

suspend fun dispatchSipCallPreCheckSuspend(map: Map<String, Any?>): ResponseBean<PreCheckSipBean> {
    return CacheApiClient
        .cacheService
        .checkPreOutbound(map)
}
