package com.zendelia.rxk.ui.main.home

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import api.CacheApiClient
import api.ResultCode
import app.logging2.LogSink
import app.util.orEmpty
import app.util.parseLongOrDefault
import audio.AudioFileLocator
import audio.AudioPathResolver
import com.customer.entity.AudioRecord
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import com.blankj.utilcode.util.TimeUtils
import java.io.File

/**
 * Uploads a call record, then finds its recording on the device and uploads it, or reports only
 * its size when it is too large.
 */
class GlobalViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 上传通话记录，成功后绑定录音id并上传录音
     */
    fun uploadCallRecordAudio(
        enterprise: Boolean?,
        customerId: String?,
        linkDataId: Int?,
        clue: Boolean?,
        callId: String,
        linkNumber: String,
        callStatus: Int,
        duration: Long,
        beginTime: Long,
        endTime: Long,
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {

                    val requestMap = mutableMapOf<String, Any>()
                    // 2 means enterprise and 1 otherwise; a null flag leaves the key out.
                    enterprise?.let { requestMap["linkType"] = if (it) 2 else 1 }
                    customerId?.let { requestMap["customerId"] = it }
                    linkDataId?.let { requestMap["linkDataId"] = it }
                    // 客户=1，线索=-1
                    requestMap["dataType"] = if (clue == true) -1 else 1
                    requestMap["callId"] = callId
                    requestMap["callType"] = 3
                    // 联系电话
                    requestMap["linkNumber"] = linkNumber
                    requestMap["callStatus"] = callStatus
                    // 通话时长
                    requestMap["duration"] = duration
                    // 通话开始时间
                    requestMap["beginTime"] = TimeUtils.millis2String(beginTime)
                    // 通话结束时间
                    requestMap["endTime"] = TimeUtils.millis2String(endTime)
                    // mutableMapOf keeps insertion order, so parts go out in the order above, with
                    // each value turned into its string form.
                    val callRecordParams = requestMap.keys.map {
                        MultipartBody.Part.createFormData(it, "${requestMap[it]}")
                    }

                    val result = CacheApiClient.instance.apiService().uploadCallRecord(callRecordParams)

                    withContext(Dispatchers.Main) {
                        if (result.code == ResultCode.SUCCESS.code) {
                            // A non-numeric payload throws here, which the outer catch handles by
                            // unlocking the call.
                            val callRecordId = (result.data as Number).toLong()
                            //绑定录音id
                            CallRecordHelper.assignRecordId(callId.parseLongOrDefault(-1L), callRecordId)
                            // Zero-length calls have no recording to look for.
                            if (duration > 0) {
                                uploadCallRecordAudio(getApplication<Application>(), linkNumber, beginTime, callRecordId.toString())
                            }

                        } else if (300 == result.code) {
                            CallRecordHelper.removeCall(callId.parseLongOrDefault(-1L))
                        } else {
                            unlockCallRecord(callId)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Network errors and the cast above both end here.
                    unlockCallRecord(callId)
                }
            }
        }
    }

    /**
     * 生成上传任务
     */
    fun uploadCallRecordAudio(audioPath: String, callRecordId: String, linkNumber: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                uploadAudio(audioPath, callRecordId, linkNumber)
            }
        }
    }

    /**
     * 加载录音
     */
    private fun uploadCallRecordAudio(context: Context, phoneNumber: String, createDate: Long?, recordId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val audioPathList = AudioFileLocator.getAudioFile(context, phoneNumber, createDate).orEmpty()
                    val tempAudioPath = AudioPathResolver.resolve(getApplication<Application>(), audioPathList)
                    // A null or blank path means no recording was found, so nothing is sent.
                    if (tempAudioPath?.isNotBlank() == true) {
                        val file = File(tempAudioPath)
                        val size = file.length()
                        // 超过120MB的录音只上报大小
                        if (size / (1024 * 1024) <= 120) {
                            uploadCallWithAudio(tempAudioPath, recordId, phoneNumber)
                        } else {
                            CacheApiClient.instance.apiService().uploadCallAudioRecord(recordId, size)
                        }
                    }
                } catch (e: Exception) {
                    // 失败时忽略
                }
            }
        }
    }

    /**
     * 批量上传
     */
    fun uploadCallRecordAudios(audios: List<AudioRecord>) {
        viewModelScope.launch {
            try {
                LogSink.instance.logEvent("批量上传录音开始:" + audios.size  + "个")
                withContext(Dispatchers.IO) {
                    //标记任务开始
                    isUploading = true
                    // Files upload one after another, and the first exception stops the rest.
                    audios.forEach { audio ->
                        uploadAudio(audio.audioPath.toString(), audio.id.toString(), audio.linkNumber)
                    }
                    //标记任务结束
                    isUploading = false
                }
            } catch (e: Exception) {
                LogSink.instance.logEvent("批量上传录音失败：${e}")
            }
        }
    }

}
