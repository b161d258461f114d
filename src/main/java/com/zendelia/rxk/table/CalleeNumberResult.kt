/*
 * Fetches the callee number from the cache service, passing params through unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient

internal suspend fun calleeNumberResult(params: Map<String, Any?>) =
    CacheApiClient.instance.getCacheService().getCalleeNumber(params)
