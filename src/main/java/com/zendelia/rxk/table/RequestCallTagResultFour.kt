/*
 * Sends params to the cache service's updateOrderCallMark. RequestCallTagBlock picks this when
 * isEnterprise and isClue are both false.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

public class RequestCallTagResultFour(private val params: Map<String, Any>) {
    public suspend operator fun invoke(): ResponseBean<Any> =
        CacheApiClient.instance.getCacheService().updateOrderCallMark(params)
}
