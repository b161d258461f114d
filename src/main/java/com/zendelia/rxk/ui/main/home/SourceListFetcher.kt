/*
 * Wraps the cache service's listApiSources call as an invokable, returning its response unhandled.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.ResponseBean
import com.customer.entity.Source
import api.CacheApiClient

class SourceListFetcher {
    suspend operator fun invoke(): ResponseBean<List<Source>> {
        return CacheApiClient.instance.getCacheService().listApiSources()
    }
}
