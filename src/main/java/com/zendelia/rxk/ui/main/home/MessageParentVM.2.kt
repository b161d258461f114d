package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.ApiResponse
import com.customer.entity.CostBean
import com.customer.entity.ResponseBean
import com.customer.entity.UserInfo
import com.zendelia.rxk.base.BaseViewModel

class MessageParentVM : BaseViewModel() {

    private suspend fun requestContractCoroutine(
        enterprise: Boolean,
        params: Map<String, @JvmSuppressWildcards Any>
    ) {
        val it =
            if (!enterprise) launchOnUI { requestContractB(params) } else launchOnUI { requestContractA(params) }

        infoData.value = it.data
    }

    private suspend fun deleteCustomerCoroutine(
        enterprise: Boolean,
        params: MutableMap<String, @JvmSuppressWildcards Any>,
        ids: String, clue: Boolean,
        failedCallback: (String) -> Unit
    ) {
        val it: ApiResponse<Any>
        if (!enterprise) {
            // Writes the ids into the caller's map, so the caller's params keep the "ids" or
            // "dataIdList" key after this returns.
            params["ids"] = ids
            it = if (clue) {
                launchOnUI(callBack = failedCallback) {
                    val service = CacheApiClient.cacheService
                    service.deleteClueOrgOrder(params)
                }
            } else {
                launchOnUI(callBack = failedCallback) {
                    val service = CacheApiClient.cacheService
                    service.deleteOrderOrgOrder(params)
                }
            }
        } else {
            // Enterprise deletes expect the ids under "dataIdList"; other deletes use "ids".
            params["dataIdList"] = ids
            // The condition is inverted compared with the branch above, but clue still selects the
            // clue endpoint.
            it = if (!clue) {
                launchOnUI(callBack = failedCallback) {
                    val service = CacheApiClient.cacheService
                    service.deleteEnterprise(params)
                }
            } else {
                launchOnUI(callBack = failedCallback) {
                    val service = CacheApiClient.cacheService
                    service.deleteClueEnterprise(params)
                }
            }
        }


        // anyData changes only on success; failures go to failedCallback.
        if (it.isSuccess)
            anyData.value = it.data
    }

    // 删除
    object ShowToastOnFailure : (String) -> Unit {
        /**
         * Ignores the incoming message and always shows the same fixed warning.
         */
        override fun invoke(it: String) {
            ToastUtils.w("删除失败")
        }

    }


    suspend private fun requestCostListCall(
        enterprise: Boolean,
        signId: Int
    ): ResponseBean<CostBean> {
        val it = CacheApiClient.cacheService
        // Enterprise signs use getSignCost; all others use getSaasSignCost.
        val call = if (enterprise) it.getSignCost(signId) else it.getSaasSignCost(signId)
        return call
    }

    suspend private fun requestUserInfoCall(): ResponseBean<UserInfo> {
        val it = CacheApiClient.cacheService
        val call = it.getUserInfos()
        return call
    }


    suspend private fun deleteFollowCommentCall(params: Map<String, String>): ResponseBean<*> {
        val call = CacheApiClient.cacheService.deleteEnterpriseClueComment(params)
        return call
    }

    /**
     * Deletes an order comment, where deleteFollowCommentCall deletes a clue comment.
     */
    suspend private fun deleteFollowCommentAlternateCall(params: Map<String, String>): ResponseBean<*> {
        val call =
            CacheApiClient.cacheService.deleteEnterpriseOrderComment(params)
        return call
    }


}
