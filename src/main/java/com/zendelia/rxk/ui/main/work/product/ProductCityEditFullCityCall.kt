/*
 * Takes no parameters; each invoke calls selectProvinceAndCity on the service from CacheApiClient.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient

/**
 * 获取全部城市
 */
internal class ProductCityEditFullCityCall {
    suspend operator fun invoke() = CacheApiClient.apiService().selectProvinceAndCity()
}
