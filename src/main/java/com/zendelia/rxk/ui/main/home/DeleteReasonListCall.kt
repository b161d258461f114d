/*
 * Wraps the delete-reason config list request as a suspend function object; invoking it sends the
 * given params and returns the typed response.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.DeletionRecord
import com.customer.entity.ResponseBean

internal class DeleteReasonListCall(
    private val params: Map<String, Any>,
) : suspend () -> ResponseBean<List<DeletionRecord>> {
    override suspend operator fun invoke(): ResponseBean<List<DeletionRecord>> {
        return CacheApiClient.cacheService.listDeleteReasonConfigs(params)
    }
}
