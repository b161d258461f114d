/*
 * Fetches the source list through the view model's safeApiCall and caches the result as JSON in
 * the key-value store. Only when no local copy existed does it also set the view model's
 * need-feedback flag, from the source whose code matches cstSource.
 */
package com.zendelia.rxk.ui.main.home

import com.google.gson.Gson
import com.customer.entity.ApiResponse
import com.customer.entity.Source
import com.customer.entity.SourceList
import com.zendelia.rxk.util.KvStore

class SourceListCoroutine(
    private val localHasData: Boolean,
    private val viewModel: MessageParentVM,
    private val cstSource: Int
) {
    suspend operator fun invoke() {
        val result: ApiResponse<List<Source>> =
            viewModel.safeApiCall(!localHasData, null, block = {
                SourceListFetcher().invoke()
            })

        if (result.isSuccess) {
            val list = result.data
            if (!localHasData) {
                // Feedback is needed only when the matching source asks for it
                viewModel.getNeedFeedbackFlag().value =
                    list?.firstOrNull { it.sourceCode == cstSource }?.needFeedback ?: false
            }
            // The cache is rewritten even when local data exists, so each successful call
            // refreshes it.
            KvStore.put("sp_source_list_data", Gson().toJson(SourceList(list?.toMutableList())))
        } else {
            if (!localHasData) {
                // With no local data, a failed fetch defaults the flag to false.
                viewModel.getNeedFeedbackFlag().value = false
            }
        }
    }
}
