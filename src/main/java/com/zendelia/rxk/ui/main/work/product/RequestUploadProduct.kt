/*
 * Puts the info string under key "dto" in a one-entry map, as RequestCreateProduct does, but sends
 * it to updateWithCapital.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ResponseBean

class RequestUploadProduct(private val info: String) {

    suspend operator fun invoke(): ResponseBean<Any> {
        val params= mapOf("dto" to info)
        return CacheApiClient.instance.cacheService.updateWithCapital(params)
    }

}
