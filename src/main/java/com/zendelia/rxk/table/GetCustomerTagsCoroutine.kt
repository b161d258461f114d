/*
 * Loads tag groups into itemList, from the enterprise flow list when enterprise is true and the
 * order list otherwise; a failure or null data leaves itemList empty.
 */
package com.zendelia.rxk.table

import api.CacheApiClient

suspend fun FieldViewModel.getCustomerTagsCoroutine(enterprise:Boolean){
    val tagsHelper = if(!enterprise){
        requestWithLoading(false) {
            CacheApiClient.instance.cacheService.listOrderTagGroups() }
    }else{
        requestWithLoading(false) { CacheApiClient.instance.cacheService.listEnterpriseFlowTagGroups() }
    }
    if (tagsHelper.isSuccess){
        itemList.value = tagsHelper.data ?: arrayListOf()
    }else{
        itemList.value = arrayListOf()
    }
}
