/*
 * Wraps the phone-belongs check request as a suspend function object that sends the given params
 * when invoked.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

internal class PhoneBelongCall(
    private val params: Map<String, Any>,
) : suspend () -> ResponseBean<Any> {
    override suspend operator fun invoke(): ResponseBean<Any> {
        return CacheApiClient.cacheService.checkPhoneBelongsToMe(params)
    }
}
