/*
 * Each invoke calls getOrganInfo with a fresh, empty LinkedHashMap and returns its result.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

/**
 * 获取当前已添加城市
 */
internal class ProductCityEditProductCityCall {
    suspend operator fun invoke() = CacheApiClient.apiService().getOrganInfo(LinkedHashMap())
}
