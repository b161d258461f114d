/*
 * Invoking it sends the params map to checkProductAuthentication and returns that suspend call's
 * result.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

internal class CheckAuthenticationCall(private val params: Map<String, Any>) {
    suspend operator fun invoke() = CacheApiClient.apiService().checkProductAuthentication(params)
}
