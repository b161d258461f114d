/*
 * Takes no arguments; invoking it fetches the province and city list through selectProvinceAndCity
 * and returns it unchanged.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.CityData
import com.customer.entity.ResponseBean

class RequestGetCitys {

    suspend operator fun invoke(): ResponseBean<List<CityData>> {
        return CacheApiClient.instance.cacheService.selectProvinceAndCity()
    }

}
