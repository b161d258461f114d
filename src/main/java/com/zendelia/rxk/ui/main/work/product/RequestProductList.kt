/*
 * Forwards the caller-built params map to selectProductPageList and returns its ProductBean
 * response; no keys are added or checked here.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ProductBean
import com.customer.entity.ResponseBean

class RequestProductList(private val params: Map<String,Any>) {

    suspend operator fun invoke(): ResponseBean<ProductBean> {
        return CacheApiClient.instance.cacheService.selectProductPageList(params)
    }

}
