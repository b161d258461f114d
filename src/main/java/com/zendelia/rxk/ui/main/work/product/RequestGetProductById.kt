/*
 * Holds a public id and, when invoked, loads that product's ProductDetail through getProductById,
 * returning the ResponseBean unchanged.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ProductDetail
import com.customer.entity.ResponseBean

class RequestGetProductById(val id: Int) {

    suspend operator fun invoke(): ResponseBean<ProductDetail> {
        return CacheApiClient.instance.cacheService.getProductById(id)
    }

}
