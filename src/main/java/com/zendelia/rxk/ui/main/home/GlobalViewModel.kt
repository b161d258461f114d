/*
 * Reports finished calls to the server and uploads their recordings. A call is found in the device
 * call log and locked in the local store. It is then posted as a multipart form. If it has a
 * duration, its audio follows, either through OSS for VIP users or as a multipart file. Upload
 * outcomes go through AudioUploadResultTask or notifyUploadResult. notifyUploadResult clears
 * isUploading and posts an EventMessage2 on the default EventBus, tagged with the record id. The
 * remaining entry points each launch one server task on viewModelScope, such as heartbeat,
 * hang-up, evoke acknowledgement or status reports.
 */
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
import audio.AudioPathConfig
import com.customer.entity.AudioRecord
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import com.blankj.utilcode.util.TimeUtils
import java.io.File
import com.blankj.utilcode.util.NetworkUtils
import com.customer.entity.CallSession
import com.customer.entity.NoticeBean
import com.customer.entity.ResponseBean
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallLogHelper
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.OssServiceUtil
import api.ApiErrorParser
import event.EventMessage2
import app.message.AppPrefs
import android.net.Uri
import com.blankj.utilcode.util.UriUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import app.util.orDefault
import app.util.parseIntOrDefault
import org.greenrobot.eventbus.EventBus

class GlobalViewModel(val app: Application) : AndroidViewModel(app) {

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
                    // linkType is sent only when enterprise is known: true gives 2 and false gives
                    // 1. A null enterprise, customerId or linkDataId leaves that key out of the
                    // form entirely.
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
                    // Every value is sent as its string form, whatever its type, so callStatus and
                    // duration travel as decimal text and the two times as TimeUtils-formatted
                    // strings.
                    val callRecordParams = requestMap.keys.map {
                        MultipartBody.Part.createFormData(it, "${requestMap[it]}")
                    }

                    val result = CacheApiClient.instance.apiService().uploadCallRecord(callRecordParams)

                    // The result is handled on Main, and the three branches decide the local
                    // record's fate. Success binds the server id to the call. Code 300 removes the
                    // local call. Any other code releases its lock so it can be reported again.
                    withContext(Dispatchers.Main) {
                        if (result.code == ResultCode.SUCCESS.code) {
                            // The data field must be numeric here; anything else throws, and the
                            // catch below turns that into an unlock.
                            val callRecordId = (result.data as Number).toLong()
                            //绑定录音id
                            CallRecordHelper.assignRecordId(callId.parseLongOrDefault(-1L), callRecordId)
                            // A call with zero duration was never connected, so no recording is
                            // looked for.
                            if (duration > 0) {
                                uploadCallRecordAudio(getApplication<Application>(), linkNumber, beginTime, callRecordId.toString())
                            }

                        } else if (300 == result.code) {
                            // A callId that doesn't parse as a long becomes -1, as in the
                            // assignRecordId call above.
                            CallRecordHelper.removeCall(callId.parseLongOrDefault(-1L))
                        } else {
                            unlockCallRecord(callId)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // This unlock runs on the IO dispatcher, unlike the one in the else branch,
                    // which runs on Main.
                    unlockCallRecord(callId)
                }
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
                    // The recording is located from the phone number and the call start time; a
                    // null start time is passed as 0.
                    val audioPathList = AudioPathConfig.resolve(context, phoneNumber, createDate ?: 0L).orEmpty()
                    val tempAudioPath = audioPathList
                    if (tempAudioPath?.isNotBlank() == true) {
                        val file = File(tempAudioPath)
                        val size = file.length()
                        // 超过120MB的录音只上报大小
                        if (size / (1024 * 1024) <= 120) {
                            uploadCallWithAudio(tempAudioPath, recordId, phoneNumber)
                        } else {
                            // Neither branch's response is inspected, and this path posts no
                            // upload event; any error is swallowed by the catch below.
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
                    // Failures inside uploadAudio are caught there and reported per item through
                    // notifyUploadResult, so one bad file does not end the loop.
                    // notifyUploadResult also clears isUploading after each item.
                    audios.forEach { audio ->
                        uploadAudio(audio.audioPath.toString(), audio.id.toString(), audio.linkNumber)
                    }
                    //标记任务结束
                    isUploading = false
                }
            } catch (e: Exception) {
                // Only an exception that escapes the whole loop is logged here, and it posts no
                // upload event.
                LogSink.instance.logEvent("批量上传录音失败：${e}")
            }
        }
    }


    /**
     * Raised when a single upload or a batch starts. Cleared by notifyUploadResult, or when a
     * batch loop finishes.
     */
    var isUploading = false
    /**
     * When true, submitLatestCallRecord does not launch asyncCallRecordLoop.
     */
    var asyncCallRecordStarted = false

    /**
     * 上报音频文件
     */
    fun uploadCallRecordAudio(audioPath: String, callRecordId: String, linkNumber: String) {
        // A blank path or id returns before isUploading is touched, so no event is posted for it.
        if (audioPath.isBlank() || callRecordId.isBlank()) {
            return
        }
        isUploading = true
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    uploadAudio(audioPath, callRecordId, linkNumber)
                }
            } catch (e: Exception) {
                // Only failures that escape uploadAudio's own catch arrive here, and they are
                // reported with a null error message.
                notifyUploadResult(callRecordId, false, null)
            }
        }
    }

    /**
     * 上传录音文件，超过 120MB 时只上报文件大小
     */
    private suspend fun uploadAudio(audioPath: String, callRecordId: String, linkNumber: String?) {
        try {
            LogSink.instance.logEvent("上传录音id=${callRecordId},path=${audioPath}")
            //根据uri 的结果，获取真实路径
            // content:// 形式的地址换成文件路径，其余沿用原路径
            val realPath = (if (audioPath.startsWith("content://")) UriUtils.uri2File(Uri.parse(audioPath))?.absolutePath else null) ?: audioPath
            // This can only be true when audioPath itself is blank, since the fallback above keeps
            // audioPath.
            if (realPath.isBlank()) {
                notifyUploadResult(callRecordId, false, null)
                return
            }
            // 创建 File 对象
            val file = File(realPath)
            // 获取文件大小
            val fileSize = file.length()
            // 将文件大小转换为 MB
            val fileSizeInMb = fileSize / (1024 * 1024)
            // 如果文件大小不超过 120MB，则直接上传
            val responseBean = if (fileSizeInMb <= 120) {
                uploadCallWithAudio(realPath, callRecordId, linkNumber)  // 直接上传文件
            } else {
                CacheApiClient.instance.getCacheService().uploadCallAudioRecord(callRecordId, fileSize)
            }
            withContext(Dispatchers.Main) {
                // Either branch's response goes to AudioUploadResultTask on Main along with this
                // view model and the id. That task decides how the outcome is handled.
                AudioUploadResultTask(responseBean, this@GlobalViewModel, callRecordId).execute()
            }
        } catch (e: Exception) {
            notifyUploadResult(callRecordId, false, ApiErrorParser.parse(e))
        }
    }


    // 上传完成
    fun notifyUploadResult(callRecordId: String, isSuccess: Boolean = false, errorMessage: String? = null) {
        if (isSuccess){
            LogSink.instance.logEvent("上传录音成功id=$callRecordId")
        }else{
            LogSink.instance.logEvent("上传录音失败id=$callRecordId,reason=$errorMessage")
        }
        // Cleared on every outcome, including a single failed item in the middle of a batch.
        isUploading = false
        // The record id is the event tag, so a subscriber can match the event to the upload it
        // started.
        val event = EventMessage2(
            tag = callRecordId,
            isSuccess = isSuccess,
            content = errorMessage.orDefault("录音文件上传失败")
        )
        EventBus.getDefault().post(event)
    }

    /**
     * 判断是否上传 是否允许非WiFi上传，没有wifi时，判断是否允许流量使用
     */
    private fun tryUploadRecord(context: Context, audioPath: String, dialTime: Long?, callRecordId: String) {
        val appPrefs = AppPrefs.instance
        // Nothing is uploaded unless call-record upload is enabled. After that, either
        // isWifiCallRecordEnabled must be set or the device must be on WiFi; otherwise the method
        // returns silently.
        if (appPrefs.isUploadCallRecordEnabled()) {
            val isWiFi = NetworkUtils.isWifiConnected()
            if (appPrefs.isWifiCallRecordEnabled() || isWiFi) {
                viewModelScope.launch {
                    uploadCallRecordAudio(context, audioPath, dialTime, callRecordId)
                }
            }
        }
    }


    /**
     * 完成记录操作 recordResult 记录结果 1=接听，2=拒接
     */
    private fun reportCallRecord(isClue: Boolean?, isEnterprise: Boolean?, callId: String, customerId: String?, linkDataId: Int?, linkNumber: String, recordResult: Int, linkTime: Long, dialTime: Long, lockTime: Long) {
        viewModelScope.launch {
            // The arguments are mapped onto the form as follows: recordResult becomes callStatus,
            // linkTime becomes duration, dialTime becomes beginTime and lockTime becomes endTime.
            uploadCallRecordAudio(isEnterprise, customerId, linkDataId, isClue, callId, linkNumber, recordResult, linkTime, dialTime, lockTime)
        }
    }




    /**
     * 上传录音文件（OSS方式）
     */
    private suspend fun uploadCallWithAudio(audioPath: String, callRecordId: String, linkNumber: String?): ResponseBean<*> {
        // This preset failure response with CLIENT_ERROR is returned when OSS yields no path or
        // any step throws, so the caller always receives a ResponseBean.
        val responseBean =ResponseBean(ResultCode.CLIENT_ERROR.code, "上传失败", System.currentTimeMillis(),"", false)
        try {
            val file = File(audioPath)
            // 获取文件大小
            val fileSize = file.length()
            val permissions = CallPermissions.instance
            val hasPermissions = permissions.isVipUser()
            // VIP users upload to OSS and then send the stored path to the server. Other users
            // send the file itself as a multipart part.
            return if (hasPermissions) {
                //1.上传OSS文件
                val filePath = OssServiceUtil.instance.uploadFile(file, linkNumber.orEmpty())
                LogSink.instance.logEvent("OSS上传完成： $filePath")
                // An empty OSS path counts as a failed upload, so the server callback is skipped.
                if (filePath.isNullOrBlank()) {
                    responseBean
                } else {
                    //2.回调上传成功
                    val params = mutableMapOf<String, Any?>(
                        "recordId" to callRecordId,
                        "ossFilePath" to filePath,
                        "fileSize" to fileSize
                    )
                    // The callback's response becomes this method's result, which uploadAudio
                    // passes on to AudioUploadResultTask.
                    CacheApiClient.instance.getCacheService().uploadCallback(params)
                }
            } else {
                val audioFile = file
                val part = MultipartBody.Part.createFormData(
                    "audio", // 服务器期望的字段名
                    audioFile.name, // 文件名
                    RequestBody.create("*/*".toMediaType(), audioFile) // 使用 */* 作为 MIME 类型
                )
                // The size is sent in bytes, taken from file.length().
                CacheApiClient.instance.getCacheService().uploadCallAudioFile(part, callRecordId, fileSize)
            }
        } catch (e: Exception) {
            return responseBean
        }
    }


    /**
     * 完成后解除本地通话记录的锁定
     */
    private fun unlockCallRecord(dialLockId: String) {
        val callRecordList = CallDataStore.getLocalCallRecords()
        callRecordList?.forEach {
            // An unparsable id becomes -1 and so matches only a record whose callId is -1.
            if (it.callId == dialLockId.parseLongOrDefault(-1)) {
                it.locked = false
            }
        }
        // The whole list is written back. This undoes the lock that lockAndSubmitCall sets.
        CallDataStore.saveLocalCallRecords(callRecordList)
    }

    /**
     * 执行上报操作
     * @param lockDialId: 锁号ID
     * @param withAudio: 是否包含录音
     */
    /** 只带状态的上报写法：status 即传给 RoundCallStatusTask 的状态（uploadCallRecords 的第三个参数）。 */
    fun uploadCallRecordsWithDefaults(lockDialId: Int, status: Int?) = uploadCallRecords(lockDialId, clueId = status)

    fun uploadCallRecords(lockDialId: Int, withAudio: Boolean = false, clueId: Int? = null, isUserSelf: Boolean? = null, context: Context? = null, audioPath: String? = null, dialTime: Long? = null) {

        //VIP用户才能上传
        val permissions = CallPermissions.instance
        val hasPermissions = permissions.isVipUser()
        // Non-VIP users get no report at all, and the method returns without any event.
        if (!hasPermissions) {
            return
        }

        viewModelScope.launch {
            //1.执行完成操作
            RoundCallStatusTask(lockDialId, clueId, withAudio, isUserSelf, context, audioPath, dialTime).execute()
        }
    }

    fun uploadAudios(audios: List<AudioRecord>) {
        if (audios.isEmpty()) {
            return
        }
        viewModelScope.launch {
            // uploadCallRecordAudios launches its own coroutine, so this outer one ends as soon as
            // that launch is made.
            uploadCallRecordAudios(audios)
        }
    }


    /**
     * 上报通话状态
     * @param connectId: 通话ID
     * @param customerId: 客户ID
     * @param callStatus: 状态
     * @param linkId: 联系人ID
     */
    fun reportCallStatus(connectId: Long, customerId: Int, callStatus: Int, linkId: Int?) {
        viewModelScope.launch {
            //1.上报通话状态
            attachCustomerAndCallPoint(connectId, customerId, callStatus, linkId)
        }
    }

    /**
     * 上报通话记录
     * @param recordId: 通话记录ID
     * @param customerId: 客户ID
     * @param callStatus: 状态
     * @param linkId: 联系人ID
     */
    fun reportCallStatusReversed(recordId: Long, customerId: Int, callStatus: Int, linkId: Int?) {
        viewModelScope.launch {
            //1.上报通话状态
            attachCustomerAndCallRecord(recordId, callStatus, customerId, linkId)
        }
    }

    /**
     * 上报唤起事件
     * @param ticket: 工单号
     */
    /** 推送唤起时的上报写法（firstAppear 即 evokeEventStatus，launchMode 即 isUserSelf）。 */
    fun reportEvokeEventDefault(ticket: String, firstAppear: String, launchMode: Boolean?, gcId: String?) =
        reportEvokeEvent(ticket, firstAppear, launchMode, gcId)

    fun reportEvokeEvent(ticket: String, evokeEventStatus: String, isUserSelf: Boolean? = null, gcId: String? = null, localDialId: Long? = null) {
        // Only ticket is always sent; every other key is added only when its value is present.
        val params = mutableMapOf<String, Any?>(
            "ticket" to ticket
        )
        // 2=自己 3=其他
        isUserSelf?.let {
            // Example: isUserSelf true gives callType 2 and false gives 3; null leaves callType
            // out.
            params["callType"] = if (it) 2 else 3
        }
        gcId?.let {
            params["gcId"] = gcId
        }
        localDialId?.let {
            params["localDialId"] = localDialId
        }
        // A blank status is omitted rather than sent empty.
        if (evokeEventStatus.isNotBlank()) {
            params["evokeEventStatus"] = evokeEventStatus
        }

        viewModelScope.launch {
            evokeAckStatus(params)
        }
    }

    /**
     * 上报通话记录
     * @param dialTime: 接通时使用的锁定时间
     * @param callSession: 本地通话记录
     */
    fun lockAndSubmitCall(dialTime: Long? = null, callSession: CallSession): Boolean {
        // Only call-log entries for this number since the session's saveTime count. If none is
        // found, nothing is locked and false is returned.
        val callRecord = CallLogHelper.instance.queryCallLogsSince(app,callSession.linkNumber,callSession.saveTime) ?: run {
            LogSink.instance.logEvent("没有找到对应的通话记录")
            return false
        }
        //1.锁定对应的号码（未完成之前不允许重复拨打）
        val callRecordList = CallDataStore.getLocalCallRecords()
        // The stored record with the same callId is locked so the number can't be redialled before
        // the report completes. If none matches, the list is saved unchanged.
        val req = callRecordList?.find { it.callId==callSession.callId }
        req?.locked = true
        CallDataStore.saveLocalCallRecords(callRecordList)
        LogSink.instance.logEvent("锁住 id= ${req?.callId} 通话记录")

        // 接通时以挂断时间为锁定时间，否则以拨打时间
        val lockTime = if (callRecord.duration > 0) {
            dialTime?:(callRecord.date + callRecord.duration * 1000)
        } else {
            callRecord.date
        }
        val clue = callSession.clue
        val enterprise = callSession.enterprise
        val customerId = callSession.customerId.toString()
        // An id whose text parses below 1 becomes null, so the form leaves that key out.
        val customerId2 = if (customerId.parseIntOrDefault()<1) null else customerId
        // The report goes through the holder's instance. It sends status 1 for a connected call
        // and 2 otherwise, with the call-log date as beginTime and the lock time as endTime.
        val linkDataId2 = if (callSession.linkDataId.toString().parseIntOrDefault()>=1) callSession.linkDataId else null


        //调用接口上报
        GlobalViewModelHolder.getViewModel()?.reportCallRecord(
            clue, enterprise, callSession.callId.toString(), customerId2, linkDataId2, callSession.linkNumber
            , // 根据接打记录判断是否成功
            if (callRecord.duration > 0) 1 else 2, callRecord.duration, callRecord.date, lockTime
        )

        // Returns true once the call-log entry is found, whether or not the holder supplied a view
        // model.
        return true
    }

    /**
     * 上报客户id
     * @param noticeBean: 通知内容
     */
    fun sendNotice(context: Context?, noticeBean: NoticeBean) {
        viewModelScope.launch {
            getPushCustomerIds(noticeBean, context)
        }
    }


    /**同步拨打记录**/
    fun syncCallRecord(phone: String? = null) {
        viewModelScope.launch {
            //1.查询是否有新的通话记录出现
            ReleaseDialLockTask(phone).execute()
        }
    }

    /**接打完成需要同步拨打记录**/
    fun submitLatestCallRecord(lockTime: Long? = null): Boolean {
        //1.查询是否有新的通话记录出现
        if (lockTime != null) {
            // Locked calls are already being reported, so the newest unlocked call by saveTime is
            // chosen.
            val callSession = CallRecordHelper.getRecordedCalls()
                ?.filter { !it.locked }
                ?.maxByOrNull { it.saveTime }
            callSession?.also {
                LogSink.instance.logEvent("打完就上传，找到最新的一个上传  ${TimeUtils.millis2String(it.saveTime)}")
                //打完电话以后开始延长锁号和同步拨打状态
                if ((it.endTime ?: -1L) < 0L) {
                    val callRecordList = CallDataStore.getLocalCallRecords()
                    it.endTime = lockTime + 3000
                    callRecordList?.forEach { item->
                        if (it.callId==item.callId) item.endTime = it.endTime
                    }
                    CallDataStore.saveLocalCallRecords(callRecordList)
                }
            }
            // 首先查找有无手机拨打记录
            return if (callSession != null) lockAndSubmitCall(lockTime, callSession) else false
        }else{
            // Without a lockTime, no call is submitted here. The background loop is started on IO
            // unless asyncCallRecordStarted is true, and false is returned either way.
            if (!asyncCallRecordStarted){
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        asyncCallRecordLoop()
                    }
                }
            }
            return false
        }
    }

    fun reportCallId(callId: String) {
        val params = mutableMapOf<String, Any?>(
            "callId" to callId
        )
        viewModelScope.launch {
            // The call id is the only parameter sent with the heartbeat task.
            HeartbeatTask(params).execute()
        }
    }

    fun reportTicket(ticket: String) {
        val params = mutableMapOf<String, Any?>(
            "ticket" to ticket
        )
        viewModelScope.launch {
            // The ticket is the only parameter sent with the hang-up task.
            MobileHangUpTask(params).execute()
        }
    }
}
