package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import app.util.orEmpty
import com.customer.entity.ImportResult

class OperateCustomerClueBatchCoroutine(
    private val enterprise: Boolean,
    private val vm: MessageParentVM,
    private val params: MutableMap<String, Any>
) {
    suspend operator fun invoke() {
        // Errors from either endpoint are reported through callLinkInfo as a failed
        // ImportResult.
        val errorBlock: ((String) -> Unit) = {
            vm.callLinkInfo.value = ImportResult.failed(it)
        }
        val result = if (!enterprise) {
            // Only the non-enterprise request gets type = 0, written into the caller's own map.
            params["type"] = 0
            (vm.safeApiCall(false, errorBlock) {
                CacheApiClient.cacheService.clueBatchOperate(params)
            })
        } else
            vm.safeApiCall(
                false,
                errorBlock
            ) {
                CacheApiClient.cacheService.batchDistributeClueEnterprises(params)
            }

        if (result.isSuccess) {
            val data = result.data.orEmpty()
            // Non-blank data is the batch key whose progress is then polled; missing or blank
            // data counts as plain success.
            if (data.isNotBlank()) {
                vm.requestAction(data, enterprise)
            } else {
                vm.callLinkInfo.value = ImportResult.success()
            }
        }

    }
}
