/*
 * Invoking it forwards the constructor's params map to selectAuthSucceededIdentities and returns
 * that ResponseBean of ScopeRecord list unchanged.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.customer.entity.ScopeRecord

class ProductIdentityOrganAllRequest(private val params: Map<String,Any>) {

    suspend operator fun invoke(): ResponseBean<List<ScopeRecord>> =
        CacheApiClient.instance.cacheService.selectAuthSucceededIdentities(params)

}
