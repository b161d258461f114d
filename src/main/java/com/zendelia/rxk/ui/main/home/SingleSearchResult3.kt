/*
 * Passes params straight to searchOrderInfoByPtGh inside request(false), giving SearchGlobalVM an
 * ApiResponse holding one page of CustomerSearchBean matches.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

//3.单人体系搜索-我的-普通公海服务号
internal suspend fun SearchGlobalVM.SingleSearchResult3(params : Map<String, Any>) : ApiResponse<PageBean<CustomerSearchBean>> = request(false){
    CacheApiClient.instance.getCacheService().searchOrderInfoByPtGh(params)
}
