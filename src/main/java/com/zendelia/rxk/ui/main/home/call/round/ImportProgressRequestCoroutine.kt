/*
 * Requests import progress for the given parameters from the cache service and returns the raw
 * response without checking or parsing it.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ResponseBean
import api.CacheApiClient

internal class ImportProgressRequestCoroutine(
    private val params: MutableMap<String, Any>
) {
    suspend operator fun invoke(): ResponseBean<*> =
        CacheApiClient.getCacheService()
            .getUncontactImportProgress(params)
}
