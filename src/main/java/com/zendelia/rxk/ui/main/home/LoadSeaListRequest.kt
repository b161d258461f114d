/*
 * Suspend function object that fetches an OpenSea list from the cache service, choosing the
 * endpoint by type and the enterprise flag. Type 1 and the fallback branch write keys into the
 * caller's params map before calling; type 2 passes it unchanged.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.OpenSea
import com.customer.entity.ResponseBean

class LoadSeaListRequest(
    private val type: Int,
    private val params: MutableMap<String, Any>,
    private val enterprise: Boolean
) :
    suspend () -> ResponseBean<List<OpenSea>> {
    override suspend fun invoke(): ResponseBean<List<OpenSea>> {
        return CacheApiClient.getCacheService().let {
            when (type) {
                1 -> {
                    // Column-config request: a personal call sends type 1, an enterprise call type
                    // 2, overwriting any type already in params.
                    params["type"] = if (!enterprise) {
                        1
                    } else {
                        2
                    }
                    it.listOpenSeaPageColumnConfigs(params)
                }

                2 -> {
                    if (enterprise) {
                        it.listEnterpriseAdminConfigs(params)
                    } else {
                        it.listOrderOpenSeaAdminConfigs(params)
                    }
                }

                else -> {
                    // Any type other than 1 or 2, such as 3, lands here and overwrites
                    // openSeaName, replacing any caller value.
                    params["openSeaName"] = ""
                    if (enterprise) {
                        it.listExcludedEnterpriseOpenSea(params)
                    } else {
                        it.listExcludedOpenSeaOrders(params)
                    }
                }
            }
        }
    }
}
