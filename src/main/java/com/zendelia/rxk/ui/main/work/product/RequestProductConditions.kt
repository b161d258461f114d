/*
 * Takes no arguments; invoke suspends, so call it from a coroutine, and it returns
 * selectProductApplyConditions' result unchanged.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ConditionOption
import com.customer.entity.ResponseBean

class RequestProductConditions {

    suspend operator fun invoke(): ResponseBean<List<ConditionOption>> {
        return CacheApiClient.instance.cacheService.selectProductApplyConditions()
    }

}
