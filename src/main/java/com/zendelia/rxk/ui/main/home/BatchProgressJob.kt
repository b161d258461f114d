/*
 * Polls an import batch's progress until the server reports it complete or a per-key attempt limit
 * is reached. Each run waits half a second, queries the personal or enterprise endpoint, counts
 * the attempt in the view model's shared codeMap and posts progress to callLinkInfo. An incomplete
 * result starts a new run.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import app.util.toStringOrDefaultWithDefaults
import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.ImportProgress
import com.customer.entity.ImportResult
import kotlinx.coroutines.delay

internal class BatchProgressJob(
    private val key: String,
    private val enterprise: Boolean,
    private val viewModel: MessageParentVM,
) {
    suspend fun run() {
        //延迟500毫秒
        delay(500)
        val params = linkedMapOf<String, Any>("key" to key)
        val failureHandler = BatchProgressFailureHandler(viewModel)
        // The request runs inside safeApiCall, before the retry limit is checked.
        val call = BatchProgressCall {
            if (!enterprise) {
                CacheApiClient.cacheService.getOrderBatchProgress(params)
            } else {
                CacheApiClient.cacheService.getEnterpriseBatchProgress(params)
            }
        }
        val response = viewModel.safeApiCall(false, failureHandler, call)
        // A missing key counts as 0, so runs 1 to 21 raise the count to 21 and run 22 ends the
        // chain with success.
        val value = viewModel.codeMap[key] ?: 0
        // 超过最大重试次数停止
        if (value > 20) {
            viewModel.codeMap.remove(key)
            viewModel.callLinkInfo.value = ImportResult.success()
            return
        }
        val map = viewModel.codeMap
        map[key] = (map[key] ?: 0) + 1
        // A failed response ends the chain without posting success.
        if (response.isSuccess) {
            val data: ImportProgress? = GsonUtils.fromJson(
                response.data.toStringOrDefaultWithDefaults(), ImportProgress::class.java
            )
            viewModel.callLinkInfo.value = ImportResult.progress(data)
            // A null parse or an isComplete of 1 ends polling with success.
            if (data != null && data.isComplete != 1) {
                // 递归调用自己
                BatchProgressJob(key, enterprise, viewModel).run()
            } else {
                viewModel.callLinkInfo.value = ImportResult.success()
            }
        }
    }
}
