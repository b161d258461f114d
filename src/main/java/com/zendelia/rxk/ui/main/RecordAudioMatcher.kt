package com.zendelia.rxk.ui.main

import app.message.MessageEvents
import app.util.orEmpty
import audio.AudioPathConfig
import com.blankj.utilcode.util.TimeUtils
import com.customer.entity.AudioRecord
import com.zendelia.rxk.app.BaseApp
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder

/**
 * 把未上传录音的通话记录与本机录音文件对应：找到文件的记录填上路径后交给 GlobalViewModel 上传，
 * 找不到的通过 homeNotMatchAudioCallRecordEvent 交给首页。
 */
class RecordAudioMatcher {
    fun matchAllData(datas: MutableList<AudioRecord>) {
        datas.forEach { record ->
            // 只有接通过的通话才有录音
            if (record.duration > 0) {
                val millis = TimeUtils.string2Millis(record.beginTime)
                record.audioPath = AudioPathConfig.resolve(BaseApp.context, record.linkNumber, millis).orEmpty()
            }
        }
        val (matched, unmatched) = datas.partition { !it.audioPath.isNullOrBlank() }
        if (matched.isNotEmpty()) {
            GlobalViewModelHolder.getViewModel()?.uploadCallRecordAudios(matched)
        }
        if (unmatched.isNotEmpty()) {
            MessageEvents.homeNotMatchAudioCallRecordEvent().post(unmatched)
        }
    }
}
