/*
 * Passes the map unchanged to the service's addClueOrgOrder call and returns its response.
 */
package com.zendelia.rxk.table

import com.customer.entity.ResponseBean
import api.CacheApiClient

suspend fun addCustomerEditClueSuspend(data: Map<String, Any?>): ResponseBean<HashMap<String, Any?>> =
    CacheApiClient.service.addClueOrgOrder(data)
