/*
 * Identical to SingleSearchResult5 except that it calls searchOrderInfoByQyClue; params pass
 * through unchanged and request(false) wraps the page into an ApiResponse.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

//6.单人体系搜索-我的-企业客户线索
internal suspend fun SearchGlobalVM.SingleSearchResult6(params : Map<String, Any>) : ApiResponse<PageBean<CustomerSearchBean>> = request(false){
    CacheApiClient.instance.getCacheService().searchOrderInfoByQyClue(params)
}
