/*
 * Fetches a result page via searchOrderInfoByQyGh, the same method EnterpriseSeaResultCall uses,
 * but here the params map cannot hold null values.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

//4.单人体系搜索-我的-企业公海服务号
internal suspend fun SearchGlobalVM.SingleSearchResult4(params : Map<String, Any>) : ApiResponse<PageBean<CustomerSearchBean>> = request(false){
    CacheApiClient.instance.getCacheService().searchOrderInfoByQyGh(params)
}
