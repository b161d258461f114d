package com.zendelia.rxk.table

import android.os.Build

import androidx.lifecycle.MutableLiveData

import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.AssistMenu
import com.customer.entity.CallRateLimit
import com.customer.entity.CallTypeBean
import com.customer.entity.CallWay
import com.customer.entity.CallerRecord
import com.customer.entity.CapacityInfo
import com.customer.entity.Contact
import com.customer.entity.ContactPerson
import com.customer.entity.CustomerFollowBean
import com.customer.entity.ImportResult
import com.customer.entity.SimInfo
import com.customer.entity.TableTemplate
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.SafeMutableLiveData
import com.zendelia.rxk.util.UserSession
import app.util.orEmpty
import app.util.toStringOrDefault
import app.data.Department
import app.data.FieldDefinition
import app.message.AppPrefs
import java.util.ArrayList
import java.util.HashMap

open class FieldViewModel : BaseViewModel() {
    
    private val tableList = SafeMutableLiveData<ArrayList<TableContent>>()
    private val paramsLiveData = MutableLiveData<HashMap<String, Any>>()
    private val customerParams = SafeMutableLiveData<HashMap<String, Any>>()
    private val customerApplyInfo = SafeMutableLiveData<HashMap<String, Any>>()
    val callStatus = SafeMutableLiveData<CustomerFollowBean>()
    val emptyState = SafeMutableLiveData<Boolean>()
    val callEvokeSwitch = SafeMutableLiveData<Boolean>()
    val callLinkInfo = SafeMutableLiveData<ImportResult>()
    val lastResult = SafeMutableLiveData<Any>()
    private val callRecords = SafeMutableLiveData<List<TableTemplate>>()
    private val cardPhonePair = SafeMutableLiveData<Pair<List<TableTemplate>, List<FieldDefinition>>>()
    val desensitizedMap = SafeMutableLiveData<HashMap<String, Any>>()
    val childFlowList = SafeMutableLiveData<ArrayList<HashMap<String, Any>>>()
    private val contactEnterprises = SafeMutableLiveData<List<ContactPerson>>()
    private val gradeList = SafeMutableLiveData<List<Department>>()
    val lineList = SafeMutableLiveData<List<Contact>>()
    private val applyInfo = SafeMutableLiveData<CapacityInfo>()
    private val callConfigInfo = SafeMutableLiveData<CallTypeBean>()
    private val callStatusTriple = SafeMutableLiveData<Triple<Boolean, String, Int>>()
    val callRecordColumns = SafeMutableLiveData<List<FieldDefinition>>()
    private val callWayReady = SafeMutableLiveData<Boolean>()
    val callRecordList = SafeMutableLiveData<ArrayList<AssistMenu>>()
    private val callInProgress = SafeMutableLiveData<Boolean>()
    private val cardInfo = SafeMutableLiveData<CallRateLimit>()

    /**
     * 查看电话状态
     * @param phone 待校验电话号码
     * @param linkInfoType linkType，为空时不传 orderId
     * @param arbitratorId 作为 orderId 上传
     */
    fun checkPhoneStatus(phone: String, linkInfoType: Int?, arbitratorId: Int?) {
        val params = mutableMapOf<String, Any>("phone" to phone)
        linkInfoType?.let { lt ->
            params["linkType"] = lt
            // orderId is sent only together with linkType. An arbitratorId without a linkInfoType
            // is dropped.
            arbitratorId?.let { params["orderId"] = it }
        }
        launchOnUI {
            val result = safeApiCall(request = CheckPhoneStatusCall(params))
            if (result.isSuccess()) {
                settings.o(result.data)
            }
        }
    }

    /**
     * 查询 sim 卡是否可用；isEvo 为 true 或非 VIP 用户时直接视为可用
     */
    fun checkSimEnable(isEvo: Boolean) {
        // Only non-isEvo VIP users query the server. Everyone else gets callInProgress set to true
        // with no request.
        if (!isEvo && CallPermissions.isVipUser()) {
            val params = mutableMapOf<String, Any>()
            launchOnUI {
                val result = safeApiCall(request = SimEnableRequest(params))
                if (result.isSuccess()) {
                    // A missing or non-Boolean payload counts as not enabled, the same as a failed
                    // request.
                    val isEnable = result.data as? Boolean == true
                    simEnabled.o(isEnable)
                } else {
                    simEnabled.o(false)
                }
            }
        } else {
            callInProgress.o(true)
        }
    }

    /**
     * 通话标记
     * @param recordId 通话记录id
     * @param callMark 通话标记
     */
    fun updateCallMark(recordId: Int, callMark: Int, hasProgress: Boolean, toast: Boolean) {
        val params = mutableMapOf<String, Any>("id" to recordId, "callMark" to callMark)
        launchOnUI(
            RequestCallTagBlock(hasProgress, toast, this, recordId, callMark, params)
        )
    }

    /**
     * @param simList sim卡信息列表
     */
    fun saveSimList(simList: List<SimInfo>, cardCount: Int) {
        launchOnUI(
            CheckSimPhoneNumberCoroutine(simList, this, cardCount)
        )
    }

    /**
     * @param phone 当前sim卡电话号码
     */
    fun checkPhoneNumber(flow: Boolean, phone: String) {
        launchOnUI(
            CheckSimSwitchStatusCoroutine(flow, this, phone)
        )

    }

    /**
     * 获取外呼方式
     */
    fun requestCallWay() {
        launchOnUI {
            val result = safeApiCall(request = RequestCallWayFetch())
            val callWay = result.data as CallWay?
            if (result.isSuccess() && callWay != null) {
                val hasCallback = callWay.seatSwitch
                val callTypes = callWay.organCallTypes
                // organCallTypes holds strings, so the match is on "2", not the number 2.
                val isCallbackType = callTypes?.contains("2") == true
                // Organ settings are applied only when both conditions hold. Otherwise the call
                // way is posted with a null second part.
                if (hasCallback && isCallbackType) {
                    // 坐席开关打开且外呼类型包含 2
                    applyOrganSettings(this@FieldViewModel, callWay)
                } else {
                    columnInfo.o(CallTypeBean(callWay, null))
                }
            } else {
                // Failure and a null payload both post null, so observers must handle a null
                // CallTypeBean.
                columnInfo.o(null as CallTypeBean?)
            }
        }
    }


    /**
     * 为兼容旧版本：当前卡槽在本地未配置号码时，
     * 拉取主叫号码写入该卡槽的通话配置
     */
    fun compatibleLastVersion() {
        // Any exception while reading prefs or the call config is swallowed, so this compatibility
        // step never breaks the caller.
        try {
            val simInfo = AppPrefs.simInfo
            val callConfig = CallDataStore.simCardCallConfig
            val slotIndex = simInfo.mSimSlotIndex
            val localPhone = when (slotIndex) {
                0 -> callConfig.simCard1Number
                1 -> callConfig.simCard2Number
                else -> "-"
            }
            // Only slots 0 and 1 can trigger the fetch. Any other non-negative slot maps to "-",
            // which is never empty, and a negative slot is skipped outright.
            if (slotIndex >= 0 && localPhone.isEmpty()) {
                launchOnUI {
                    // The async callback is a no-op, so only the returned result is used.
                    val result = safeApiCall(async = { _, _ -> }, request = CompatibleLastVersionSuspend())

                    try {
                        val data = result.data as CallerRecord?
                        val callerPhone = data?.callerPhone.orEmpty()
                        if (callerPhone.isNotEmpty()) {
                            // The slot is read again here rather than reusing slotIndex. If it is
                            // no longer 0 or 1, the config is still saved but no number is
                            // written.
                            when (simInfo.mSimSlotIndex) {
                                0 -> {
                                    callConfig.simCard1Number = callerPhone
                                    callConfig.defaultSimIndex = 0
                                }
                                1 -> {
                                    callConfig.simCard2Number = callerPhone
                                    callConfig.defaultSimIndex = 1
                                }
                            }
                            CallDataStore.saveCallConfig(callConfig)
                            val currentId = UserSession.currentUserId
                            // The per-user SIM info key is cleared only after a non-empty caller
                            // number has been stored.
                            KvStore.remove("SP_SIM_INFO_$currentId")
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    fun getOrSetCallRecordPath(callRecordingPath: String?) {
        val params = mutableMapOf<String, Any>()
        val manufacturer = Build.MANUFACTURER
        params["phoneBrand"] = manufacturer
        val model = Build.MODEL
        params["phoneModel"] = model
        callRecordingPath?.let { params["callRecordingPath"] = it }
        launchOnUI {
            val result = safeApiCall(request = GetOrSetCallRecordPathResult(params))
            // With no path given, the server's value is stored. With a path given, that path is
            // stored locally whatever the request returned. headerVisible reports which of the two
            // modes ran.
            val writeMode = callRecordingPath == null

            val path = if (writeMode) {
                result.data.toStringOrDefault()
            } else {
                callRecordingPath.orEmpty()
            }
            // A blank path never overwrites the stored recording path.
            if (path.isNotBlank()) {
                CallDataStore.setCallAudioSavePath(path)
            }
            headerVisible.o(writeMode)
        }
    }

    /**
     * 请求子流程数据
     */
    fun requestChildFlowData(id: Long, type: Int, showProgressDialog: Boolean) {
        // Keys are tableType and dataId. showProgressDialog is forwarded as needFit.
        val params = mutableMapOf<String, Any>("tableType" to type, "dataId" to id)
        launchOnUI {
            val result = safeApiCall(
                needFit = showProgressDialog,
                request = RequestChildFlowDataResult(params)
            )
            if (result.isSuccess()) {
                // A null payload leaves tableConfig unchanged instead of posting an empty list.
                val data = result.data as ArrayList<TableData>?
                if (data != null) {
                    tableConfig.o(data)
                }
            }
        }
    }

    /**
     * @param toast 是否展示toast
     */
    fun loadFlowRecords(toast: Boolean, type: Int) {
        launchOnUI(
            OrderAssistPermissionLoader(toast, type, this)
        )
    }

    /**
     * 获取订单信息
     * @param orderId 订单id
     */
    fun requestOrderCallInfo(orderId: Int, isLoading: Boolean) {
        val params = mutableMapOf<String, Any>("orderId" to orderId)
        launchOnUI(
            RequestContactListJob(isLoading, this, params)
        )
    }

    /**
     * 查看脱敏信息
     * @param rangeType 脱敏范围，为空时不传
     */
    fun requestDesensitizedDetail(
        id: String, rangeType: Int?, override: Boolean, force: Boolean, useInternalMode: Boolean
    ) {
        val params = mutableMapOf<String, Any>("id" to id)
        // A null rangeType omits desensitizationRange entirely rather than sending a default.
        rangeType?.let {
            params["desensitizationRange"] = it
        }
        launchOnUI(
            CustomerDetailsLoader(force, this, override, params, useInternalMode)
        )
    }

    /**
     * 按类型获取客户详情
     * @param type true 时按机构查询
     * @param position 数据id
     * @param useInternalMode 脱敏范围
     */
    fun requestDetail(
        type: Boolean, position: Int, useInternalMode: Int?
    ) {
        // position serves as the data id on both branches, and useInternalMode travels as the
        // desensitization range.
        if (type) { // 机构
            loadEnterpriseCustomerDetail(position, useInternalMode, false, false, false)
        } else {
            // On the customer branch, override, force and internal mode are always off.
            requestDesensitizedDetail(position.toString(), useInternalMode, false, force = false, useInternalMode = false)
        }
    }
}
