/*
 * Sends params to updateClueCallMark. RequestCallTagBlock uses this in its else branch, when
 * isEnterprise and isClue are both true.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ResponseBean

public class RequestCallTagResultOne(private val params: Map<String, Any>) {
    public suspend operator fun invoke(): ResponseBean<Any> =
        CacheApiClient.instance.getCacheService().updateClueCallMark(params)
}
