/*
 * Runs searchOrderInfoByPtClue inside request(false) with params exactly as given, adding no keys,
 * and yields an ApiResponse of one CustomerSearchBean page.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

//5.单人体系搜索-我的-普通客户线索
internal suspend fun SearchGlobalVM.SingleSearchResult5(params : Map<String, Any>) : ApiResponse<PageBean<CustomerSearchBean>> = request(false){
    CacheApiClient.instance.getCacheService().searchOrderInfoByPtClue(params)
}
