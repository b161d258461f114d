/*
 * Passes the id and state, in that order, to updateProductSwitchStatus; no state value is checked
 * here.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ResponseBean

class RequestUpdateProductState(private val id: Int,private val state: Int) {

    suspend operator fun invoke(): ResponseBean<Any> {
        return CacheApiClient.instance.cacheService.updateProductSwitchStatus(id,state)
    }

}
