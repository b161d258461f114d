/*
 * Backs a settings screen. It loads push-notification switches, recording options, app-update info
 * and one system parameter from the cache service, and publishes each result in its own live-data
 * field. requestSetting keeps the fetched push settings in the private setting field. switchClick
 * later edits that same object, so a fetch (or setSetting) must come first. Every network call
 * runs in launchOnUI through request, and results are published only when the response reports
 * success.
 */
package com.zendelia.rxk.ui.main.personal.setting

import api.CacheApiClient
import app.message.ApiConfig
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.AppVersion
import com.customer.entity.EvokeSetting
import com.customer.entity.PushSettingBean
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.SafeMutableLiveData

class SettingVM : FieldViewModel() {
    /**
     * switchClick edits this object in place, and the same instance is posted to settingLiveData.
     */
    private var setting: PushSettingBean? = null
    val settingLiveData = SafeMutableLiveData<PushSettingBean>()
    val paramValueLiveData = SafeMutableLiveData<String>()
    val versionLiveData = SafeMutableLiveData<AppVersion>()
    val recordSettingLiveData = SafeMutableLiveData<HashMap<String, Any?>>()

    /** 电脑端呼起开关保存后的结果 */
    val callByPcSwitchLiveData = SafeMutableLiveData<EvokeSetting>()

    /**
     * 切换电脑端呼起手机拨打：保存与 sortable 中当前状态相反的开关值
     */
    fun switchCallByPc() {
        val params = linkedMapOf<String, Any>()
        // If sortable is true the request sends 0; if it is false or null it sends 1.
        params["currentEvokeSwitch"] = if (sortable.value == true) 0 else 1
        setCallEvokeWithPc(params) { callByPcSwitchLiveData.value = it }
    }

    fun setSetting(setting: PushSettingBean) {
        this.setting = setting
    }

    fun checkUpdate(versionCode: Int) {
        launchOnUI {
            val apiResponse =
                request { CacheApiClient.cacheService.getAppUpdate(ApiConfig.getBaseUrl() + "web/youka/saas_app_version/version",0, versionCode) }
            if (apiResponse.isSuccess) {
                // A success response with null data leaves versionLiveData unchanged.
                apiResponse.data?.let {
                    versionLiveData.value = it
                }
            }
        }
    }

    fun getSysParamByCode(code: String) {
        launchOnUI {
            val apiResponse =
                request { CacheApiClient.cacheService.getSysParamByCode(code) }
            if (apiResponse.isSuccess) {
                // The success data is assigned directly, without the null filter the other loaders
                // use.
                paramValueLiveData.value = apiResponse.data
            }
        }
    }

    /**
     * 录音设置
     */
    fun requestCallRecordSett() {
        launchOnUI {
            val apiResponse =
                request {
                    // An empty map is sent, so the request carries no parameters.
                    val params = linkedMapOf<String, Any>()
                    CacheApiClient.cacheService.getDefaultUserInfoConfig(
                        params
                    )
                }
            if (apiResponse.isSuccess) {
                apiResponse.data?.let {
                    recordSettingLiveData.value = it
                }
            }
        }
    }

    fun requestSetting() {
        launchOnUI {
            val apiResponse =
                request(showLoading = true) { CacheApiClient.cacheService.getPushConfigDetail() }
            if (apiResponse.isSuccess) {
                apiResponse.data?.let {
                    // The object is cached before it is posted, so later switchClick calls edit
                    // this fetched instance.
                    setSetting(it)
                    settingLiveData.postValue(it)
                }
            }
        }
    }

    /**
     * Applies the switch locally, saves it, and reverts it if saving fails.
     */
    fun switchClick(type: String, status: Boolean) {
        // With nothing fetched yet, a toast is shown and no request is sent.
        val setting = setting ?: run {
            ToastUtils.showShort("暂无功能权限")
            return
        }
        // A type outside these four changes no field, but it is still posted and sent to the
        // server under that key.
        when (type) {
            "enableApprovalNotice" -> {
                setting.enableApprovalNotice = status
            }

            "enableCustomerNotice" -> {
                setting.enableCustomerNotice = status
            }
            "enableWechatNotice" -> {
                setting.enableWechatNotice = status
            }
            "enableScheduleNotice" -> {
                setting.enableScheduleNotice = status
            }
        }
        // The change is posted before the request, so the UI shows the toggle at once.
        settingLiveData.postValue(setting)

        launchOnUI {
            val params = linkedMapOf<String, Any>()
            // For example, enableWechatNotice with true sends {"enableWechatNotice":1}.
            params[type] = if (status) 1 else 0
            val apiResponse =
                request(showLoading = true) { CacheApiClient.cacheService.savePushConfig(params) }
            if (!apiResponse.isSuccess) {
                // The rollback writes !status. This equals the earlier value only when the toggle
                // actually changed the field.
                when (type) {
                    "enableApprovalNotice" -> {
                        setting.enableApprovalNotice = !status
                    }

                    "enableCustomerNotice" -> {
                        setting.enableCustomerNotice = !status
                    }
                    "enableWechatNotice" -> {
                        setting.enableWechatNotice = !status
                    }
                    "enableScheduleNotice" -> {
                        setting.enableScheduleNotice = !status
                    }
                }
                settingLiveData.postValue(setting)
            }
        }
    }

    /**
     * 录音设置
     */
    fun updateRecordSetting(
        defaultCallType: Int? = null,
        uploadRecording: Int? = null,
        allowAutoUploadByWifi: Int? = null
    ) {
        val params = linkedMapOf<String, Any>()
        // Only arguments that are not null go into the nested map. For example,
        // updateRecordSetting(uploadRecording = 1) sends {"configJsonStr":{"uploadRecording":1}}.
        val childParams = linkedMapOf<String, Any>()

        defaultCallType?.let {
            childParams["defaultCallType"] = it
        }

        uploadRecording?.let {
            childParams["uploadRecording"] = it
        }

        allowAutoUploadByWifi?.let {
            childParams["allowAutoUploadByWifi"] = it
        }

        params["configJsonStr"] = childParams
        launchOnUI {
            val apiResponse =
                request {
                    CacheApiClient.cacheService.updateUserConfig(
                        params
                    )
                }
            if (apiResponse.isSuccess) {
                apiResponse.data?.let {
                    // The map returned by the server replaces the displayed record settings, the
                    // same field requestCallRecordSett fills.
                    recordSettingLiveData.value = it
                }
            }
        }
    }
}
