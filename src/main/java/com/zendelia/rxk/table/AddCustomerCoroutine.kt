/*
 * Saves a customer by updating an enterprise (clue or shop endpoint) or inserting one, then posts
 * the enterprise id to callStatus. After an insert it also links the contact from params and, if
 * follow-up fields exist, hands both ids to addFollowAfterCreateCustomer instead. A failed save
 * posts nothing.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import app.util.parseIntOrDefaultWithDefaults
import com.customer.entity.CustomerFollowBean

suspend fun FieldViewModel.addCustomerCoroutine(addEdit:Boolean,params:Map<String, Any>,clue:Boolean,followFieldParams:Map<String, Any>,operatorTag:Boolean){
    // addEdit true inserts and false updates; the update works on a copy of params and adds
    // operatorTag=1 when operatorTag is set.
    val handleHelper = if(!addEdit){
        val map = params.toMutableMap()
        if(operatorTag){
            map["operatorTag"] = 1
        }
        if(clue){
            requestWithLoading {  CacheApiClient.instance.cacheService.updateClueEnterprise(map) }
        }else{
            requestWithLoading {  CacheApiClient.instance.cacheService.updateShopSaasEnterprise(map) }
        }
    }else{
        requestWithLoading {
            val map = params.toMutableMap()
            map["linkPhone"] = map["enterpriseContactTel"] ?: ""
            map["dataType"] = if(clue) -1 else 1
            CacheApiClient.instance.cacheService.insertShopEnterprise(map) }
    }
    if (handleHelper.isSuccess){

        // Falls back to -1 when the response has no id.
        val enterpriseId = handleHelper.data ?: -1
        if(!addEdit){
            callStatus.value = CustomerFollowBean(enterpriseId.toString())
        }else{
            val contactsHelper =   requestWithLoading(true) {
                linkEnterpriseContactSuspend(enterpriseId,params)
            }
            // A failed contact link gives null here rather than stopping the follow-up step.
            val contactsId = if(contactsHelper.isSuccess) contactsHelper.data.toString().parseIntOrDefaultWithDefaults() else null
            if(followFieldParams.keys.isNotEmpty()){ //开始添加跟进信息字段
                addFollowAfterCreateCustomer(enterpriseId, true,clue, followFieldParams,callStatus,contactsId)
            }else{
                callStatus.value = CustomerFollowBean(enterpriseId.toString())
            }
        }

    }
}
