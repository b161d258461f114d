/*
 * Invoking it sends the stored id to submitProductToAudit and returns the ResponseBean unchanged.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ResponseBean

class RequestSubmitToAudit(private val id: Int) {

    suspend operator fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.cacheService.submitProductToAudit(id)
    }

}
