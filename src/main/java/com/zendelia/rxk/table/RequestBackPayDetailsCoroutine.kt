/*
 * Fetches collection info for id on the business-info page and publishes its collection map to
 * desensitizedMap; a failure or null data leaves the map unchanged.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import app.config.TableFieldConfig

suspend fun FieldViewModel.requestBackPayDetailsCoroutine(enterprise:Boolean,loading:Boolean,id:String){
    // Only the enterprise branch passes loading through to requestWithLoading.
    val tagsHelper = if(!enterprise){
        requestWithLoading {
            CacheApiClient.instance.cacheService.getSaasCollectionInfoById2(id,
                TableFieldConfig.PageType.BUSINESS_INFO.code) }
    }else{
        requestWithLoading (loading){ CacheApiClient.instance.cacheService.getSaasCollectionInfoById(
            id,
            TableFieldConfig.PageType.BUSINESS_INFO.code) }
    }
    if (tagsHelper.isSuccess){
        tagsHelper.data?.let {
            desensitizedMap.value = it.collection
        }
    }
}
