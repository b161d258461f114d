/*
 * Fetches the customer contact configurations from the service, with no parameters, as a list of
 * maps.
 */
package com.zendelia.rxk.table

import com.customer.entity.ResponseBean
import api.CacheApiClient

suspend fun customerContactConfigSuspend(): ResponseBean<ArrayList<HashMap<String, Any?>>> =
    CacheApiClient.service.selectCustomerContactConfigs()
