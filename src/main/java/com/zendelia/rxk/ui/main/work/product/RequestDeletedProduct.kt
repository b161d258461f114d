/*
 * Invoking it passes the stored id to deleteSaasProduct and returns the service's ResponseBean as
 * is.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ResponseBean

class RequestDeletedProduct(private val id: Int) {

    suspend operator fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.cacheService.deleteSaasProduct(id)
    }

}
