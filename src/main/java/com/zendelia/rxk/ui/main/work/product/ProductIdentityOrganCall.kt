/*
 * Invoking it passes the params map to selectAssociationIdentities and returns that suspend call's
 * result.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

internal class ProductIdentityOrganCall(private val params: Map<String, Any>) {
    suspend operator fun invoke() = CacheApiClient.apiService().selectAssociationIdentities(params)
}
