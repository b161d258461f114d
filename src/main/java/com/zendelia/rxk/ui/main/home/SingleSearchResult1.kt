/*
 * Sends params unchanged to the cache service's searchOrderInfoByPt and lets request(false)
 * deliver the page of search results as an ApiResponse.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

//1.单人体系搜索-我的-普通服务号
internal suspend fun SearchGlobalVM.SingleSearchResult1(params : Map<String, Any>) : ApiResponse<PageBean<CustomerSearchBean>> = request(false){
    CacheApiClient.instance.getCacheService().searchOrderInfoByPt(params)
}
