package com.zendelia.rxk.ui.main.home

import androidx.lifecycle.MutableLiveData
import api.CacheApiClient
import com.customer.entity.BusinessConfig
import com.customer.entity.FollowRecord
import com.customer.entity.FollowRecord2
import com.customer.entity.PageBean
import com.customer.entity.ResponseBean
import com.zendelia.rxk.base.BaseViewModel

class MessageParentVM :BaseViewModel() {
    val groupTagList = MutableLiveData<ArrayList<FollowRecord2>>()
    /**
     * 查询客户流程配置
     * */
    class CustomerProgressConfigResult(val params:Map<String,String>){
        // The response is returned unwrapped, without requestData, so the caller must check
        // success itself.
        suspend fun run(): ResponseBean<ArrayList<BusinessConfig>> {
            return CacheApiClient.instance.cacheService.selectCustomerProgressConfigs(params)
        }
    }

    /**
     * 查询跟进记录列表
     * */
    inner class CustomerRecordListCoroutine(val enterprise:Boolean, val params:Map<String,String>) {
        /**
         * This is an inner class because it reaches the view model's requestData and groupTagList.
         */
        suspend fun run() {
            val result = if(!enterprise) {
                requestData {
                    CacheApiClient.instance.cacheService.selectOrderFollowRecords(params)
                }
            }else{
                requestData {
                    CacheApiClient.instance.cacheService.selectEnterpriseRecordList(params)
                }
            }
            val data = result.data
            // Every return path assigns groupTagList, so a failed request or an empty page clears
            // the list shown instead of leaving the previous records.
            if(!result.isSuccess||data==null){
                // LiveData.value can only be set on the main thread, so run() must be called from
                // a main-thread coroutine.
                groupTagList.value = ArrayList()
                return
            }
            val records = data.datas
            if (records == null||records.isEmpty()) {
                groupTagList.value = ArrayList()
                return
            }
            // Each record's commentList is replaced with a new list holding at most its single
            // comment, so any comments already in commentList are dropped.
            records.forEach {
                it.commentList = ArrayList()
                it.comment?.let { comment ->
                    it.commentList!!.add(comment)
                }
            }
            groupTagList.value = records
        }
    }

    /**
     * 查询客户评论记录列表
     *
     */
    class FollowCommentResult(private val params:Map<String, String>){
        suspend fun run():ResponseBean<PageBean<FollowRecord>>{
            return CacheApiClient.instance.cacheService.selectOrderCommentList(params)
        }
    }

    /**
     * 查询企业客户评论记录列表
     *
     */
    class FollowCommentEnterpriseResult(private val params:Map<String, String>){
        suspend fun run():ResponseBean<PageBean<FollowRecord>>{
            return CacheApiClient.instance.cacheService.selectEnterpriseOrderComments(params)
        }
    }


    /**
     * 更新订单和企业客户盘点的可用状态
     * */
    class UpdateTagStatusResult(val enterprise:Boolean,val params:Map<String, Any?>){
        suspend fun run():ResponseBean<Any>{
            return if(enterprise){
                CacheApiClient.instance.cacheService.updateEnterpriseFlowTagGroupEnable(params)
            }else{
                CacheApiClient.instance.cacheService.updateOrderTagGroupEnable(params)
            }
        }
    }

    /**
     * 更新订单和企业盘点
     */
    inner class UpdateTagCoroutine(private val enterprise:Boolean,val params:Map<String, Any>){
        suspend fun run() {
            val result = if(!enterprise) {
                requestData {
                    CacheApiClient.instance.cacheService.updateOrderTagGroups(params)
                }
            }else{
                requestData {
                    CacheApiClient.instance.cacheService.updateEnterpriseFlowTagGroup(params)
                }
            }
            // A failed update posts no message here.
            if(result.isSuccess){
                notifyMessage.value = "更新成功"
            }
        }
    }

}
