package com.zendelia.rxk.ui.main.home

import androidx.lifecycle.viewModelScope
import api.CacheApiClient
import app.util.orEmpty
import com.customer.entity.AudioRecord
import com.customer.entity.CustomerContractBean
import com.customer.entity.DeletionRecord
import com.customer.entity.FeedbackInfo
import com.customer.entity.ImportProgress
import com.customer.entity.ImportResult
import com.customer.entity.PageBean
import com.customer.entity.ResponseBean
import com.zendelia.rxk.base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * 消息列表
 *
 */
class MessageParentVM : BaseViewModel() {


    private suspend fun fetchCallRecordAudio(params: Map<String, Any>):ResponseBean<PageBean<AudioRecord>>{
        return CacheApiClient.getCacheService().listCallAudio(params)
    }

    /**
     * 查询评价
     */
    private suspend fun fetchFeedbackInfo(params: Map<String, Any>):ResponseBean<FeedbackInfo>{
        return CacheApiClient.getCacheService().getFeedbackByOrderId(params)
    }

    /**
     * 分配线索/客户
     */
    fun customerAssignment(ids: String, followUserIds: String, type: Int, openSeaId: String?){
        viewModelScope.launch {
            val params = mutableMapOf<String, Any>(
                "ids" to ids,
                "followUserIds" to followUserIds,
                "type" to type
            )
            // The params map cannot hold null values, so openSeaId is left out entirely when
            // absent.
            if(openSeaId != null){
                params["openSeaId"] = openSeaId
            }
            // The progress state is posted before the request, which runs with showLoading=false,
            // so observers of deleteReasonList show the in-progress state themselves.
            deleteReasonList.value=ImportResult.progress(ImportProgress())
            val result =safeApiCall(showLoading=false,failBlock={
                deleteReasonList.value=ImportResult.failed(it)
            }){
                CacheApiClient.getCacheService().batchDistributeOrders(params)
            }
            // On failure nothing is posted here; the failed state comes only from failBlock.
            if (result.isSuccess) {
                val importData = result.data.orEmpty()
                // orEmpty turns null data into blank. Non-blank data goes on to showNextStep, and
                // blank data ends the assignment with success.
                if(importData.isNotBlank()){
                    showNextStep(importData, false)
                }else{
                    deleteReasonList.value=ImportResult.success()
                }
            }
        }
    }

    /**
     * 领取公海客户
     */
    fun receiveClueCustomer(enterprise: Boolean,params: Map<String, Any>) {
        viewModelScope.launch {
            // Enterprise requests use distributeClueByType; all others use receiveClueOrder.
            val result = if(!enterprise){
                safeApiCall{
                    CacheApiClient.getCacheService().receiveClueOrder(params)
                }
            }else{
                safeApiCall{
                    CacheApiClient.getCacheService().distributeClueByType(params)
                }
            }
            // A failed request sets enableFlag to false.
            enableFlag.value = result.isSuccess
        }
    }

    /***
     *删除理由
     */
    private suspend fun insertDeletionReason(params:Map<String, Any>):ResponseBean<DeletionRecord>{
        return CacheApiClient.getCacheService().insertDeleteReasonConfig(params)
    }


    /**
     * 查询合同列表
     */
    private suspend fun fetchContractSigns(params: Map<String, Any>):
            ResponseBean<CustomerContractBean> {
        return CacheApiClient.getCacheService().selectSaasEnterpriseSigns(params)
    }

    /**
     * 查询合同列表
     */
    private suspend fun fetchSaasSigns(params: Map<String, Any>):
            ResponseBean<CustomerContractBean> {
        return CacheApiClient.getCacheService().selectSaasSigns(params)
    }
}
