/*
 * Wraps the enterprise collection page request as a suspend function object; BackPaymentListJob
 * picks this one when its enterprise flag is true.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.PageBean
import com.customer.entity.ResponseBean

internal class EnterpriseBackPaymentCall(
    private val params: MutableMap<String, Any>,
) : suspend () -> ResponseBean<PageBean<HashMap<String, Any?>>> {
    override suspend fun invoke(): ResponseBean<PageBean<HashMap<String, Any?>>> {
        return CacheApiClient.cacheService.listCollectionPage(params)
    }
}
