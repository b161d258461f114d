/*
 * Resolves local recording paths for a page of call records, then publishes the page on the UI
 * thread and clears loading. If data or its list is null, nothing is resolved and callRecordData
 * receives that null data.
 */
package com.zendelia.rxk.ui.main.home

import app.util.orEmpty
import com.blankj.utilcode.util.TimeUtils
import com.customer.entity.ApiResponse
import com.customer.entity.AudioRecord
import com.customer.entity.PageBean
import com.zendelia.rxk.app.BaseApp
import audio.AudioPathConfig

class CallRecordAudioPathCoroutine(
    private val result: ApiResponse<PageBean<AudioRecord>>,
    private val vm: MessageParentVM
) {
    suspend operator fun invoke() {
        result.data?.datas?.forEach { record ->
            val millis = TimeUtils.string2Millis(record.beginTime)
            // Only connected calls have a local recording to look up
            if (record.duration > 0)
                record.audioPath = AudioPathConfig.resolve(
                    BaseApp.context,
                    record.linkNumber,
                    millis
                ).orEmpty()
        }

        // Runs after the loop, so observers receive records with paths already filled in.
        vm.launchOnUI {
            vm.callRecordData.value = result.data
            vm.loading.value = false
        }
    }
}
