/*
 * Passes the map unchanged to the service's addOrderOrgOrder call and returns its response.
 */
package com.zendelia.rxk.table

import com.customer.entity.ResponseBean
import api.CacheApiClient

suspend fun addCustomerEditSuspend(data: Map<String, Any?>): ResponseBean<HashMap<String, Any?>> =
    CacheApiClient.service.addOrderOrgOrder(data)
