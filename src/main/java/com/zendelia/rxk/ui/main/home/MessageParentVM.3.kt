package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import app.util.orEmpty
import com.customer.entity.ImportProgress
import com.customer.entity.ImportResult
import com.zendelia.rxk.base.BaseViewModel

class MessageParentVM : BaseViewModel() {

    /**
     * 删除跟进记录
     */
    suspend fun deleteFollowRecordCoroutine(enterprise: Boolean, clue: Boolean, id: Long, params: Map<String, String>) {
        // Four endpoints, chosen by enterprise and clue.
        val responseBean =
            if (!enterprise) {
                if (clue) safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteFollowRecordClue(params) })
                else safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteFollowRecordPersonal(params) })
            } else {
                if (!clue) safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteFollowRecordEnterprise(params) })
                else safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteFollowRecordClueEnterprise(params) })
            }
        // Pairs the id with the result so observers can tell which record was deleted.
        pushResult.value = Pair(id, responseBean.isSuccess)
    }

    /**
     * 操作费用
     */
    suspend fun operationCostRequest(enterprise: Boolean, params: MutableMap<String, Any>) = if (enterprise) {
        CacheApiClient.instance.getCacheService().getEnterpriseSignCostOperation(params)
    } else {
        CacheApiClient.instance.getCacheService().getSaasSignCostOperation(params)
    }

    /**
     * 删除标签组
     */
    suspend fun deleteTagCoroutine(enterprise: Boolean, params: MutableMap<String, Any>) {
        val responseBean =
            if (!enterprise) {
                safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteOrderTagGroup(params) })
            } else {
                safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteEnterpriseFlowTagGroup(params) })
            }
        // Only success is reported here.
        if (responseBean.isSuccess) feedbackMessage.value = "删除成功"
    }

    /**
     * 公海客户分配
     */
    suspend fun seaCustomerAssignmentCoroutine(enterprise: Boolean, ids: String, followUserIds: String, openSeaId: String) {
        if (!enterprise) {
            // Non-enterprise assignment goes through deleteCustomers with mode 1 instead of its
            // own request.
            deleteCustomers(ids, openSeaId, followUserIds, 1)
        } else {
            val params = mutableMapOf<String, Any>()
            params["ids"] = ids
            params["followUserIds"] = followUserIds
            params["openSeaId"] = openSeaId
            val responseBean =
                safeApiCall(onError = { deleteReasonList.value = ImportResult.failed(it) }, block = { CacheApiClient.instance.getCacheService().batchGetEnterpriseGh(params) })
            if (responseBean.isSuccess) {
                // Progress data, when present, is emitted before success so observers see the
                // final count first.
                responseBean.data?.let { deleteReasonList.value = ImportResult.progress(it) }
                deleteReasonList.value = ImportResult.success()
            }
        }
    }

    /**
     * 分配企业客户
     */
    suspend fun enterpriseCstAssignmentCoroutine(dataIdList: String, belongUserIds: String) {
        val params = mutableMapOf<String, Any>()
        params["dataIdList"] = dataIdList
        params["belongUserIds"] = belongUserIds
        val onError: (String) -> Unit = { deleteReasonList.value = ImportResult.failed(it) }
        // Emits an empty progress state before the request so observers can show progress; the
        // shared loading indicator is off for this call.
        deleteReasonList.value = ImportResult.progress(ImportProgress())
        val responseBean = safeApiCall(showLoading = false, onError = onError, block = { CacheApiClient.instance.getCacheService().changeBelongUser(params) })
        if (responseBean.isSuccess) {
            responseBean.data.orEmpty().let {
                // Non-blank response data is passed to transferCustomers to continue the
                // assignment; blank data means the assignment is already finished.
                if (it.isNotBlank()) {
                    transferCustomers(it, true)
                } else {
                    deleteReasonList.value = ImportResult.success()
                }
            }

        }
    }

}
