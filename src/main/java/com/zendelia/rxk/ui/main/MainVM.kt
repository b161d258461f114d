package com.zendelia.rxk.ui.main

import android.os.Build
import android.util.Log
import androidx.lifecycle.viewModelScope
import api.CacheApiClient
import app.message.ApiConfig
import app.util.getHashMap
import app.util.getInt
import app.util.orEmpty
import app.util.toStringOrDefault
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.ActivityPostBean
import com.customer.entity.ApplicantProfile
import com.customer.entity.AppVersion
import com.customer.entity.AudioRecord
import com.customer.entity.GuestUserMetadataField
import com.customer.entity.Source
import com.customer.entity.StatusInfo
import com.google.gson.Gson
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.SafeMutableLiveData
import auth.MenuPermissionBuilder
import app.message.AppPrefs
import kotlinx.coroutines.launch

/**
 * Holds the results of the main screen's requests; each LiveData is set only by the matching
 * request below.
 */
class MainVM : BaseViewModel() {
    val metaData = SafeMutableLiveData<ApplicantProfile>()
    val sourceList = SafeMutableLiveData<List<Source>>()
    val updateInfo = SafeMutableLiveData<AppVersion>()
    val roleUpdated = SafeMutableLiveData<Boolean>()
    val unreadCount = SafeMutableLiveData<Int>()
    val activityPostList = SafeMutableLiveData<ActivityPostBean>()
    val publishLog = SafeMutableLiveData<StatusInfo>()
    val versionConfirmed = SafeMutableLiveData<Boolean>()
    val recordAudioMatcher = RecordAudioMatcher()

    /**
     * roleUpdated becomes true only after the menu permissions are built, and false on failure, so
     * observers always get an answer.
     */
    private fun requestMenusRole(roleId: Int) = launchOnUI {
        val response = safeApiCall(showLoading = false) { requestMenusRoleResult(roleId) }
        if (response.isSuccess) {
            MenuPermissionBuilder.build(response.data)
            roleUpdated.value = true
        } else {
            roleUpdated.value = false
        }
    }

    fun loadSourceList() = launchOnUI {
        val response = safeApiCall { CacheApiClient.cacheService.listApiSources() }
        if (response.isSuccess) {
            // On failure the previous list stays in place.
            sourceList.value = response.data
        }
    }

    fun saveItems(items: List<AudioRecord>) {
        // Runs outside safeApiCall, so errors in matching are not routed through its handling and
        // the caller gets no result.
        viewModelScope.launch {
            matchRecordWithAudioList(items.toMutableList())
        }
    }

    fun requestCallRecordSettings() = launchOnUI {
        val response = safeApiCall { requestCallRecordSettResult() }
        if (response.isSuccess) {
            response.data?.let {
                val configJsonStr = it.getHashMap("configJsonStr")
                // Each key is applied only when present, so a setting the server leaves out keeps
                // its stored value. Only the value 1 means true.
                if (configJsonStr.containsKey("uploadRecording")) {
                    val uploadRecording = configJsonStr.getInt("uploadRecording") == 1
                    AppPrefs.setCallRecordSettings(uploadSelected = uploadRecording)
                }
                if (configJsonStr.containsKey("allowAutoUploadByWifi")) {
                    val allowAutoUploadByWifi = configJsonStr.getInt("allowAutoUploadByWifi") == 1
                    AppPrefs.setCallRecordSettings(wifiSelected = allowAutoUploadByWifi)
                }
            }
        }
    }

    fun requestUserInfo() = launchOnUI({
        val response = safeApiCall(showLoading = false) { requestGetUserInfoResult() }
        val data = response.data
        if (response.isSuccess && data != null) {
            KvStore.put("sp_user_info_data", Gson().toJson(data))
            // The user JSON is cached before the menu request starts, so the stored profile is in
            // place whichever way the role check ends.
            requestMenusRole(data.currentRoleId)
        } else {
            ToastUtils.showShort("获取用户信息失败")
            // A missing user also counts as a failed role update, so anything waiting on
            // roleUpdated is released.
            roleUpdated.value = false
        }
    })

    fun requestUnreadMessages() = launchOnUI {
        val response = safeApiCall { requestMsgResult() }
        if (response.isSuccess) {
            val msgList = response.data
            // Null, empty and failed responses all report 0 rather than keeping an older count.
            if (msgList.isNullOrEmpty()) {
                unreadCount.value = 0
            } else {
                var count = 0
                msgList.forEach {
                    // For the standard product, unread counts from the group with this name are
                    // left out of the total; otherwise every group is summed.
                    if (CallPermissions.isStandardProduct()) {
                        if (it.groupName != "审批通知") {
                            count += it.notReadCount
                        }
                    } else {
                        count += it.notReadCount
                    }
                }
                unreadCount.value = count
            }
        } else {
            unreadCount.value = 0
        }
    }

    fun showPublishLog(currCode: Int) = launchOnUI {
        val map: MutableMap<String, Any> = mutableMapOf()
        // Sends an empty map; the empty onError keeps failures quiet.
        val response = safeApiCall(showLoading = false, onError = {}) { showPublishLogResult(map) }
        if (response.isSuccess) {
            val data = response.data
            if (data != null) {
                // Posts only when the server says to show it and the log's code equals currCode;
                // in every other case publishLog is left untouched.
                if (data.isShow && data.log != null && data.log?.code == currCode) {
                    publishLog.value = data.log
                }
            }
        }
    }

    /**
     * 查询未上传通话录音文件的通话记录
     */
    fun queryUnuploadedCallRecords(userId: Int) {
        Log.i("TAG", "查询未上传通话录音的通话记录: ")
        launchOnUI {
            val params = mutableMapOf<String, Any>("userId" to userId, "pageNum" to 1, "pageSize" to 100)
            val response = safeApiCall(showLoading = false, onError = {}) { CacheApiClient.cacheService.listCallAudio(params) }
            // Call records still missing their recording are matched against the local audio files.
            response.data?.datas?.let { matchRecordWithAudioList(it.toMutableList()) }
        }
    }

    fun checkUpdate(versionCode: Int) = launchOnUI {
        val response = safeApiCall(showLoading = false) {
            CacheApiClient.cacheService.getAppUpdate(ApiConfig.getBaseUrl() + "web/youka/saas_app_version/version", 0, versionCode)
        }
        if (response.isSuccess && response.data != null) {
            updateInfo.value = response.data
        } else {
            // Observers get null on failure or empty data, which they cannot tell apart from "no
            // update".
            updateInfo.value = null
        }
    }

    fun confirmVersionDialog(id: Int?) = launchOnUI {

        val sysConfig = mutableMapOf<String, Any>()
        // With a null id the request carries an empty config map.
        if (id != null) {
            sysConfig["id"] = id
        }

        val response = safeApiCall(onError = {}) { CacheApiClient.cacheService.confirmVersionPublish(sysConfig) }
        // Reports only whether the call succeeded; the response body is ignored.
        versionConfirmed.value = response.isSuccess
    }

    //关闭自动上传通话录音
    fun disableAutoUploadAudio() = launchOnUI {
        val params: MutableMap<String, Any> = mutableMapOf()
        val configJsonStr: MutableMap<String, Any> = mutableMapOf()
        configJsonStr["uploadRecording"] = 0
        params["configJsonStr"] = configJsonStr
        val response = safeApiCall { CacheApiClient.cacheService.updateUserConfig(params) }
        if (response.isSuccess) {
            response.data?.let {
                val jsonStr = it.getHashMap("configJsonStr")
                // Stores the value the server returns rather than assuming 0, so local prefs
                // follow the server's answer.
                if (jsonStr.containsKey("uploadRecording")) {
                    AppPrefs.setCallRecordSettings(uploadSelected = jsonStr.getInt("uploadRecording") == 1)
                }
            }
        }
    }

    fun fetchActivityPostList() = launchOnUI {
        val params: MutableMap<String, Any> = mutableMapOf()
        val response = safeApiCall(showLoading = false, onError = {}) {
            CacheApiClient.cacheService.listEnabledActivityPosters(params)
        }
        if (response.isSuccess) {
            val bean = response.data
            if (bean != null) {
                // A null body keeps the previous value.
                activityPostList.value = bean
            }
        }
    }

    fun loadMetaDataList() = launchOnUI {
        val response = safeApiCall { CacheApiClient.cacheService.getMetadataFieldClient("", "") }
        if (response.isSuccess) {
            // Every field starts as an empty GuestUserMetadataField, so fields missing from the
            // response reach the profile as empty objects, never null.
            var age = GuestUserMetadataField()
            var ageRequire = GuestUserMetadataField()
            var authStatus = GuestUserMetadataField()
            var baodanScop = GuestUserMetadataField()
            var businessScope = GuestUserMetadataField()
            var car = GuestUserMetadataField()
            var credit = GuestUserMetadataField()
            var cstLevel = GuestUserMetadataField()
            var cstWannerPayWay = GuestUserMetadataField()
            var gjjScop = GuestUserMetadataField()
            var hasBusinessLicense = GuestUserMetadataField()
            var house = GuestUserMetadataField()
            var incomeMonth = GuestUserMetadataField()
            var isLoans = GuestUserMetadataField()
            var loanExpiresMonth = GuestUserMetadataField()
            var loanMoney = GuestUserMetadataField()
            var loanUse = GuestUserMetadataField()
            var manageYears = GuestUserMetadataField()
            var payoffType = GuestUserMetadataField()
            var profession = GuestUserMetadataField()
            var registAddress = GuestUserMetadataField()
            var sbScop = GuestUserMetadataField()
            var sesameScore = GuestUserMetadataField()
            var tags = GuestUserMetadataField()
            var turnover = GuestUserMetadataField()
            var turnoverPublic = GuestUserMetadataField()
            var workingYears = GuestUserMetadataField()
            var creditCard = GuestUserMetadataField()
            // Unknown field names are ignored; if a name appears twice, the later item wins.
            response.data?.let { metaDataList ->
                metaDataList.forEach { item ->
                    if (item.field == "age") age = item
                    if (item.field == "ageRequire") ageRequire = item
                    if (item.field == "authStatus") authStatus = item
                    if (item.field == "baodanScop") baodanScop = item
                    if (item.field == "businessScope") businessScope = item
                    if (item.field == "car") car = item
                    if (item.field == "credit") credit = item
                    if (item.field == "cstLevel") cstLevel = item
                    if (item.field == "cstWannerPayWay") cstWannerPayWay = item
                    if (item.field == "gjjScop") gjjScop = item
                    if (item.field == "hasBusinessLicense") hasBusinessLicense = item
                    if (item.field == "house") house = item
                    if (item.field == "incomeMonth") incomeMonth = item
                    if (item.field == "house") house = item
                    if (item.field == "isLoans") isLoans = item
                    if (item.field == "loanExpiresMonth") loanExpiresMonth = item
                    if (item.field == "loanMoney") loanMoney = item
                    if (item.field == "loanUse") loanUse = item
                    if (item.field == "manageYears") manageYears = item
                    if (item.field == "payoffType") payoffType = item
                    if (item.field == "profession") profession = item
                    if (item.field == "registAddress") registAddress = item
                    if (item.field == "sbScop") sbScop = item
                    if (item.field == "sesameScore") sesameScore = item
                    if (item.field == "tags") tags = item
                    if (item.field == "turnover") turnover = item
                    if (item.field == "turnoverPublic") turnoverPublic = item
                    if (item.field == "workingYears") workingYears = item
                    if (item.field == "creditCard") creditCard = item
                }
            }

            // Arguments are positional and must stay in the constructor's order.
            val profile =
                ApplicantProfile(
                    age,
                    ageRequire,
                    authStatus,
                    baodanScop,
                    businessScope,
                    car,
                    credit,
                    cstLevel,
                    cstWannerPayWay,
                    gjjScop,
                    hasBusinessLicense,
                    house,
                    incomeMonth,
                    isLoans,
                    loanExpiresMonth,
                    loanMoney,
                    loanUse,
                    manageYears,
                    payoffType,
                    profession,
                    registAddress,
                    sbScop,
                    sesameScore,
                    tags,
                    turnover,
                    turnoverPublic,
                    workingYears,
                    creditCard
                )
            metaData.value = profile
        }
    }

    fun initCallRecordPath() = launchOnUI {
        val params: MutableMap<String, Any> = mutableMapOf()
        // 添加参数
        val manufacturer = Build.MANUFACTURER
        // Brand and model let the server return the recording folder for this device.
        params["phoneBrand"] = manufacturer
        val model = Build.MODEL
        params["phoneModel"] = model
        val response = safeApiCall(onError = {}) { CacheApiClient.cacheService.getCallRecordingPath(params) }
        if (response.isSuccess) {
            val result = response.data.toStringOrDefault()
            // The path is stored only on success; a failed call keeps the previously stored path.
            CallDataStore.setCallAudioSavePath(result.orEmpty())
        }
    }
}
