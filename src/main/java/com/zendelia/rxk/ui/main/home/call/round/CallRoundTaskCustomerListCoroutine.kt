/*
 * Wraps a paged query for the contacts of a round-call task in a suspend function type, so callers
 * can pass it wherever a parameterless suspend block returning the response is expected.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.PageBean
import com.customer.entity.ResponseBean
import com.customer.entity.RoundCallPhoneBean
import api.CacheApiClient

internal class CallRoundTaskCustomerListCoroutine(
    private val params: Map<String, Any>
) : suspend () -> ResponseBean<PageBean<RoundCallPhoneBean>> {
    override suspend fun invoke(): ResponseBean<PageBean<RoundCallPhoneBean>> =
        CacheApiClient.getCacheService().selectRoundCallContactPages(params)
}
