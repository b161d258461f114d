/*
 * Puts the info string under the key "dto" in a one-entry map and sends that map to
 * popularizeProduct.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ResponseBean

class RequestCreateProduct(private val info: String) {

    suspend operator fun invoke(): ResponseBean<Any> {
        val params= mapOf("dto" to info)
        return CacheApiClient.instance.cacheService.popularizeProduct(params)
    }

}
