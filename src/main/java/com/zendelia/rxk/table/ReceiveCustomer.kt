/*
 * Sends a batch of customer ids with a pool id to one of two cache-service endpoints, chosen by
 * the enterprise flag, and reports failure, progress data and success through importResult.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.ImportResult

internal suspend fun FieldViewModel.receiveCustomer(
    ids: String,
    belongOpenSeaId: String,
    enterprise: Boolean
) {
    // Both branches share this error handler, which turns the error message into a failed
    // ImportResult.
    val onFailure = fun(message: String) {
        importResult.value = ImportResult.failed(message)
    }
    val params = mutableMapOf<String, Any>("ids" to ids, "openSeaId" to belongOpenSeaId)
    val response = if (!enterprise) {
        request(onError = onFailure) {
            CacheApiClient.instance.getCacheService().batchGetHighSeasCustomers(params)
        }
    } else {
        request(onError = onFailure) {
            CacheApiClient.instance.getCacheService().batchGetEnterpriseGh(params)
        }
    }
    // On success, any returned data is posted as progress first, and then success is posted.
    if (response.isSuccess) {
        response.data?.let {
            importResult.value = ImportResult.progress(it)
        }
        importResult.value = ImportResult.success()
    }
}
