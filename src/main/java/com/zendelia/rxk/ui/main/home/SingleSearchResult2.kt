/*
 * Same flow as SingleSearchResult1, but params go to searchOrderInfoByQy; request(false) wraps the
 * resulting CustomerSearchBean page as an ApiResponse.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

//2.单人体系搜索-我的-企业服务号
internal suspend fun SearchGlobalVM.SingleSearchResult2(params : Map<String, Any>) : ApiResponse<PageBean<CustomerSearchBean>> = request(false){
    CacheApiClient.instance.getCacheService().searchOrderInfoByQy(params)
}
