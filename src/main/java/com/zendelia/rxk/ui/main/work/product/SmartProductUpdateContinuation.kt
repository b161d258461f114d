package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ResponseBean

/**
 * @Description: Sends the smart product update, to the clue endpoint or to the regular one.
 */
suspend fun fetchSmartProductResult(isClues: Boolean, params: Map<String, Any>): ResponseBean<Any> {
        // With isClues true the map goes to updateMassForCustomers, otherwise to updateSmartInfo;
        // both calls get the same params.
        return if (isClues) {
            CacheApiClient.cacheService.updateMassForCustomers(params)
        } else {
            CacheApiClient.cacheService.updateSmartInfo(params)
        }
    }
