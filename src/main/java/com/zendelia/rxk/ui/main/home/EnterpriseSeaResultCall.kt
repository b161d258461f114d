package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean
import com.customer.entity.ResponseBean

//全局搜索-企业公海服务号
internal suspend fun EnterpriseSeaResultCall(params : Map<String, Any?>) : ResponseBean<PageBean<CustomerSearchBean>> = CacheApiClient.instance.getCacheService().searchOrderInfoByQyGh(params)
