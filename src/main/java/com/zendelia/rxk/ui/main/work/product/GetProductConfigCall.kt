/*
 * Each invoke calls getSaturatedProduct with a new, empty LinkedHashMap as its parameters.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

/**
 * 获取产品配置
 */
internal class GetProductConfigCall {
    suspend operator fun invoke() = CacheApiClient.apiService().getSaturatedProduct(LinkedHashMap())
}
