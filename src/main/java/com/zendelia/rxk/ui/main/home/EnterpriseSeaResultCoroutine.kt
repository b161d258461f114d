/*
 * Runs EnterpriseSeaResultCall through request(false), which hands its ResponseBean page back to
 * SearchGlobalVM as an ApiResponse.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.ApiResponse
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

//全局搜索-企业公海服务号
private suspend fun SearchGlobalVM.EnterpriseSeaResultCoroutine(params : Map<String, Any?>) : ApiResponse<PageBean<CustomerSearchBean>> = request(false){
    EnterpriseSeaResultCall(params)
}
