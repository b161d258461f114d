/*
 * Sends params to updateClueCallRemark. RequestCallTagBlock picks this when isClue is true and
 * isEnterprise is false.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

public class RequestCallTagResultThree(private val params: Map<String, Any>) {
    public suspend operator fun invoke(): ResponseBean<Any> =
        CacheApiClient.instance.getCacheService().updateClueCallRemark(params)
}
