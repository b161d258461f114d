/*
 * Sets the default dialing number through the cache service with the given params.
 */
package com.zendelia.rxk.table

import api.CacheApiClient

internal suspend fun updateDefaultSimResult(params: Map<String, Any>) =
    CacheApiClient.instance.getCacheService().setDefaultDialNum(params)
