/*
 * Matches SingleSearchResult7 except for the service method, searchOrderInfoByQyClueRecycle;
 * params go through unchanged and request(false) wraps the page as an ApiResponse.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

//8.单人体系搜索-我的-企业客户线索回收站
internal suspend fun SearchGlobalVM.SingleSearchResult8(params : Map<String, Any>) : ApiResponse<PageBean<CustomerSearchBean>> = request(false){
    CacheApiClient.instance.getCacheService().searchOrderInfoByQyClueRecycle(params)
}
