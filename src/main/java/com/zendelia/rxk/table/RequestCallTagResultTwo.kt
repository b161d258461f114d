/*
 * Sends params to updateEnterpriseCallMark. RequestCallTagBlock picks this when isEnterprise is
 * true and isClue is false.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

public class RequestCallTagResultTwo(private val params: Map<String, Any>) {
    public suspend operator fun invoke(): ResponseBean<Any> =
        CacheApiClient.instance.getCacheService().updateEnterpriseCallMark(params)
}
