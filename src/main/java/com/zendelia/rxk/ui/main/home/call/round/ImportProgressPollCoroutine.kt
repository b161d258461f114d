/*
 * Runs one polling step for an import's progress. After a 500 ms pause it asks the cache service
 * for progress under the key and publishes progress or failure to the view model's call link info.
 * While the import is unfinished, it calls the view model's startTmpTaskProcess with the key. A
 * per-key count in the view model's task id map limits the steps, and the count is checked even
 * when the request failed.
 */
package com.zendelia.rxk.ui.main.home.call.round

import app.util.toStringOrDefault
import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.ImportProgress
import com.customer.entity.ImportResult
import api.CacheApiClient
import kotlinx.coroutines.delay

internal class ImportProgressPollCoroutine(
    private val key: String,
    private val viewModel: RoundCallTaskViewModel
) {
    suspend operator fun invoke() {
        delay(500)
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["key"] = key

        val progressApiResponse = viewModel.safeApiCall(
            false,
            block = {
                CacheApiClient.getCacheService()
                    .getUncontactImportProgress(param)
            },
            onError = {
                viewModel.callLinkInfo.value = ImportResult.failed(it)
            }
        )

        val idMap = viewModel.taskIdMap
        // A key with no entry counts as zero, so the first step stores 1.
        val value = idMap[key] ?: 0
        // Stop polling after more than 20 attempts for this key
        if (value > 20) {
            idMap.remove(key)
            viewModel.callLinkInfo.value = ImportResult.success()
        } else {
            idMap[key] = value + 1
            if (progressApiResponse.isSuccess) {
                val progress = GsonUtils.fromJson(
                    progressApiResponse.data.toStringOrDefault(),
                    ImportProgress::class.java
                )
                viewModel.callLinkInfo.value = ImportResult.progress(progress)
                // A null parse result, or isComplete equal to 1, ends polling with success.
                if (progress != null && progress.isComplete != 1) {
                    viewModel.startTmpTaskProcess(key)
                } else {
                    viewModel.callLinkInfo.value = ImportResult.success()
                }
            }
        }
    }
}
