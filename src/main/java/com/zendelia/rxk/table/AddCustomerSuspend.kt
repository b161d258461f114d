/*
 * Passes the map unchanged to the service's updateOrderOrgOrder call and returns its response.
 */
package com.zendelia.rxk.table

import com.customer.entity.ResponseBean
import api.CacheApiClient

suspend fun addCustomerSuspend(data: Map<String, Any?>): ResponseBean<HashMap<String, Any?>> =
    CacheApiClient.service.updateOrderOrgOrder(data)
