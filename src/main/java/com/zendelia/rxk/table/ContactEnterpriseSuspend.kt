/*
 * Forwards the query parameters unchanged to getEnterpriseLinkInfoList and returns the response
 * with its list of ContactPerson entries.
 */
package com.zendelia.rxk.table

import com.customer.entity.ContactPerson
import com.customer.entity.ResponseBean
import api.CacheApiClient

suspend fun contactEnterpriseSuspend(params: Map<String, Any?>): ResponseBean<List<ContactPerson>> =
    CacheApiClient.service.getEnterpriseLinkInfoList(params)
