/*
 * Sends the given params map to updateExtendSwitch; the id and state form of the switch call is
 * RequestUpdateProductState.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ResponseBean

class UpdateProductSwitchStatus(private val params: Map<String,Any>)  {

    suspend operator fun invoke(): ResponseBean<Any>{

        return CacheApiClient.instance.cacheService.updateExtendSwitch(params)
    }
}
