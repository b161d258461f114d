/*
 * Loads self-built form, customer, call-setup and attachment data from the cache service and
 * publishes each result through LiveData holders that screens observe. Most public methods build a
 * parameter map from their arguments, start a coroutine with launchOnUI, run the service call
 * through one of the base class wrappers (requestApi, safeApiCall, request or requestData), and
 * then write the response into a holder. Some write a fallback instead (an empty list, null, false
 * or zero limits), and some also invoke a callback. Several public properties are getters over
 * private holders, for example serialNumber over pendingMessage, columnInfo over callConfigInfo
 * and operationResult over callStatusTriple, so two names can observe the same value. Call setup
 * runs in order: requestCallWay fills columnInfo, loadCustomerDetail pre-checks the SIM or SIP
 * call, and setCallPoint or attachCustomerAndCallRecord later link the finished call and signal
 * callEvokeSwitch.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import app.config.TableFieldConfig.PageType
import com.customer.entity.CallerRecord
import com.customer.entity.Contact
import com.customer.entity.ParamsHolder
import com.customer.entity.ResponseBean
import com.zendelia.rxk.base.BaseViewModel
import androidx.lifecycle.MutableLiveData
import com.customer.entity.ApiResponse
import com.customer.entity.EvokeSetting
import app.data.FieldDefinition
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import android.os.Build
import com.customer.entity.CallEventType
import com.customer.entity.CallRateLimit
import com.customer.entity.SimCardConfig
import com.customer.entity.SimInfo
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallLimitChecker
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.PhoneCallUtils
import com.zendelia.rxk.util.SafeMutableLiveData
import kotlinx.coroutines.coroutineScope
import api.ResultCode
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.AssistMenu
import com.customer.entity.CallCustomerInfo
import com.customer.entity.CallTypeBean
import com.customer.entity.CallWay
import com.customer.entity.CapacityInfo
import com.customer.entity.ContactPerson
import com.customer.entity.CustomerFollowBean
import com.customer.entity.ImportResult
import com.customer.entity.LineConfig
import com.customer.entity.OssUploadBean
import com.customer.entity.PreCheckSipBean
import com.customer.entity.RemarkStatus
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TableTemplate
import com.customer.entity.TagCategory
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder
import com.zendelia.rxk.util.UserSession
import app.data.Department
import android.widget.Toast
import com.zendelia.rxk.app.BaseApp
import com.customer.entity.SimConfig
import com.zendelia.rxk.util.UserPermissions
import com.zendelia.rxk.util.KvStore
import app.message.AppPrefs
import java.util.ArrayList
import java.util.HashMap
import com.customer.entity.SimCardInfo
import app.config.TableFieldConfig
import java.io.File
import com.blankj.utilcode.util.GsonUtils
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import app.util.getInt
import app.util.getString
import app.util.isNullOrLessThanOne
import app.util.parseIntOrDefault
import app.util.orDefault
import app.util.orEmpty
import app.util.toStringOrDefault
import app.config.TableFieldConfig.PageKind
import app.config.TableFieldConfig.TableType

/**
 * 自建表单viewModel
 */
open class FieldViewModel : BaseViewModel() {
    /**
     * A function object that accepts a String and returns Unit without doing anything, usable
     * wherever a (String) -> Unit callback must be supplied but no reaction is wanted.
     */
    private object IgnoredStringConsumer : Function1<String, Unit> {
        override fun invoke(it: String) = Unit
    }

    /**
     * A second no-op String consumer, identical in behaviour to IgnoredStringConsumer but a
     * distinct object.
     */
    private object IgnoredStringConsumer2 : Function1<String, Unit> {
        override fun invoke(it: String) = Unit
    }

    /**
     * Wraps listColumnConfigByType around a fixed parameter map, and invoking the instance
     * performs the call. getTableParamByType builds the map with only the filters that pass its
     * checks.
     */
    class TableParamByTypeResult(private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<ArrayList<HashMap<String, Any?>>> =
            CacheApiClient.instance.cacheService.listColumnConfigByType(params)
    }

    /**
     * Holds the enterprise flag, the loading flag and the record id for one detail fetch, and
     * invoking it writes the result into the holder returned by getSearchParams. requestFieldsPage
     * creates it positionally, so its add, enable and index arguments become enterprise, loading
     * and id.
     */
    inner class RequestIntoDetails(
        private val enterprise: Boolean,
        private val loading: Boolean,
        private val id: Int,
    ) {
        /**
         * Individual-customer variant that calls getSaasIntoById2 with the business-info page code
         * and returns the raw field map.
         */
        inner class IntoDetailsResult(private val id: Int) {
            suspend operator fun invoke(): ResponseBean<HashMap<String, Any?>> =
                CacheApiClient.instance.cacheService.getSaasIntoById2(id, PageType.BUSINESS_INFO.code)
        }

        /**
         * Enterprise variant that calls getSaasIntoById with the business-info page code and
         * returns a ParamsHolder whose into map is the part that is published.
         */
        inner class BusinessInfoResult(private val id: Int) {
            suspend operator fun invoke(): ResponseBean<ParamsHolder> =
                CacheApiClient.instance.cacheService.getSaasIntoById(id, PageType.BUSINESS_INFO.code)
        }

        /**
         * Picks the endpoint by the enterprise flag and runs it through requestData with the
         * stored loading flag. A failed call or a null body leaves customerParams unchanged, so
         * observers keep the previous search parameters.
         */
        suspend operator fun invoke() {
            if (enterprise.not()) {
                // 个体
                val result = requestData(loading) { IntoDetailsResult(id)() }
                if (result.isSuccess) {
                    // The response map is declared with nullable values but stored as
                    // HashMap<String, Any>. Generic types are erased on the JVM, so null values
                    // inside the map survive this cast and reach observers.
                    @Suppress("UNCHECKED_CAST")
                    result.data?.let { getSearchParams().value = it as HashMap<String, Any> }
                }
            } else {
                // 企业
                val result = requestData(loading) { BusinessInfoResult(id)() }
                if (result.isSuccess) {
                    result.data?.let { getSearchParams().value = it.into }
                }
            }
        }
    }

    /**
     * Calls getProcessObjectDetail with the given map and returns the detail map that
     * requestFlowTableValue publishes through dataMap.
     */
    class FlowTableValueResult(private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<HashMap<String, Any?>> =
            CacheApiClient.instance.cacheService.getProcessObjectDetail(params)
    }

    /**
     * Fetches a new serial number string for the given table type, and requestSerialNumber
     * publishes it through serialNumber.
     */
    class SerialNumberResult(private val tableType: Int) {
        suspend operator fun invoke(): ResponseBean<String> =
            CacheApiClient.instance.cacheService.getSerialNumber(tableType)
    }

    /**
     * Queries the caller number stored on the server, sending an empty map. checkAndFixSimNumber
     * compares the returned callerPhone with the number configured locally for a slot.
     */
    class CheckSimNumberResult {
        suspend operator fun invoke(): ResponseBean<CallerRecord> =
            CacheApiClient.instance.cacheService.queryDialNum(mutableMapOf())
    }

    /**
     * Calls listOrgUserInfos with the given map and returns the organisation user list as Contact
     * items.
     */
    class PersonListResult(private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<List<Contact>> =
            CacheApiClient.instance.cacheService.listOrgUserInfos(params)
    }

    /**
     * Chooses the enterprise or individual offline-business endpoint by the flag. The return type
     * is inferred from both branches, and loadCustomerApplyInfo publishes the result into
     * detailData.
     */
    class CustomerApplyInfoResult(private val enterprise: Boolean, private val params: Map<String, Any?>) {
        suspend operator fun invoke() = if (enterprise) CacheApiClient.instance.cacheService.getEnterpriseOfflineBusinessByOrderId(params)
        else CacheApiClient.instance.cacheService.getOfflineBusinessByOrderId(params)
    }

    /**
     * Calls judgeOrderPhone with the map. judgeOrderPhone on the view model treats only a Boolean
     * true body as a pass.
     */
    class JudgeOrderPhoneResult(private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<Any> =
            CacheApiClient.instance.cacheService.judgeOrderPhone(params)
    }

    /**
     * When ignoreDeleted is true it calls getEnterpriseById, otherwise the business-center
     * variant. Both return a field map that loadEnterpriseCustomerDetail writes into mapResult.
     */
    class EnterpriseCustomerDetailResult(private val ignoreDeleted: Boolean, private val params: Map<String, Any?>) {
        suspend operator fun invoke(): ResponseBean<HashMap<String, Any?>> {
            if (ignoreDeleted) {
                return CacheApiClient.instance.cacheService.getEnterpriseById(params)
            } else {
                return CacheApiClient.instance.cacheService.getEnterpriseByIdForBusinessCenter(params)
            }
        }
    }

    //是否启用SIM卡进行呼出
    private val enabled = MutableLiveData<Boolean>()

    /**
     * Exposes the enabled holder. checkSimEnable(Map) and setDefaultCallTypeAndSipLine write it,
     * not checkSimEnable(Boolean), which writes fieldX instead.
     */
    fun getEnabled() = enabled

    /**
     * Sets enabled to true only when the body is exactly true. A successful call with a false or
     * null body sets false, and a failed call leaves the previous value in place.
     */
    fun checkSimEnable(params: Map<String, Any>) {
        launchOnUI {
            val res = requestApi { CacheApiClient.getCacheService().queryAppLocalDialSwitch(params) }
            if (res.isSuccess) {
                enabled.value = res.data == true
            }
        }
    }


    /**
     * Nullable on purpose: pageColumnList writes null on failure, so observers can tell a failed
     * load from an empty successful one.
     */
    private val pageColumnLiveData = MutableLiveData<ArrayList<FieldDefinition>?>()

    //获取列表字段
    fun pageColumnList(params: Map<String, Any>) {
        // Runs queryColumnList. A success publishes the returned field list, which may itself be
        // null, while a failure publishes null and shows the server message as a short toast.
        launchOnUI {
            requestApi {
                CacheApiClient.getCacheService().queryColumnList(params)
            }.also {
                if (it.isSuccess) {
                    pageColumnLiveData.value = it.data
                } else {
                    pageColumnLiveData.value = null
                    ToastUtils.showShort(it.msg)
                }
            }
        }
    }


    fun getPageColumnLiveData() = pageColumnLiveData


    /**
     * Signals a completed back-payment save. operationEnterpriseBackPay, operationBackPayCoroutine
     * and enterpriseBackPayOperation write it only with true, and a failure writes nothing.
     */
    val recordPathSaved = MutableLiveData<Boolean>()

    /**
     * saas新增退款方法
     */
    fun operationEnterpriseBackPay(addEdit: Boolean, params: Map<String, Any>) {
        launchOnUI {
            // Here true selects the update endpoint and false selects add. In
            // enterpriseBackPayOperation the boolean has the other sense: there true selects add.
            val res = if (addEdit) {
                requestApi { CacheApiClient.getCacheService().updateSaasEnterpriseCollection(params) }
            } else {
                requestApi { CacheApiClient.getCacheService().addSaasEnterpriseCollection(params) }
            }
            if (res.isSuccess) {
                //保存成功
                recordPathSaved.value = true
            }
        }
    }


    /**
     * Updates the PC-evokes-mobile setting. onResponse runs only when the call succeeds with a
     * non-null EvokeSetting, and a failure only shows the server message.
     */
    fun setCallEvokeWithPc(params: Map<String, Any>, onResponse: (EvokeSetting) -> Unit) {
        launchOnUI {
            val res = requestApi { CacheApiClient.getCacheService().setPcEvokeMobile(params) }
            if (res.isSuccess) {
                res.data?.let(onResponse)
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }

    // 默认拨打方式 API
    fun setDefaultCallTypeAndSipLine(
        callType: Int, callTypeParams: Map<String, Any>, lineParams: Map<String, Any>
    ) {
        // Runs the call-type update and, for callType 2, the default SIP line update concurrently
        // as two async children of the UI coroutine, then waits for both. With callType 2, enabled
        // is true only if both succeed: if the line call fails, enabled is false even when the
        // call type was saved. Any other callType sends only the call-type request and publishes
        // its success.
        launchOnUI {
            val callTypeAsync: Deferred<ApiResponse<Any>> = async {
                requestApi(true) { CacheApiClient.getCacheService().queryOrUpdateCallType(callTypeParams) }
            }
            if (callType == 2) {
                val lineAsync: Deferred<ApiResponse<Any>> = async {
                    requestApi(false) { CacheApiClient.getCacheService().setDefaultSipLine(lineParams) }
                }
                val apiResponse1 = callTypeAsync.await()
                val apiResponse2 = lineAsync.await()
                enabled.value = apiResponse1.isSuccess && apiResponse2.isSuccess
                return@launchOnUI
            }
            val apiResponse1 = callTypeAsync.await()
            enabled.value = apiResponse1.isSuccess
        }
    }

    /**
     * Outcome of the SIM switch-status check in CheckSimSwitchStatusCoroutine, read through
     * getColumnResultDisplay. It is a pair of event type and message, where the message is
     * non-empty only for errors.
     */
    private val columnResult = SafeMutableLiveData<Pair<CallEventType, String>>()

    /**
     * Decides which slot to validate from the number of SIMs reported. With one SIM it uses that
     * SIM's slot index (0 if the entry is null), with two it uses the index argument, and with
     * zero or more than two it falls back to CALL_SYSTEM. Any exception becomes an ERROR with a
     * generic failure message. The result goes to columnResultDisplay, which
     * getColumnResultDisplay2 exposes.
     */
    private suspend fun CheckSimPhoneNumberCoroutine(simList: List<SimInfo>, index: Int) {
        val result = try {
            val config = CallDataStore.getSimCardCallConfig()
            when (simList.size) {
                // Example: a single SIM in slot 1 gives checkAndFixSimNumber(1, ...), which
                // validates simCard2Number. Passing false there means a valid slot yields a
                // CALL_SWITCH_CARD_* event.
                1 -> checkAndFixSimNumber(simList.firstOrNull()?.mSimSlotIndex ?: 0, config, false)
                2 -> checkAndFixSimNumber(index, config, false)
                else -> CallEventType.CALL_SYSTEM to ""
            }
        } catch (e: Exception) {
            CallEventType.ERROR to "呼叫失败"
        }
        columnResultDisplay.value = result
    }

    /**
     * Wrapper for listTitleColumns, used by loadPageTitleColumn to fill summaryFields.
     */
    private suspend fun PageTitleColumnCoroutine(params: MutableMap<String, Any?>): ResponseBean<List<FieldDefinition>> {
        return CacheApiClient.instance.getCacheService().listTitleColumns(params)
    }

    /**
     * Wrapper for previewTablePrintHtml that returns the rendered HTML string used by previewHtml.
     */
    private suspend fun PreviewHtmlCoroutine(params: MutableMap<String, Any?>): ResponseBean<String> {
        return CacheApiClient.instance.getCacheService().previewTablePrintHtml(params)
    }

    /**
     * Wrapper for validateColumnConfig. The body type is left open (ResponseBean<*>), so the
     * caller compares data directly with true.
     */
    private suspend fun ColumnConfigResultCoroutine(params: MutableMap<String, Any?>): ResponseBean<*> {
        return CacheApiClient.instance.getCacheService().validateColumnConfig(params)
    }

    /**
     * Fetches the call-center configuration with an empty map. Its simCallLimitBean carries the
     * per-SIM call limits.
     */
    private suspend fun SimLimitResultCoroutine(): ResponseBean<SimCardConfig> {
        return CacheApiClient.instance.getCacheService().getCallCenterConfigDetail(mutableMapOf())
    }

    /**
     * Builds the uniqueness check for one field value, with a null editDataId sent as an empty
     * string, and reports through resultCallback. A success with body true passes the "already
     * exists" message, and a success with any other body passes null, meaning the value is
     * acceptable. A failure passes the server message through orDefault. When that message is null
     * the safe call yields null, so the callback again receives null.
     */
    private suspend fun ColumnConfigValidatorCoroutine(
        editDataId: String?,
        columnId: String,
        value: String,
        resultCallback: (String?) -> Unit
    ) {
        val map = mutableMapOf<String, Any?>()
        map["editDataId"] = editDataId.orEmpty()
        map["columnId"] = columnId
        map["value"] = value
        val result = safeApiCall(
            false,
            block = { ColumnConfigResultCoroutine(map) }
        )
        if (result.isSuccess && result.data == true) {
            resultCallback?.invoke("该数据已存在")
        } else {
            val failureMessage = if (result.isSuccess) {
                null
            } else {
                result.msg?.orDefault("该数据已存在")
            }
            resultCallback?.invoke(failureMessage)
        }
    }

    /**
     * Runs the SIM limit configuration fetch through safeApiCall with its default arguments.
     */
    private suspend fun CheckSimLimitCoroutine() = safeApiCall(block = { SimLimitResultCoroutine() })

    /**
     * Decides how an outgoing call may proceed and writes the outcome into columnResult. The SIM
     * list is read only when hasPermission is true. Non-VIP users get SWITCH. For one manufacturer
     * an empty list is reported as AUTHORIZATION. With auto-switch enabled, two SIMs and calling
     * enabled, both slot numbers are validated, the limits are fetched and the slots are checked.
     * Every other case yields SWITCH.
     */
    private suspend fun CheckSimSwitchStatusCoroutine(
        hasPermission: Boolean,
        phone: String
    ) {
        val list = mutableListOf<SimInfo>()
        if (hasPermission) {
            PhoneCallUtils.getSimInfoList()?.let { list.addAll(it) }
        }
        if (!CallPermissions.instance.isVipUser()) {
            columnResult.value = CallEventType.SWITCH to ""
            return
        }
        // The manufacturer name is lower-cased before the comparison, so the check does not depend
        // on how the platform capitalises it.
        if (list.size == 0 && Build.MANUFACTURER.lowercase() == "xiaomi") {
            columnResult.value = CallEventType.AUTHORIZATION to ""
            return
        }
        val config = CallDataStore.getSimCardCallConfig()
        val callEnabled = CallPermissions.instance.isCallEnabled()
        if (config.autoSwitchSim && list.size == 2 && callEnabled) {
            // Each slot needs a number of exactly 11 characters. A 10-character or empty number
            // for either slot stops the flow with an ERROR asking the user to set the default
            // dialling number.
            if (config.simCard1Number.isNullOrEmpty() || config.simCard1Number.length != 11) {
                columnResult.value = CallEventType.ERROR to "请设置默认拨号号码"
                return
            }
            if (config.simCard2Number.isNullOrEmpty() || config.simCard2Number.length != 11) {
                columnResult.value = CallEventType.ERROR to "请设置默认拨号号码"
                return
            }
            // The async is awaited at once inside coroutineScope, so the fetch behaves like a
            // sequential call whose failure stays within this scope.
            val limitResult = coroutineScope {
                async { CheckSimLimitCoroutine() }.await()
            }
            // Missing configuration or a missing limit bean falls back to CallRateLimit(0, 0, 0).
            // When isOk() on the resulting bean is false, the server message or a default text is
            // reported as an ERROR.
            var simCallLimitBean = limitResult.data?.simCallLimitBean ?: CallRateLimit(0, 0, 0)
            if (!simCallLimitBean.isOk()) {
                columnResult.value = CallEventType.ERROR to limitResult.msg.orDefault("获取呼叫配置失败")
                return
            }
            val records = CallDataStore.getSimCardCallLogs()
            // A negative defaultSimIndex, meaning no default slot is chosen, is treated as slot 0.
            val defaultSim = if (config.defaultSimIndex < 0) 0 else config.defaultSimIndex
            // A non-empty message from checkCallLimit means the slot cannot place this call under
            // the same-customer, hourly or daily limits taken from the configuration.
            var errorMsg = CallLimitChecker.checkCallLimit(
                allSimCallLogList = records,
                slotIndex = defaultSim,
                phone = phone,
                sameCustomerDailyLimit = simCallLimitBean.sameCallsOfSingleSimCount,
                hourlyLimit = simCallLimitBean.numberOfCallsInSixtyMinutes,
                dailyLimit = simCallLimitBean.singleSimCardCallOutCount
            )
            var newDefaultSim = defaultSim
            if (!errorMsg.isNullOrEmpty()) {
                //查询下一张卡
                newDefaultSim = if (defaultSim == 0) 1 else 0
                errorMsg = CallLimitChecker.checkCallLimit(
                    allSimCallLogList = records,
                    slotIndex = newDefaultSim,
                    phone = phone,
                    sameCustomerDailyLimit = simCallLimitBean.sameCallsOfSingleSimCount,
                    hourlyLimit = simCallLimitBean.numberOfCallsInSixtyMinutes,
                    dailyLimit = simCallLimitBean.singleSimCardCallOutCount
                )
            }
            // Only when both slots fail is the all-limits-reached error published. Otherwise the
            // usable slot is validated against the server number.
            if (!errorMsg.isNullOrEmpty()) {
                columnResult.value = CallEventType.ERROR to "所有sim卡已达呼叫次数上限，请明天再拨打"
            } else {
                // Passing true makes getCardSelection return a CALL_AUTO_CARD_* event, which marks
                // the slot as chosen automatically, unlike the CALL_SWITCH_CARD_* events produced
                // from CheckSimPhoneNumberCoroutine.
                columnResult.value = checkAndFixSimNumber(newDefaultSim, config, true)
            }
        } else {
            columnResult.value = CallEventType.SWITCH to ""
        }
    }

    private val tableParams = SafeMutableLiveData<HashMap<String, Any>>()
    /**
     * A getter rather than a stored value, so it can refer to tableListData, which is declared
     * further down. The getter is evaluated only on access, after all properties have been
     * initialised.
     */
    val tableContents: SafeMutableLiveData<ArrayList<TableContent>> get() = tableListData
    private val tableTitle = SafeMutableLiveData<String>()
    private val customerDetails = MutableLiveData<HashMap<String, Any>>()
    private val intoDetails = SafeMutableLiveData<HashMap<String, Any>>()
    private val signDetails = SafeMutableLiveData<HashMap<String, Any>>()
    private val uploadResult = SafeMutableLiveData<OssUploadBean>()
    private val saveSuccess = SafeMutableLiveData<Boolean>()
    private val deleteSuccess = SafeMutableLiveData<Boolean>()
    private val errorMessage = SafeMutableLiveData<String>()
    private val callRateLimit = SafeMutableLiveData<CallRateLimit>()
    private val updateResult = SafeMutableLiveData<Any>()
    private val followRecords = SafeMutableLiveData<List<CustomerFollowBean>>()
    /**
     * Set to true by moveCustomerToSeaCoroutine when the move or removal request succeeds, and
     * never written on failure.
     */
    val moveToSeaResult = SafeMutableLiveData<Boolean>()
    private val backPayDetails = SafeMutableLiveData<HashMap<String, Any>>()
    private val recordPath = SafeMutableLiveData<String>()
    private val fieldDefinitions = SafeMutableLiveData<ArrayList<FieldDefinition>>()
    private val searchFields = SafeMutableLiveData<List<FieldDefinition>>()
    private val assistMenus = SafeMutableLiveData<List<AssistMenu>>()
    private val menusAndFields = SafeMutableLiveData<Pair<List<AssistMenu>, List<FieldDefinition>>>()
    private val childFlowData = SafeMutableLiveData<HashMap<String, Any>>()
    private val tableRows = SafeMutableLiveData<ArrayList<HashMap<String, Any>>>()
    private val contactPersons = SafeMutableLiveData<List<ContactPerson>>()
    private val rowList = SafeMutableLiveData<List<HashMap<String, Any>>>()
    private val chooseOptions = SafeMutableLiveData<List<SimpleChooseBean>>()
    /**
     * Filled by loadDepartments, with an empty list when the call succeeds without data.
     * loadDepartmentList writes gradeListValues instead.
     */
    val departments = SafeMutableLiveData<List<Department>>()
    /**
     * Filled by requestPerson, with an empty list on failure or null data.
     */
    val contacts = SafeMutableLiveData<List<Contact>>()
    private val capacityInfo = SafeMutableLiveData<CapacityInfo>()
    private val callInProgress = SafeMutableLiveData<Boolean>()
    /**
     * Written by dispatchSipCallPreCheck with the response code and the pre-check bean. The bean
     * can be null when the check fails.
     */
    val callStatus2 = SafeMutableLiveData<Pair<Int, PreCheckSipBean?>>()
    /**
     * Backing holder for operationResult, which receives the SIM pre-check outcome as success
     * flag, message and code.
     */
    private val callStatusTriple = SafeMutableLiveData<Triple<Boolean, String, Int>>()
    private val filterFields = SafeMutableLiveData<List<FieldDefinition>>()
    private val refreshSuccess = SafeMutableLiveData<Boolean>()
    private val editSuccess = SafeMutableLiveData<Boolean>()
    private val callCustomerInfo = SafeMutableLiveData<CallCustomerInfo>()
    private val tagSaved = SafeMutableLiveData<Boolean>()
    private val recordSaved = SafeMutableLiveData<Boolean>()
    private val statusChanged = SafeMutableLiveData<Boolean>()
    private val checkResult = SafeMutableLiveData<Pair<Boolean, String>>()
    /**
     * Receives the RemarkStatus returned by checkPhoneStatus, and only on success.
     */
    val settings = SafeMutableLiveData<RemarkStatus>()
    private val cardSelection = SafeMutableLiveData<Pair<CallEventType, String>>()
    private val manualCardLines = SafeMutableLiveData<Pair<String, ArrayList<Department>>>()
    private val moreChooseOptions = SafeMutableLiveData<List<SimpleChooseBean>>()

    /**
     * 拨打前预检查
     * @param quickDial 是否快速拨打
     * @param calledPhone 被叫电话号码 快速拨打时的被叫电话号码
     * @param isCurrentCustomer 是否是当前客户，为true时传scene
     * @param objId 对象ID，大于0时才传
     */
    private fun dispatchSimCallPreCheck(quickDial: Boolean, calledPhone: String, isCurrentCustomer: Boolean?, objId: Int?) {
        // The map always carries quickDial, calledPhone and the fixed callType and version values.
        // scene is added only when isCurrentCustomer is true, and objectId only when it is
        // positive, so null, 0 or -1 leave it out.
        val params = mutableMapOf<String, Any?>(
            "quickDial" to quickDial,
            "calledPhone" to calledPhone,
            "callType" to 3,
            "version" to 160,
        )

        if (isCurrentCustomer == true) {
            params["scene"] = 1
        }

        // 只有objectId大于0才添加参数
        if (objId != null && objId > 0) {
            params["objectId"] = objId
        }

        launchOnUI {
            val response = safeApiCall { dispatchSimCallPreCheckSuspend(params) }
            // A client-error code triggers a call-record sync through the global view model and a
            // toast, and nothing is published. Every other outcome, success or failure, goes to
            // operationResult as (isSuccess, message, code).
            if (response.code == ResultCode.CLIENT_ERROR.code) {
                GlobalViewModelHolder.viewModel?.syncCallRecord()
                ToastUtils.showShort(response.msg)
            } else {
                operationResult.setValue(Triple(response.isSuccess, response.msg.orEmpty(), response.code))
            }
        }
    }

    /**
     * @param quickDial 是否快速拨打
     * @param isBusiness 是否业务拨打 true传bizType 2，false时按bizObjectId决定bizType 1或3，null不传bizType
     * @param lineId 线路ID
     * @param serverType 服务器类型
     * @param customerObjectId 客户ID bizType为1时作为objectId
     * @param bizObjectId 业务对象ID 为空或小于1时按客户拨打
     * @param feeFlag 收费标记，为空时传0
     * @param calledPhone 被叫电话号码
     * @param allUsedFlag 是否标记所有线路
     * @param isCurrentCustomer 是否是当前客户，为true时传scene
     * @param customerRemarkObjectId 客户备注ID
     */
    fun dispatchSipCallPreCheck(
        quickDial: Boolean,
        isBusiness: Boolean?,
        lineId: String,
        serverType: Int,
        customerObjectId: Int?,
        bizObjectId: Int?,
        feeFlag: Int?,
        calledPhone: String?,
        allUsedFlag: Int?,
        isCurrentCustomer: Boolean?,
        customerRemarkObjectId: Int?,
    ) {
        // The base map always includes the current user as staffId and the fixed callType and
        // version. A null feeFlag is sent as 0, and allUsedFlag is added only when it is non-null.
        val params = mutableMapOf<String, Any?>(
            "quickDial" to quickDial,
            "serverType" to serverType,
            "callType" to 2,
            "staffId" to UserSession.getCurrentUserId(),
            "lineId" to lineId,
            "version" to 160,
            "feeFlag" to (feeFlag ?: 0)
        )

        // 添加allUsedFlag参数
        allUsedFlag?.let { params["allUsedFlag"] = it }

        // A quick dial sends only the called phone and skips bizType, objectId and scene.
        // Otherwise bizType follows isBusiness. Example: isBusiness false with bizObjectId null or
        // 0 gives bizType 1 and the customer id. With bizObjectId 5 it gives bizType 3 and
        // objectId 5.
        if (quickDial) {
            calledPhone?.let { params["calledPhone"] = it }
        }else {

            when (isBusiness) {
                // 业务参数
                true -> {
                    params["bizType"] = 2
                    bizObjectId?.let { params["objectId"] = it }
                }
                // 客户参数
                false -> {
                    if (bizObjectId.isNullOrLessThanOne()) {
                        params["bizType"] = 1
                        customerObjectId?.let { params["objectId"] = it }
                    } else {
                        params["bizType"] = 3
                        bizObjectId?.let { params["objectId"] = it }
                    }
                }
                // null 时不传bizType
                null -> {}
            }

            // For the current customer, scene is added and a positive customerRemarkObjectId
            // replaces any objectId set above. Example: bizType 2 with objectId 7 and remark id 9
            // sends objectId 9.
            if (isCurrentCustomer==true){
                params["scene"] = 1
                customerRemarkObjectId?.let {
                    if (it>0){
                        params["objectId"] = it
                    }
                }
            }
        }

        launchOnUI  {
            val resp =safeApiCall { dispatchSipCallPreCheckSuspend(params) }
            // The body is cast to PreCheckSipBean?. Both branches publish (code, data) to
            // callStatus2 so the UI always gets an answer, and only the failure branch also syncs
            // call records.
            val data = resp.data as PreCheckSipBean?
            if (resp.isSuccess && data!=null) {
                // 成功时通知UI
                callStatus2.setValue(Pair(resp.code, data))
            } else {
                // 失败时也要通知UI
                callStatus2.setValue(Pair(resp.code,data))
                // 同步通话记录
                GlobalViewModelHolder.viewModel?.syncCallRecord()
            }
        }
    }

    /**
     * 刷新电话线路列表
     * @param callWay 通话类型
     */
    private fun requestSipLine(callWay: CallWay) {
        // serverType is sent only when the session user has SIP info. On success, the config's
        // allUsedFlag is copied onto every line so each list item carries it. Success publishes
        // CallTypeBean(callWay, config), and failure publishes CallTypeBean(callWay, null) so the
        // UI can still continue with the call way alone.
        val params = mutableMapOf<String, Any?>()

        UserSession.getUserInfo()?.sipInfo?.let {
            params["serverType"] = it.serverType
        }
        launchOnUI {
            val response =safeApiCall { RequestSipLineTask(params)() }
            if (response.isSuccess && response.data!=null) {
                (response.data as LineConfig?)?.lineList?.forEach {
                    it.allUsedFlag = (response.data as LineConfig?)?.allUsedFlag
                }

                columnInfo.setValue(CallTypeBean(callWay,response.data as LineConfig?))

            }else{
                columnInfo.setValue(CallTypeBean(callWay, null))
            }
        }
    }
    /**
     * 根据开关和卡槽获取对应的事件类型
     */
    private fun getCardSelection(isAutoMode: Boolean, sim: Int): Pair<CallEventType,String> {

        // Maps the mode and slot to an event with an empty message. Slot 0 selects card 1 and any
        // other index selects card 2, with AUTO events when isAutoMode is true and SWITCH events
        // otherwise.
        return if (isAutoMode) {
            // 自动模式：根据卡槽选择对应的真卡
            if (sim == 0) {
                Pair(CallEventType.CALL_AUTO_CARD_1, "")
            } else {
                Pair(CallEventType.CALL_AUTO_CARD_2, "")
            }
        } else {
            // 手动模式：根据卡槽选择对应的真卡
            if (sim == 0) {
                Pair(CallEventType.CALL_SWITCH_CARD_1, "")
            } else {
                Pair(CallEventType.CALL_SWITCH_CARD_2, "")
            }
        }
    }


    val customerDetailData = SafeMutableLiveData<HashMap<String, Any>>()
    val enterpriseDetailData = SafeMutableLiveData<HashMap<String, Any>>()
    val addCustomerResult = SafeMutableLiveData<CustomerFollowBean>()
    val updateSuccess = SafeMutableLiveData<Boolean>()
    val followSuccess = SafeMutableLiveData<Boolean>()
    val toastMessage = SafeMutableLiveData<String>()
    val submitResult = SafeMutableLiveData<Any>()
    val tagCategories = SafeMutableLiveData<List<TagCategory>>()
    val callRecordAdded = SafeMutableLiveData<Boolean>()
    val seaDetailData = SafeMutableLiveData<HashMap<String, Any>>()
    val queriedPhone = SafeMutableLiveData<String>()
    val fieldList = SafeMutableLiveData<ArrayList<FieldDefinition>>()
    val componentFieldList = SafeMutableLiveData<List<FieldDefinition>>()
    val listByType = SafeMutableLiveData<List<TableTemplate>>()
    val tableTemplates = SafeMutableLiveData<List<TableTemplate>>()
    val attachSuccess = SafeMutableLiveData<Boolean>()
    val importResults = SafeMutableLiveData<ArrayList<ImportResult>>()
    val importResult = SafeMutableLiveData<ImportResult>()
    /**
     * Pair holder kept alongside the other call-related results.
     */
    val callMarkResult = SafeMutableLiveData<Pair<Int, Int>>()
    val simNumberResult = SafeMutableLiveData<Pair<Boolean, String>>()
    val messageText = SafeMutableLiveData<String?>()
    val records = SafeMutableLiveData<List<HashMap<String, Any?>>>()
    /**
     * Pair of event type and message with the same shape as the SIM check results.
     */
    val callEventResult = SafeMutableLiveData<Pair<CallEventType, String>>()
    /**
     * Three states: true when the server reports the upload setting as exactly false, false for
     * any other successful body, and null when the call fails.
     */
    val forceUploadAudio = SafeMutableLiveData<Boolean?>()

    /** 新建客户后添加跟进记录，没有跟进权限时只回传新建结果 */
    fun addFollowAfterCreateCustomer(
        customerId: Any?,
        isEnterprise: Boolean,
        isClue: Boolean,
        map: Map<String, Any?>,
        data: SafeMutableLiveData<CustomerFollowBean>,
        taskId: Int? = null,
    ) {
        // Follow-up content and time come from the form map under the diyFieldCustomerAdd* keys. A
        // missing follow type defaults to -1, and that value is forwarded as is.
        val idText = customerId.toStringOrDefault()
        var hasPermission = false
        val id = idText.parseIntOrDefault()
        val content = map.getString("diyFieldCustomerAddFollowContent").trim()
        val lastFollowTime = map.getString("diyFieldCustomerAddLastFollowTime")
        val followType = map.getInt("diyFieldCustomerAddFollowType", -1)
        // A follow-up is attempted only for a parsed id of at least 1 with non-blank content.
        // Otherwise the plain creation result is published without the permission flag.
        if (id >= 1 && content.isNotEmpty()) {
            // Clue customers use the clue follow permission. Other customers check the enterprise
            // or the individual follow permission according to isEnterprise.
            if (isClue) {
                hasPermission = UserPermissions.hasClueFollowPermission(false, isEnterprise)
            } else if (isEnterprise && UserPermissions.hasEnterpriseFollowPermission(false) ||
                !isEnterprise && UserPermissions.hasCustomerFollowPermission(false)
            ) {
                hasPermission = true
            }
            // Without permission the user is told the customer was created but no follow-up was
            // added. The bean is published with its third argument set to true.
            if (!hasPermission) {
                Toast.makeText(
                    BaseApp.getContext(),
                    "新建客户成功，无跟进权限无法添加跟进记录",
                    Toast.LENGTH_LONG
                ).show()
                data.value = CustomerFollowBean(customerId.toString(), taskId, true)
                return
            }
            // Passed positionally: isEnterprise becomes isBaseData, isClue becomes selectNextTime,
            // isFollow is fixed to true and taskId becomes dataId. The result reaches the caller's
            // holder through AddCustomerFollowJob.
            addFollowUp(id, content, lastFollowTime, isEnterprise, followType, isClue, true, taskId, data)
            return
        }
        data.value = CustomerFollowBean(customerId.toString(), taskId)
    }

    /** 根据当前选择的sim卡进行处理 */
    private suspend fun checkAndFixSimNumber(
        cardIndex: Int,
        simConfig: SimConfig,
        isFromAddSip: Boolean,
    ): Pair<CallEventType, String> {
        // Picks the locally configured number for the slot. Example: cardIndex 1 reads
        // simCard2Number, and the message asks the user to set the number for slot 2.
        val displayNum = if (cardIndex == 0) {
            simConfig.simCard1Number
        } else {
            simConfig.simCard2Number
        }

        val message = "请前往“我的-设置-拨号设置”设置卡槽${cardIndex + 1}的sim卡手机号"

        // 只有在必须使用SIM卡时才进行校验
        if (CallPermissions.requireSimCallPermission) {
            if (displayNum.isEmpty() || displayNum.length != 11) {
                return Pair(CallEventType.ERROR, message)
            }
        }

        // With an empty onError handler, a failed query returns a result whose data is null. Its
        // callerPhone then does not equal displayNum, so the flow goes on to the empty check and
        // the sync step below.
        val result = requestData(onError = {}) {
            CheckSimNumberResult()()
        }

        // Scenario 1: Number matches the one stored on the server, no sync needed.
        if (result.data?.callerPhone == displayNum) {
            return getCardSelection(isFromAddSip, cardIndex)
        }

        // Scenario 2: Number is empty, nothing to sync.
        if (displayNum.isEmpty()) {
            // An empty local number with no server match is an error only when SIM calling is
            // mandatory. Otherwise the slot is used as is.
            return if (CallPermissions.requireSimCallPermission) {
                Pair(CallEventType.ERROR, message)
            } else {
                getCardSelection(isFromAddSip, cardIndex)
            }
        }

        // The local number is sent as callerPhone so the server record matches the slot that will
        // dial.
        val params = mutableMapOf<String, Any>().apply {
            this["callerPhone"] = displayNum
        }

        // Scenario 3: Number differs, sync it to the server.
        val updateSimResult = requestData(onError = {}) {
            UpdateSimNumberRequest(params)()
        }

        // A failed sync blocks the call only when SIM calling is mandatory. Otherwise the slot
        // event is returned anyway.
        return if (updateSimResult.isSuccess) {
            getCardSelection(isFromAddSip, cardIndex)
        } else {
            // 只有在必须使用SIM卡时才报错，否则继续流程
            if (CallPermissions.requireSimCallPermission) {
                Pair(CallEventType.ERROR, message)
            } else {
                getCardSelection(isFromAddSip, cardIndex)
            }
        }
    }

    /** 检查是否有设置默认sim卡 */
    fun checkDefaultSim(callerPhone: String) {
        // The check goes to the fallback or the primary endpoint according to
        // CallPermissions.useGcSimFallbackEndpoint. The checked number is published together with
        // the success flag, including on failure, so observers know which number the answer refers
        // to.
        val params = mutableMapOf<String, Any>().apply {
            this["callerPhone"] = callerPhone
        }
        launchOnUI {
            val res = if (CallPermissions.useGcSimFallbackEndpoint) {
                requestData { CheckDefaultSimFallbackTask(params)() }
            } else {
                requestData { CheckDefaultSimPrimaryTask(params)() }
            }
            simNumberResult.value = Pair(res.isSuccess, callerPhone)
        }
    }

    /** 检查是否强制上传录音 */
    fun checkForceUploadAudio() {
        val params = mutableMapOf<String, Any>()
        launchOnUI {
            // The parameter map stays empty, and the server decides from the current session.
            val result = requestData { CacheApiClient.service.checkUploadSet(params) }
            if (result.isSuccess) {
                forceUploadAudio.value = (result.data as? Boolean) == false
            } else {
                forceUploadAudio.value = null
            }
        }
    }

    /** 按类型获取列表 */
    fun getListByType(type: Int) {
        // On success the body is published as returned, including null. On failure an empty list
        // is published, so observers never keep stale templates after an error.
        launchOnUI {
            val result = requestData { GetListByTypeResult(type)() }
            if (result.isSuccess) {
                listByType.value = result.data
            } else {
                listByType.value = ArrayList()
            }
        }
    }


    private val _columnResult = SafeMutableLiveData<Pair<CallEventType, String>>()

    /**
     * One holder shared by three names: tableContents, getCustomers and this property.
     * RequestTablePageCoroutine fills it with the position list.
     */
    val tableListData = SafeMutableLiveData<ArrayList<TableContent>>()

    /**
     * 拨号前校验：sim卡拨号与线路拨号分别处理
     */
    fun loadCustomerDetail(
        listPrice: Boolean,
        includeSeaParams: Boolean?,
        lineId: String,
        menuSn: Int,
        menuId: Int?,
        followEnable: Boolean,
        menuFieldsMap: Int?,
        followLastTime: Int?,
        callParam: String?,
        pageSource: Int?,
        seaFlag: Boolean?,
        callRecordCrmId: Int?,
    ) {
        // listPrice selects the SIM pre-check, which runs only when callParam is non-null. The
        // arguments are forwarded positionally: followEnable becomes quickDial, seaFlag becomes
        // isCurrentCustomer and callRecordCrmId becomes objId.
        if (listPrice) {
            callParam?.let {
                dispatchSimCallPreCheck(followEnable, it, seaFlag, callRecordCrmId)
            }
        } else {
            // Positional mapping into the SIP pre-check: includeSeaParams becomes isBusiness,
            // menuSn serverType, menuId customerObjectId, menuFieldsMap bizObjectId,
            // followLastTime feeFlag, pageSource allUsedFlag, seaFlag isCurrentCustomer and
            // callRecordCrmId customerRemarkObjectId.
            dispatchSipCallPreCheck(
                followEnable, includeSeaParams, lineId, menuSn,
                menuId, menuFieldsMap,
                followLastTime, callParam, pageSource, seaFlag, callRecordCrmId,
            )
        }
    }
    
    //拨打状态
    // 线索客户更新成功后通知
    val callStatus = SafeMutableLiveData<CustomerFollowBean>()
    /**
     * Boolean holder for an empty-result state.
     */
    val emptyState = SafeMutableLiveData<Boolean>()
    /**
     * Signals that linking a finished call to a customer is done. setCallPoint,
     * attachCustomerAndCallRecord and attachCustomerAndCallRecordSip set it to true on every path,
     * whether or not the server request succeeds.
     */
    val callEvokeSwitch = SafeMutableLiveData<Boolean>()
    val callLinkInfo = SafeMutableLiveData<ImportResult>()
    val lastResult = SafeMutableLiveData<Any>()
    private val callRecords = SafeMutableLiveData<List<TableTemplate>>()
    private val cardPhonePair = SafeMutableLiveData<Pair<List<TableTemplate>, List<FieldDefinition>>>()
    val desensitizedMap = SafeMutableLiveData<HashMap<String, Any>>()
    val childFlowList = SafeMutableLiveData<ArrayList<HashMap<String, Any?>>>()
    private val gradeList = SafeMutableLiveData<List<Department>>()
    val lineList = SafeMutableLiveData<List<Contact>>()
    // 视频容量信息
    private val applyInfo = SafeMutableLiveData<CapacityInfo>()
    val callRecordColumns = SafeMutableLiveData<List<FieldDefinition>>()
    private val callWayReady = SafeMutableLiveData<Boolean>()
    val callRecordList = SafeMutableLiveData<ArrayList<AssistMenu>>()
    private val cardInfo = SafeMutableLiveData<CallRateLimit>()

    /**
     * 查看电话状态
     * @param phone 待校验电话号码
     * @param linkInfoType linkType，为空时不传 orderId
     * @param arbitratorId 作为 orderId 上传
     */
    fun checkPhoneStatus(phone: String, linkInfoType: Int?, arbitratorId: Int?) {
        // orderId is sent only together with linkType, so an arbitratorId given without a
        // linkInfoType is dropped.
        val params = mutableMapOf<String, Any>("phone" to phone)
        linkInfoType?.let { lt ->
            params["linkType"] = lt
            arbitratorId?.let { params["orderId"] = it }
        }
        launchOnUI {
            val result = safeApiCall { CacheApiClient.service.checkNumberForLinkInfo(params) }
            if (result.isSuccess) {
                settings.value = result.data
            }
        }
    }

    /**
     * 查询 sim 卡是否可用；isEvo 为 true 或非 VIP 用户时直接视为可用
     */
    fun checkSimEnable(isEvo: Boolean) {
        // Only VIP users outside the isEvo case query the server. Everyone else gets fieldX = true
        // at once, and a failed query yields false. The `as? Boolean == true` parses as (data as?
        // Boolean) == true, so a null or non-Boolean body counts as disabled.
        if (!isEvo && CallPermissions.isVipUser()) {
            val params = mutableMapOf<String, Any>()
            launchOnUI {
                val result = safeApiCall { CacheApiClient.service.queryAppLocalDialSwitch(params) }
                if (result.isSuccess) {
                    val isEnable = result.data as? Boolean == true
                    fieldX.value = isEnable
                } else {
                    fieldX.value = false
                }
            }
        } else {
            fieldX.value = true
        }
    }

    /**
     * 通话标记
     * @param recordId 通话记录id
     * @param callMark 通话标记
     */
    fun updateCallMark(recordId: Int, callMark: Int, hasProgress: Boolean, toast: Boolean) {
        // The id and mark are put into the map and also handed to RequestCallTagBlock, together
        // with this view model and the progress and toast flags.
        val params = mutableMapOf<String, Any>("id" to recordId, "callMark" to callMark)
        launchOnUI {
            RequestCallTagBlock(hasProgress, toast, this@FieldViewModel, recordId, callMark, params)()
        }
    }

    /**
     * @param simList sim卡信息列表
     */
    fun saveSimList(simList: List<SimInfo>, cardCount: Int) {
        // cardCount is passed as the slot index, which CheckSimPhoneNumberCoroutine uses only when
        // exactly two SIMs are reported.
        launchOnUI {
            CheckSimPhoneNumberCoroutine(simList, cardCount)
        }
    }

    /**
     * @param phone 当前sim卡电话号码
     */
    fun checkPhoneNumber(flow: Boolean, phone: String) {
        // flow is forwarded as the hasPermission argument, which decides whether the device SIM
        // list is read at all.
        launchOnUI {
            CheckSimSwitchStatusCoroutine(flow, phone)
        }

    }

    /**
     * 获取外呼方式
     */
    fun requestCallWay() {
        // Fetches the organisation's call way first. Only when the seat switch is on and
        // organCallTypes contains the string "2" does a second request load the SIP lines, and
        // columnInfo is then written by requestSipLine. Otherwise the call way is published
        // without a line config, and a failed fetch publishes null.
        launchOnUI {
            val result = safeApiCall { RequestCallWayFetch()() }
            val callWay = result.data as CallWay?
            if (result.isSuccess && callWay != null) {
                val hasCallback = callWay.seatSwitch
                val callTypes = callWay.organCallTypes
                val isCallbackType = callTypes?.contains("2") == true
                if (hasCallback && isCallbackType) {
                    // 坐席开关打开且外呼类型包含 2
                    requestSipLine(callWay)
                } else {
                    columnInfo.value = CallTypeBean(callWay, null)
                }
            } else {
                columnInfo.value = null as CallTypeBean?
            }
        }
    }


    /**
     * 为兼容旧版本：当前卡槽在本地未配置号码时，
     * 拉取主叫号码写入该卡槽的通话配置
     */
    fun compatibleLastVersion() {
        // Runs only when the stored SIM info points to slot 0 or 1 and that slot has no local
        // number. Any other slot index maps to "-", which is not empty, so nothing is fetched.
        try {
            val simInfo = AppPrefs.getSimInfo()
            val callConfig = CallDataStore.getSimCardCallConfig()
            val slotIndex = simInfo.mSimSlotIndex
            val localPhone = when (slotIndex) {
                0 -> callConfig.simCard1Number
                1 -> callConfig.simCard2Number
                else -> "-"
            }
            if (slotIndex >= 0 && localPhone.isEmpty()) {
                launchOnUI {
                    // The server's caller number fills the slot and makes it the default. The
                    // config is saved, and then the per-user SP_SIM_INFO_ key is removed so this
                    // migration does not run from stale data again. Exceptions inside and outside
                    // the coroutine are swallowed.
                    val result = safeApiCall { compatibleLastVersionSuspend() }

                    try {
                        val data = result.data as CallerRecord?
                        val callerPhone = data?.callerPhone.orEmpty()
                        if (callerPhone.isNotEmpty()) {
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
                            CallDataStore.saveSimCardCallConfig(callConfig)
                            val currentId = UserSession.currentUserId
                            KvStore.remove("SP_SIM_INFO_$currentId")
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Sends the device manufacturer and model together with an optional recording path. With a
     * null path the server's stored path is read. With a given path that path is sent and also
     * kept locally.
     */
    fun getOrSetCallRecordPath(callRecordingPath: String?) {
        val params = mutableMapOf<String, Any>()
        val manufacturer = Build.MANUFACTURER
        params["phoneBrand"] = manufacturer
        val model = Build.MODEL
        params["phoneModel"] = model
        callRecordingPath?.let { params["callRecordingPath"] = it }
        launchOnUI {
            val result = safeApiCall { GetOrSetCallRecordPathResult(params)() }
            // writeMode is true when no path was passed. Example: a null path with a server body
            // naming a folder stores that folder locally and sets headerVisible to true, while a
            // passed path sets it to false.
            val writeMode = callRecordingPath == null

            val path = if (writeMode) {
                result.data.toStringOrDefault()
            } else {
                callRecordingPath.orEmpty()
            }
            // A blank path, from an empty server body or an empty argument, leaves the locally
            // stored save path untouched.
            if (path.isNotBlank()) {
                CallDataStore.setCallAudioSavePath(path)
            }
            headerVisible.value = writeMode
        }
    }

    /**
     * 请求子流程数据
     */
    fun requestChildFlowData(id: Long, type: Int, showProgressDialog: Boolean) {
        // Keys are tableType and dataId. showProgressDialog is forwarded as showLoading.
        val params = mutableMapOf<String, Any>("tableType" to type, "dataId" to id)
        launchOnUI {
            // On success the body is cast to a list of TableData and written into columnInfos
            // through tableConfig. A null body leaves the previous column data in place.
            val result = safeApiCall(showProgressDialog) { RequestChildFlowDataResult(params)() }
            if (result.isSuccess) {
                val data = result.data as ArrayList<TableData>?
                if (data != null) {
                    tableConfig.value = data
                }
            }
        }
    }

    /**
     * @param toast 是否展示toast
     */
    fun loadFlowRecords(toast: Boolean, type: Int) {
        launchOnUI {
            // Runs OrderAssistPermissionLoader with the toast flag and type inside the UI
            // coroutine.
            OrderAssistPermissionLoader(toast, type)
        }
    }

    /**
     * 获取订单信息
     * @param orderId 订单id
     */
    fun requestOrderCallInfo(orderId: Int, isLoading: Boolean) {
        val params = mutableMapOf<String, Any>("orderId" to orderId)
        launchOnUI {
            // Passes this view model and the order map to RequestContactListJob, together with the
            // loading flag.
            RequestContactListJob(isLoading, this@FieldViewModel, params)()
        }
    }

    /**
     * 查看脱敏信息
     * @param rangeType 脱敏范围，为空时不传
     */
    fun requestDesensitizedDetail(
        id: String, rangeType: Int?, override: Boolean, force: Boolean, useInternalMode: Boolean
    ) {
        // desensitizationRange is added only when rangeType is non-null. The flags reach
        // CustomerDetailsLoader in the order force, override, useInternalMode, which differs from
        // this method's parameter order.
        val params = mutableMapOf<String, Any>("id" to id)
        rangeType?.let {
            params["desensitizationRange"] = it
        }
        launchOnUI {
            CustomerDetailsLoader(force, override, useInternalMode, params)
        }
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
        // Enterprise records go through loadEnterpriseCustomerDetail with dataType 1, no progress
        // dialog and ignoreDeleted false, which selects the business-center endpoint. Individual
        // records pass the int id as a string, and the useInternalMode int becomes the
        // desensitisation range, not the Boolean flag of the same name.
        if (type) { // 机构
            loadEnterpriseCustomerDetail(position, useInternalMode, false, false, false)
        } else {
            requestDesensitizedDetail(position.toString(), useInternalMode, false, force = false, useInternalMode = false)
        }
    }


    private val pendingMessage = SafeMutableLiveData<String>()

    /**
     * 获取单号
     */
    val serialNumber: SafeMutableLiveData<String>
        get() {
            // Returns pendingMessage, so requestSerialNumber writes its result into that private
            // holder through this getter.
            return pendingMessage
        }

    //数据源
    private val paramsLiveData = MutableLiveData<HashMap<String, Any?>>()

    /**
     * 数据源观察
     */
    val rowData: MutableLiveData<HashMap<String, Any?>>
        get() = paramsLiveData


    //申请添加数据源
    private val customerApplyInfo = SafeMutableLiveData<HashMap<String, Any?>>()


    /**
     * Filled by getCalleeNumber with the phone value of the requested field.
     */
    val calleePhone = SafeMutableLiveData<String>()

    /**
     * Receives the new call id from addCallRecords, or -1 when adding the record fails.
     */
    val objectId = SafeMutableLiveData<Long>()

    /**
     * 分页信息
     */
    val pageInfo = SafeMutableLiveData<Pair<Int, Int>>()

    //配置信息
    private val callConfigInfo = SafeMutableLiveData<CallTypeBean>()

    /**
     * 配置信息
     */
    val columnInfo: SafeMutableLiveData<CallTypeBean>
        get() = callConfigInfo


    private val contactRequestFlag = SafeMutableLiveData<Boolean>()


    //拨打结果
    private val callPreCheckResult = SafeMutableLiveData<Pair<Int, PreCheckSipBean>>()


    /**
     * Getter over callStatusTriple, written by dispatchSimCallPreCheck for every response that is
     * not a client error.
     */
    val operationResult: SafeMutableLiveData<Triple<Boolean, String, Int>>
        get() = callStatusTriple


    /**
     * Getter over callWayReady. setCallEvokeWithPc() and queryCallEvokeWithPc both write it from
     * different fields of EvokeSetting, so the last response to arrive wins.
     */
    val sortable: SafeMutableLiveData<Boolean>
        get() = callWayReady


    private val defaultSimValid = SafeMutableLiveData<Boolean>()


    /**
     * Getter over defaultSimValid, written by getOrSetCallRecordPath with its writeMode flag.
     */
    val headerVisible: SafeMutableLiveData<Boolean>
        get() = defaultSimValid


    //回传状态
    private val backPayStatus = SafeMutableLiveData<Pair<Boolean, String>>()


    /**
     * Getter over cardInfo, written by getSimCallLimit.
     */
    val simCallLimit: SafeMutableLiveData<CallRateLimit>
        get() = cardInfo


    val editable = SafeMutableLiveData<Boolean>()

    val fieldInfoList = SafeMutableLiveData<List<SimpleChooseBean>>()

    //删除oss视频文件
    fun requestDelVideoFile(bean: OssUploadBean, callBack: () -> Unit) {

        // The map keeps the keys in the order ossKey, fileName, size. Whatever the delete result,
        // the callback runs and pcEvokeFlag is set to true afterwards.
        val params = LinkedHashMap<String, Any?>()
        params["ossKey"] = bean.ossKey
        params["fileName"] = bean.fileName
        params["size"] = bean.size
        launchOnUI {

            safeApiCall { DelVideoFileRequest(params) }
            callBack.invoke()
            pcEvokeFlag.value = true

        }

    }

    //获取跟进信息
    fun requestFlowTableValue(objectId: Long, taskId: Int) {

        // taskId is sent as tableType. A successful non-null detail map replaces dataMap, which
        // getDataMap exposes.
        val params = LinkedHashMap<String, Any?>()
        params["tableType"] = taskId
        params["objectId"] = objectId
        launchOnUI {

            val result = safeApiCall { FlowTableValueResult(params)() }
            if (result.isSuccess) {
                result.data?.let {
                    dataMap.value = it
                }

            }
        }
    }

    //获取跟进表单分页数据
    fun requestFieldsPage(index: Int, add: Boolean, enable: Boolean) {

        // Arguments go positionally into RequestIntoDetails: add becomes enterprise, enable
        // becomes loading and index becomes the record id.
        launchOnUI { RequestIntoDetails(add, enable, index)() }
    }


    fun loadDepartments() {
        launchOnUI {
            val result = safeApiCall { DepartmentListCoroutine()() }
            // A success with a null body publishes an empty list, while a failure leaves
            // departments unchanged.
            if (result.isSuccess) departments.value = result.data.orEmpty()
        }
    }

    fun requestPerson() {

        // Sends an empty parameter map straight to listOrgUserInfos. Failure or a null body
        // publishes an empty list.
        val params = LinkedHashMap<String, Any?>()

        launchOnUI {

            val result = safeApiCall { CacheApiClient.getCacheService().listOrgUserInfos(params) }
            contacts.value = if (result.isSuccess && result.data != null) {
                result.data!!

            } else {
                ArrayList()
            }

        }


    }

    fun requestSerialNumber(tableType: Int) {

        launchOnUI {

            val result = safeApiCall { SerialNumberResult(tableType)() }
            if (result.isSuccess) {
                result.data?.let {
                    // Assigning through serialNumber stores the value in pendingMessage.
                    serialNumber.value = it
                }
            }
        }


    }

    fun getSimCallLimit() {

        // Reads the call-center configuration and publishes only its limit bean. A failed call, a
        // null body or a missing bean all publish CallRateLimit(0, 0, 0).
        val params = LinkedHashMap<String, Any?>()

        launchOnUI {

            val result = safeApiCall { SimCallLimitRequest(params) }
            // 无数据时回落到全 0 的限制
            simCallLimit.value = (result.data as SimCardConfig?)?.let {
                it.simCallLimitBean ?: CallRateLimit(0, 0, 0)
            } ?: CallRateLimit(0, 0, 0)
        }
    }

    fun requestColumnsPage(index: Int, add: Boolean, enable: Boolean) {

        // Hands this view model and the flags to RequestSignDetailsTask and calls run() inside the
        // UI coroutine.
        launchOnUI { RequestSignDetailsTask(add, this@FieldViewModel, enable, index).run() }
    }

    /**
     * A null contact flag returns without a request. A contact reads linkPhone under table type
     * 10000, and a customer reads phone under the customer-management table type.
     */
    fun getCalleeNumber(contact: Boolean?, objectId: Int) {
        contact ?: return
        val field = if (contact) "linkPhone" else "phone"
        val type = if (contact) {
            10000
        } else {
            TableType.CUSTOMER_MANAGEMENT.code
        }
        val params = LinkedHashMap<String, Any?>()
        params["tableType"] = type
        params["filedCode"] = field
        params["objectId"] = objectId

        launchOnUI {

            val result = safeApiCall { calleeNumberResult(params) }
            if (result.isSuccess) {
                result.data?.let {
                    calleePhone.value = it
                }
            }
        }
    }


    /**
     * Filters are added selectively: tableType when it is 0 or more, each flag only when positive,
     * and tableName only when non-empty. Example: type 0 with all flags 0 and a null name sends
     * only tableType 0.
     */
    fun getTableParamByType(type: Int, queryFlag: Int, columnFlag: Int, enableFlag: Int, tableName: String?) {

        val params = LinkedHashMap<String, Any?>()

        if (type >= 0) {
            params["tableType"] = type
        }
        if (queryFlag > 0) {
            params["queryFlag"] = queryFlag
        }
        if (columnFlag > 0) {
            params["columnFlag"] = columnFlag
        }
        if (enableFlag > 0) {
            params["enableFlag"] = enableFlag
        }

        if (!tableName.isNullOrEmpty()) {
            params["tableName"] = tableName
        }
        launchOnUI {

            val result = safeApiCall { TableParamByTypeResult(params)() }
            if (result.isSuccess && result.data != null) {
                val listData = result.data
                // The successful list is cached as JSON under sp_table_list_data before it is
                // published to childFlowList, so the cache and the observers hold the same data.
                KvStore.put("sp_table_list_data", GsonUtils.toJson(listData as ArrayList<*>))
                childFlowList.value = result.data
            }
        }
    }

    fun requestTableColumns(taskId: Int, type: Int, isSign: Boolean) {

        val params = LinkedHashMap<String, Any?>()
        //自建表id
        params["tableType"] = taskId
        //页面类型
        params["columnUseScene"] = type
        // Add and edit pages request addFlag 1 and the detail page requests detailFlag 1. Any
        // other scene sends only tableType and columnUseScene.
        if (type == PageKind.ADD_PAGE.type || type == PageKind.EDIT_PAGE.type) {
            params["addFlag"] = 1
        } else if (type == PageKind.DETAIL_PAGE.type) {
            params["detailFlag"] = 1
        }
        launchOnUI { RequestTablePageCoroutine(taskId, isSign, params) }
    }

    /**
     * 按页面类型加载表格：分组与字段经 pagePosition 接口取回，写入 tableListData。
     */
    @Suppress("UNUSED_PARAMETER")
    private suspend fun RequestTablePageCoroutine(taskId: Int, isSign: Boolean, params: Map<String, Any?>) {
        val result = safeApiCall { CacheApiClient.instance.cacheService.getColumnPagePosition(params) }
        // A success with a null body leaves tableListData unchanged, and a failure writes nothing.
        if (result.isSuccess) result.data?.let { tableListData.value = it.positionList }
    }



    // 列表项数据
    private val tableList = SafeMutableLiveData<ArrayList<TableContent>>()

    // 列信息
    private val columnInfos = SafeMutableLiveData<ArrayList<TableData>>()

    private val resultData = SafeMutableLiveData<Any>()

    private val flagY = SafeMutableLiveData<Boolean>()

    /**
     * Holds the uploaded files. uploadFile and uploadImages publish the returned list, and
     * uploadVideoFile wraps its single result in a one-element list.
     */
    val columnList = SafeMutableLiveData<List<OssUploadBean>>()


    private val columnResult2 = SafeMutableLiveData<Pair<Int, PreCheckSipBean?>>()


    /**
     * Result of CheckSimPhoneNumberCoroutine, read through getColumnResultDisplay2.
     */
    private val columnResultDisplay = SafeMutableLiveData<Pair<CallEventType, String>>()


    private val cardLinesDisplay = SafeMutableLiveData<Pair<String,ArrayList<Department>>>()

    // 客户申请信息
    val detailData = SafeMutableLiveData<HashMap<String,Any?>>()

    private val columnList2 = SafeMutableLiveData<ArrayList<AssistMenu>>()

    /**
     * Backing holder for getFlagX, written by checkSimEnable(Boolean).
     */
    private val fieldX = SafeMutableLiveData<Boolean>()

    private val flagPayReimburse = SafeMutableLiveData<Pair<Boolean, String?>>()

    private val rwCardNoInfo = SafeMutableLiveData<CallRateLimit>()



    fun getFlagX() = fieldX

    fun getResult() = resultData

    // 请求视频容量
    fun requestVideoCapacity() {
        launchOnUI {
            // Only a successful non-null body updates applyInfo, which getApplyInfo exposes.
            val result = requestApi { CacheApiClient.service.getVideoCapacity() }
            if (result.isSuccess) {
                result.data?.let {
                    applyInfo.value = result.data
                }
            }
        }
    }

    /**
     * Returns columnResult, the SIM switch-status outcome, while getColumnResultDisplay2 returns
     * the separate SIM-list check result.
     */
    fun getColumnResultDisplay() = columnResult

    fun getFlagY() = flagY

    // 查询PC端呼叫唤起开关
    fun setCallEvokeWithPc() {
        // Publishes whether currentEvokeSwitch equals 1. A failed call leaves sortable unchanged,
        // unlike queryCallEvokeWithPc.
        val map = LinkedHashMap<String, Any>()
        launchOnUI {
            val result = requestApi { queryCallEvokeWithPcSuspend(map) }
            if (result.isSuccess) {
                val data = result.data as EvokeSetting?
                val active = data?.currentEvokeSwitch == 1
                sortable.value = active
            }
        }
    }

    fun getColumnResultDisplay2() = columnResultDisplay

    /**
     * The property columnList already produces a JVM getter named getColumnList. This function is
     * given another JVM name so the two signatures do not clash.
     */
    @JvmName("columnListData") fun getColumnList() = columnList


    // 更新呼叫策略
    fun updateCallConfig(callType: Int, serverPopup: Int, regionChargeable: Int?, callOutType: String?, callFeeType: Int?, moneyPopup: Int?) {
        // A callType of 0 means nothing is sent. Each optional value is added only when non-null,
        // and the line map reaches the server only for callType 2, because
        // setDefaultCallTypeAndSipLine skips the line request otherwise.
        if (callType == 0) return
        val popupParams = LinkedHashMap<String, Any>()
        popupParams["callType"] = callType
        popupParams["popWindow"] = serverPopup

        val linkageParams = LinkedHashMap<String, Any>()
        if (regionChargeable != null) linkageParams["serverType"] = regionChargeable
        if (callOutType != null) linkageParams["defaultLineId"] = callOutType
        if (callFeeType != null) linkageParams["feeFlag"] = callFeeType
        if (moneyPopup != null) linkageParams["allUsedFlag"] = moneyPopup
        setDefaultCallTypeAndSipLine(callType, popupParams, linkageParams)
    }

    // 列信息
    val tableConfig get() = columnInfos

    fun getApplyInfo() = applyInfo

    fun updateColumnValue(auditOpinion: String?, columnId: String, value: String, resultCallback: (String?) -> Unit) {
        // auditOpinion is used as the editDataId of the uniqueness check, so a null value is sent
        // as an empty string.
        launchOnUI { ColumnConfigValidatorCoroutine(auditOpinion, columnId, value, resultCallback) }
    }

    fun loadColumnByScene(
        columnId: String, columnUseScene: TableFieldConfig.PageKind, auditOpinion: Int?, status: Int? = null) {
        launchOnUI {
            // getComponentData receives the column id, the page scene, the audit value and the
            // optional status.
            getComponentData(
                columnId,
                columnUseScene,
                auditOpinion,
                status
            )
        }
    }

    // 校验订单手机号
    fun judgeOrderPhone(phone: String, callback: (Boolean) -> Unit) {
        val map = LinkedHashMap<String,Any>()
        map.put("phone", phone)
        launchOnUI {
            val result = requestApi(false) { JudgeOrderPhoneResult(map)() }
            // Any failure, or a body that is not exactly true, reports false to the callback.
            callback.invoke((result.data as? Boolean) == true)
        }
    }
    // 更新呼叫类型
    fun updateCallType(upValue: Int, upValue2: Int) {
        // A value of 0 skips the request, and the response is not read.
        if (upValue == 0) return
        val map = LinkedHashMap<String, Any>()
        map["callType"] = upValue
        map["popWindow"] = upValue2
        launchOnUI {
            requestApi { updateCallTypeSuspend(map) }
        }
    }

    // 加载客户申请信息
    fun loadCustomerApplyInfo(data:Int, enterprise:Boolean){
        // Always sends editFlag 1 with the order id. A failure publishes null, so observers can
        // clear the form.
        val map = LinkedHashMap<String,Any>()
        map["orderId"] = data
        map["editFlag"] = 1
        launchOnUI {
            val result = requestApi(false) { CustomerApplyInfoResult(enterprise,map)() }
            if (result.isSuccess){
                detailData.value = result.data
            }else{
                detailData.value = null
            }
        }
    }

    // 更新线索客户
    fun updateClueCustomer(enterprise:Boolean, id: String, map: HashMap<String,Any>) {
        // Copies the caller's map before adding id, so the caller's map is not modified. Success
        // publishes a CustomerFollowBean with that id through callStatus.
        val newMap = map.toMutableMap()
        newMap["id"] = id
        launchOnUI {
            val result = requestApi { updateClueCustomerSuspend(enterprise,newMap) }
            if (result.isSuccess){
                callStatus.value = CustomerFollowBean(id)
            }
        }
    }

    fun getCardLinesDisplay() = cardLinesDisplay

    // 加载企业客户详情
    fun loadEnterpriseCustomerDetail(id: Int, type: Int?, isEdit: Boolean, showProgressDialog:Boolean, ignoreDeleted:Boolean) {
        // dataType is -1 for editing and 1 otherwise, and desensitizationRange is added only when
        // type is non-null. mapResult is also written by both sea-detail loaders, so the latest
        // response overwrites earlier ones.
        val map = LinkedHashMap<String,Any>()
        map["id"] = id
        if (isEdit){
            map["dataType"] = -1
        }else{
            map["dataType"] = 1
        }
        if (type != null) {
            map.put("desensitizationRange", type)
        }
        launchOnUI {
            val result = requestApi(showProgressDialog) { EnterpriseCustomerDetailResult(ignoreDeleted,map)() }
            if (result.isSuccess){
                mapResult.value = result.data
            }else{
                mapResult.value = null
            }
        }
    }


    val callParams = SafeMutableLiveData<HashMap<String, Any>>()
    val customerListMaps = SafeMutableLiveData<List<HashMap<String, Any>>>()
    val audioList = SafeMutableLiveData<ArrayList<CallCustomerInfo>>()
    /**
     * 更新客户信息接口
     */
    fun updateCustomer(enterprise: Boolean, id: String, map: HashMap<String, Any>) {
        // The map is copied before id is added, so the caller's map stays untouched.
        val params = map.toMutableMap()   // 可变 MutableMap
        params["id"] = id
        launchOnUI {
            val result = request { updateCustomerSuspend(enterprise, params) }
            if (result.isSuccess) {
                callStatus.setValue(CustomerFollowBean(id))
            }
        }
    }

    val autoCardLines: SafeMutableLiveData<Pair<String, ArrayList<Department>>> = SafeMutableLiveData()


    // 默认卡更新完成（号码为空时直接置为 true）
    val defaultSimUpdated: SafeMutableLiveData<Boolean> = SafeMutableLiveData()


    val columnGroupsDisplay = SafeMutableLiveData<Pair<String, ArrayList<Department>>>()

    /** 字段可选数据（columnId 与选项列表），由 loadColumnByScene 写入 */
    val selectOptions = SafeMutableLiveData<Pair<String, ArrayList<Department>>>()

    fun updateDefaultSim(phoneNumber: String?) {
        // A null or empty number needs no server update and reports completion at once. A failed
        // update publishes nothing, so observers keep waiting.
        if (phoneNumber == null || phoneNumber.length == 0) {
            defaultSimUpdated.setValue(true)
            return
        }
        val params: HashMap<String, Any> = LinkedHashMap()
        params["callerPhone"] = phoneNumber
        launchOnUI {
            val result = request { updateDefaultSimResult(params) }
            if (result.isSuccess) {
                defaultSimUpdated.setValue(true)
            }
        }
    }


    // Field list filled by requestTableColumns; the same LiveData as tableListData.
    fun getCustomers(): SafeMutableLiveData<ArrayList<TableContent>> {
        return tableListData
    }

    fun loadSeaCustomerDetail(id: String,showProgressDialog:Boolean) {
        launchOnUI {
            // Publishes the detail map on success and null on failure, into the same mapResult
            // used by the enterprise detail loaders.
            val result = request(showProgressDialog) { LoadSeaCustomerDetailTask(id)() }
            if (result.isSuccess) {
                mapResult.setValue(result.data)
            } else {
                mapResult.setValue(null)
            }
        }
    }

    fun uploadFile(file: File){
        launchOnUI {
            // Only a successful non-null upload list replaces columnList.
            val result = request { uploadFileResult(file) }
            if (result.isSuccess) {
                result.data?.let { columnList.setValue(it) }
            }
        }
    }

    val attachments: SafeMutableLiveData<ArrayList<FieldDefinition>> = SafeMutableLiveData()

    fun uploadImages(images: List<File>) {
        launchOnUI {
            // All images go in one request, and a successful non-null list replaces columnList.
            val result = request { uploadImagesSuspend(images) }
            if (result.isSuccess) {
                result.data?.let { columnList.setValue(it) }
            }
        }
    }
    val contactEnterprises = SafeMutableLiveData<List<ContactPerson>>()//返回的客户联系人
    /**
     * Same publishing rule as loadSeaCustomerDetail, with null on failure, but for enterprise
     * records.
     */
    fun loadSeaEnterpriseCustomerDetail(enterpriseId: Int,showProgressDialog:Boolean) {
        launchOnUI {
            val result = request(showProgressDialog) { LoadSeaEnterpriseCustomerDetailTask(enterpriseId)() }
            if (result.isSuccess) {
                mapResult.setValue(result.data)
            } else {
                mapResult.setValue(null)
            }
        }
    }

    fun uploadVideoFile(file: File){
        launchOnUI {
            // The single uploaded bean is wrapped in a list so that columnList keeps one element
            // type across all upload methods.
            val result = request { uploadVideoSuspend(file) }
            if (result.isSuccess) {
                result.data?.let { columnList.setValue(listOf(it)) }
            }
        }
    }


    /**
     * On success with data, the contacts go both to contactEnterprises and to the optional
     * callback. Failure reaches neither.
     */
    fun getContactEnterprise(tc_customer_enterprise_flow_id: Int, back: ((List<ContactPerson>) -> Unit)? = null) {
        val params: HashMap<String, Any> = LinkedHashMap()
        params["shopEnterpriseFlowId"] = tc_customer_enterprise_flow_id
        launchOnUI {
            val result = request { contactEnterpriseSuspend(params) }
            if (result.isSuccess) {
                result.data?.let {
                    contactEnterprises.setValue(it)
                    back?.invoke(it)
                }
            }
        }
    }

    /**
     * showProgress and closeFlag are forwarded as moveCustomerToSeaCoroutine's enterprise and clue
     * flags, so together they pick the endpoint.
     */
    fun transferFollowRecords(belongOpenSeaId: Int, followRecordIds: String, showProgress: Boolean, closeFlag: Boolean,) {
        val map=LinkedHashMap<String,Any>()
        map["followRecordIds"]=followRecordIds
        map["belongOpenSeaId"]=belongOpenSeaId
        launchOnUI {
            moveCustomerToSeaCoroutine(showProgress,closeFlag,map)
        }

    }

    /**
     * 移入公海：enterprise 选企业接口，clue 选线索接口；成功时写入 moveToSeaResult
     */
    private suspend fun moveCustomerToSeaCoroutine(enterprise: Boolean, clue: Boolean, map: Map<String, Any?>) {
        val res = when {
            // Both flags pick the primary task, enterprise alone the secondary one, clue alone the
            // tertiary one, and neither calls removeOrderSeas.
            enterprise && clue -> requestApi { MoveCustomerToSeaPrimaryTask(map)() }
            enterprise -> requestApi { MoveCustomerToSeaSecondaryTask(map)() }
            clue -> requestApi { MoveCustomerToSeaTertiaryTask(map)() }
            else -> requestApi { CacheApiClient.getCacheService().removeOrderSeas(map) }
        }
        if (res.isSuccess) {
            moveToSeaResult.value = true
        }
    }

    /** 个人回款新增/编辑，成功时写入 recordPathSaved */
    private suspend fun operationBackPayCoroutine(isAdd: Boolean, params: Map<String, Any?>) {
        // Here true selects the save endpoint and false selects the update endpoint for personal
        // back payments.
        val res = if (isAdd) {
            requestApi { CacheApiClient.getCacheService().saveShopSaasCollection(params) }
        } else {
            requestApi { CacheApiClient.getCacheService().updateShopSaasCollection(params) }
        }
        if (res.isSuccess) {
            recordPathSaved.value = true
        }
    }

    /** 企业回款新增/编辑，成功时写入 recordPathSaved */
    private suspend fun enterpriseBackPayOperation(isAdd: Boolean, params: Map<String, Any?>) {
        // Here true selects add, the opposite of operationEnterpriseBackPay, where true selects
        // update.
        val res = if (isAdd) {
            requestApi { CacheApiClient.getCacheService().addSaasEnterpriseCollection(params) }
        } else {
            requestApi { CacheApiClient.getCacheService().updateSaasEnterpriseCollection(params) }
        }
        if (res.isSuccess) {
            recordPathSaved.value = true
        }
    }

    /**
     * Despite the name, this runs the personal back-payment save or update.
     */
    fun moveCustomers(params: Map<String, Any?>, isAdd: Boolean) {
        launchOnUI {
            operationBackPayCoroutine(isAdd,params)
        }
    }

    /**
     * Runs the enterprise back-payment add or update.
     */
    fun assignCustomers(params: Map<String, Any?>, isAdd: Boolean) {
        launchOnUI {
            enterpriseBackPayOperation(isAdd,params)
        }
    }

    //加载动态属性
    fun loadPageColumnList(type: Int) {
        // A type of 0 or less publishes an empty list without a request. A failure or a null body
        // also publishes an empty list.
        if (type <= 0) {
            attachments.value = arrayListOf()
            return
        }
        val params = mutableMapOf<String, Any?>()
        params["tableType"] = type
        launchOnUI {
            val response = request(false) { CacheApiClient.service.queryColumnList(params) }
            var list: ArrayList<FieldDefinition> = arrayListOf()
            if (response.isSuccess) {
                list = response.data ?: arrayListOf()// 请求成功时返回数据
            }
            attachments.value = list
        }
    }
    //加载客户联系方式
    fun loadCustomerContactConfig(){
        // Converts each server map into a SimpleChooseBean from its value and name entries. The
        // list is cached as JSON and published even when empty, so a failed call overwrites the
        // cache with an empty list.
        launchOnUI {
            val response = request { customerContactConfigSuspend() }
            val tempList: MutableList<SimpleChooseBean> = mutableListOf()
            if (response.isSuccess && response.data != null) {
                val data: ArrayList<HashMap<String, Any?>> = response.data!!
                data.forEach {
                    tempList.add(SimpleChooseBean(getInt(it, "value"), getString(it, "name")))
                }
            }
            KvStore.put("SP_CONTACT_LIST_DATA", GsonUtils.toJson(tempList))
            contactList.value = tempList

        }
    }

    //加载抬头列
    /** 详情页顶部摘要字段，由 loadPageTitleColumn 回传 */
    val summaryFields = SafeMutableLiveData<List<FieldDefinition>>()

    fun loadPageTitleColumn(type: Int) {
        val params = mutableMapOf<String, Any?>()
        params["tableType"] = type
        launchOnUI {
            // Only a successful non-null list replaces summaryFields, and a failure keeps the
            // earlier fields.
            val response = request { PageTitleColumnCoroutine(params) }
            if (response.isSuccess && response.data != null) {
                summaryFields.value = response.data!! // 请求成功时返回数据
            }
        }
    }

    //联系方式
    val contactList = SafeMutableLiveData<List<SimpleChooseBean>>()

    //预览HTML
    fun previewHtml(dataId: Int, tableType: Int) {
        val params = mutableMapOf<String, Any?>()
        params["dataId"] = dataId
        params["tableType"] = tableType
        launchOnUI {
            // Publishes the HTML string on success and null on failure, so a view can clear an old
            // preview.
            val response = request(false) { PreviewHtmlCoroutine(params) }// 使用封装好的协程
            if (response.isSuccess) {
                messageText.value = response.data // 请求成功时返回数据
            } else {
                messageText.value = null
            }
        }
    }
    //添加通话记录
    fun addCallRecords(
        phone: String,
        orderId: Int,
        dataId: Int,
        selectFollowType: Int,
        roundCallId: Int?
    ) {
        // Optional identifiers are included only when positive, and roundCallId only when non-null
        // and at least one. terminalType is always 2.
        val params = mutableMapOf<String, Any>()
        params["phone"] = phone
        if (orderId > 0) {
            params["orderId"] = orderId
        }
        if (dataId > 0) {
            params["linkId"] = dataId
        }
        if (roundCallId != null && !isNullOrLessThanOne(roundCallId)) {
            params["roundCallCustId"] = roundCallId
        }
        if (selectFollowType > 0) {
            params["orderType"] = selectFollowType
        }
        params["terminalType"] = 2 // TERMINAL_TYPE
        launchOnUI {
            val response = request { AddCallRecordsResult(params)() }
            if (response.isSuccess) {
                objectId.value = response.data // 获得call id
                // When an order id is present, a second request is sent with the same parameters
                // and its result is ignored.
                if (orderId > 0) {
                    request { AddCallRecordsRequest(params)() }
                }
            } else {
                // -1 marks a failed add for observers of objectId.
                objectId.value = -1L
            }
        }
    }
    //自定义Map加载
    val mapResult = SafeMutableLiveData<HashMap<String, Any?>>()
    // 加载产品城市
    fun loadProductCity(
        isShop: Boolean,
        organId: Int,
        productId: Int?,
    ) {
        // creatorType is 1 for a shop and 0 otherwise, and organIdentityId is added only when
        // productId is non-null.
        val params = mutableMapOf<String, Any?>()
        if (isShop) {
            params["creatorType"] = 1
        } else {
            params["creatorType"] = 0
        }
        params["templateId"] = organId
        if (productId != null) {
            params["organIdentityId"] = productId
        }
        launchOnUI {
            val response = request { productCitySuspend(params) }// 使用封装好的协程
            val listValues = arrayListOf<SimpleChooseBean>()
            // Each key of each returned map becomes one option, with its value parsed as the id.
            // Example: a map holding key "A" with value "12" becomes SimpleChooseBean(12, "A"). A
            // failure or null body publishes an empty list.
            response.data?.let {
                it.forEach { innerMap ->
                    innerMap.keys.forEach { key ->
                        val id = parseIntOrDefault(innerMap[key].toString())
                        listValues.add(SimpleChooseBean(id, key))
                    }
                }
            }
            fieldInfoList.value = listValues

        }

    }
    val itemList = SafeMutableLiveData<List<TagCategory>>()

    // 查询PC唤起手机设置
    fun queryCallEvokeWithPc() {
        val params = mutableMapOf<String, Any?>()
        launchOnUI {
            // 使用封装好的协程（用于 VM）
            val response = request { queryCallEvokeWithPcSuspend(params) }
            val data = response.data
            // Compares pcEvokeMobileSet with 1. A failed call has null data and so publishes
            // false.
            sortable.value = data?.pcEvokeMobileSet == 1
        }
    }
    //添加跟进
    fun addFollowUp(
        id: Int,
        remark: String,
        remindTime: String,
        isBaseData: Boolean,
        nextFollowType: Int?,
        selectNextTime:Boolean,
        isFollow:Boolean?,
        dataId:Int?,
        callStatus:SafeMutableLiveData<CustomerFollowBean>
    ) {
        // isBaseData selects whether id is sent as baseId or as shopProductFlowOrderId. The
        // remark, remind time, follow type and callFlag 1 are added only when present, non-blank
        // or true.
        val params = mutableMapOf<String, Any>()
        if (isBaseData) {
            params["baseId"] = id
        } else {
            params["shopProductFlowOrderId"] = id
        }
        val trimmedRemark = remark.trim()
        //跟进内容
        if (trimmedRemark.isNotEmpty()) {
            params["remark"] = trimmedRemark
        }
        //跟进时间
        if(remindTime.isNotEmpty()){
            params["remindTime"] = remindTime
        }
        //进度
        if(nextFollowType != null){
            params["followType"] = nextFollowType
        }
        //是否接通
        if(isFollow == true){
            params["callFlag"] = 1
        }
        // AddCustomerFollowJob receives this view model, the holder to report into, the ids and
        // selectNextTime together with the built map.
        launchOnUI { AddCustomerFollowJob(isBaseData, this@FieldViewModel, callStatus, id, dataId,  selectNextTime, params)() }

    }

    /** 跟进弹窗与通话结束页以此形式添加跟进，结果回传 addCustomerResult */
    fun addFollow(id: Int, remark: String, remindTime: String, isBaseData: Boolean, nextFollowType: Int?, selectNextTime: Boolean) =
        addFollowUp(id, remark, remindTime, isBaseData, nextFollowType, selectNextTime, null, null, addCustomerResult)
    /**
     * Set to true after requestDelVideoFile finishes, whatever the delete result.
     */
    val pcEvokeFlag = SafeMutableLiveData<Boolean>()

    fun updatePcEvoke(tags:Boolean){
        launchOnUI { getCustomerTagsCoroutine(tags) }
    }
    fun echoColumnData(columnId:String, echoData:String, currentJson:String?){
        // A null current JSON is passed on as an empty string.
        launchOnUI { queryComponentDataDetailSuspend(columnId, echoData, currentJson.orEmpty()) }
    }
    //查询客户信息
    fun startCall(callerPhone: String, type:Int?){
        // Looks up the customer for the caller number, with the optional type, inside the UI
        // coroutine.
        launchOnUI { queryCustomerByPhone(callerPhone, type) }
    }

    // 部门列表流
    val gradeListValues = SafeMutableLiveData<List<Department>>()


    /**
     * 保存修改的数据
     */
    private val dataMap = SafeMutableLiveData<HashMap<String, Any?>>()

    /**
     * 搜索参数
     */
    private val customerParams = SafeMutableLiveData<HashMap<String, Any>>()


    /**
     * Boolean holder kept with the call settings.
     */
    private val dialEnabled = SafeMutableLiveData<Boolean>()

    private val callRecordPath = SafeMutableLiveData<String>()


    /**
     * 部门列表
     */
    fun loadDepartmentList() {
        launchOnUI {
            // Writes gradeListValues, not departments. Failure or a null body publishes an empty
            // list.
            val response = request(block = { DepartmentListCoroutine()() })
            if (response.isSuccess && response.data != null) {
                gradeListValues.value = response.data as List<Department>?
            } else {
                gradeListValues.value = ArrayList()
            }
        }
    }

    fun transferToOpenSea(
        ids: String,
        belongOpenSeaId: String,
        isReleaseUserOut: Boolean
    ) {
        launchOnUI {
            // Passes the ids, the target sea id and the release flag to receiveCustomer.
            receiveCustomer(ids, belongOpenSeaId, isReleaseUserOut)
        }
    }

    /**
     * 关联客户和通话点
     */
    fun setCallPoint(cdrId: Long, orderId: Int, orderType: Int, linkDataId: Int?) {
        // The call point is linked only when a positive linkDataId is given or orderType is not 2.
        // Example: orderType 2 with a null linkDataId skips the request and signals
        // callEvokeSwitch at once.
        val params = LinkedHashMap<String, Any>()
        params["cdrId"] = cdrId
        params["orderId"] = orderId
        params["orderType"] = orderType
        if ((linkDataId != null && linkDataId >= 1) || orderType != 2) {
            if (linkDataId != null) {
                params["linkId"] = linkDataId
            }
            params["terminalType"] = 2
            launchOnUI {
                val result = request(onError = { }, block = { AttachCallPointRequest(params) })
                // On success the local call record is updated and completion is signalled. On
                // failure the local record id for the call is looked up.
                if (result.isSuccess) {
                    CallRecordHelper.updateCallCustomer(cdrId, orderId, orderType, linkDataId)
                    callEvokeSwitch.value = true
                } else {
                    val callDetailId = CallRecordHelper.findRecordIdByCallId(cdrId)
                    if (callDetailId != null && callDetailId > 0L) {
                        // 通话点关联失败时改为关联通话记录
                        val linkType = if (orderType != 2 && orderType != 4) 1 else 2
                        attachCustomerAndCallRecord(callDetailId, orderId, linkType, linkDataId)
                    } else {
                        callEvokeSwitch.value = true
                    }
                }
            }
            return
        }
        callEvokeSwitch.value = true
    }

    /**
     * 加载筛选配置数据
     */
    fun loadFilterConfig(tableType: Int, filedCodes: String) {
        launchOnUI {
            // Both fetches run concurrently. Each failed or empty response becomes an empty list,
            // so the published pair always holds two lists.
            val deferredList = async { FilterTableTypeFetch(tableType)() }
            val deferredSort = async { FilterSortFetch(tableType, filedCodes)() }

            val listResponse = deferredList.await()
            val list = if (listResponse.isSuccess && listResponse.data != null) {
                listResponse.data as List<TableTemplate>
            } else {
                ArrayList()
            }

            val sortResponse = deferredSort.await()
            val sortList = if (sortResponse.isSuccess && sortResponse.data != null) {
                sortResponse.data as List<FieldDefinition>
            } else {
                ArrayList()
            }

            cardPhonePair.value = Pair(list, sortList)
        }
    }

    /**
     * 更新关联数据
     */
    fun updateFieldParams(
        p: Map<String, Any>,
        isAdd: Boolean,
        openAssociation: Boolean,
        customerIdTmp: Boolean
    ) {
        // Splits the form by the diyField key prefix. Example: {name, diyFieldA} gives custom
        // fields {diyFieldA} and standard fields {name}, which are passed separately.
        val diyParameterList = p.filter { it.key.startsWith("diyField") }
        val fieldParameterList = p.filter { !it.key.startsWith("diyField") }

        launchOnUI {
            requestAddCustomerSuspend(
                openAssociation,
                fieldParameterList,
                isAdd,
                customerIdTmp,
                diyParameterList
            )
        }
    }

    /**
     * 关联客户和通话记录
     */
    fun attachCustomerAndCallRecord(callDetailId: Long, customerId: Int, linkType: Int, linkDataId: Int?) {
        // Same gate as setCallPoint: the link is requested only for a positive linkDataId or a
        // linkType other than 2. The local record is removed after the request whatever its
        // result.
        val params = LinkedHashMap<String, Any>()
        params["callDetailId"] = callDetailId
        params["linkType"] = linkType
        params["customerId"] = customerId
        if ((linkDataId != null && linkDataId >= 1) || linkType != 2) {
            if (linkDataId != null) {
                params["linkDataId"] = linkDataId
            }
            launchOnUI {
                request(onError = { }, block = { AttachCallRecordRequest(params) })
                CallRecordHelper.removeRecord(callDetailId)
                callEvokeSwitch.value = true
            }
            return
        }
        callEvokeSwitch.value = true
    }

    /**
     * 筛选配置
     */
    fun getFilterConfig(): SafeMutableLiveData<Pair<List<TableTemplate>, List<FieldDefinition>>> {
        return cardPhonePair
    }

    /**
     * 关联客户和通话记录（SIP）
     */
    fun attachCustomerAndCallRecordSip(
        gcId: String,
        bizType: Int,
        objectId: Int,
        negativeDataType: Boolean,
        isDialScene: Boolean
    ) {
        // A business link (bizType 2) without a valid object id is skipped. dataType is -1 or 1 by
        // the flag, and dialScene is sent only in the dial scene.
        if (objectId < 1 && bizType == 2) {
            callEvokeSwitch.value = true
            return
        }
        val params = LinkedHashMap<String, Any>()
        params["gcId"] = gcId
        params["bizType"] = bizType
        params["objectId"] = objectId
        params["dataType"] = if (negativeDataType) -1 else 1
        if (isDialScene) {
            params["dialScene"] = 1
        }
        launchOnUI {
            // The response is not read, and completion is signalled after the request returns.
            request(onError = { }, block = { AttachCallRecordSipRequest(params) })
            callEvokeSwitch.value = true
        }
    }

    /**
     * 保存修改的数据
     */
    fun getDataMap(): SafeMutableLiveData<HashMap<String, Any?>> {
        return dataMap
    }

    /**
     * 添加客户
     */
    fun addCustomer(
        p: Map<String, Any>,
        jumpDetail: Boolean,
        share: Boolean,
        isTaskCallIn: Boolean
    ) {
        // Uses the same diyField prefix split as updateFieldParams before handing both parts to
        // addCustomerCoroutine.
        val diyParameterList = p.filter { it.key.startsWith("diyField") }
        val fieldParameterList = p.filter { !it.key.startsWith("diyField") }

        launchOnUI {
            addCustomerCoroutine(
                jumpDetail,
                fieldParameterList,
                share,
                diyParameterList,
                isTaskCallIn
            )
        }
    }

    /** 回款详情，结果写入 desensitizedMap */
    fun loadHistoryData(id: String, enterprise: Boolean, loading: Boolean) {
        // Arguments go to requestBackPayDetailsCoroutine in the order enterprise, loading, id.
        launchOnUI { requestBackPayDetailsCoroutine(enterprise, loading, id) }
    }

    fun getCallRecordHistory(): SafeMutableLiveData<String> {
        return callRecordPath
    }

    /**
     * 搜索参数
     */
    fun getSearchParams(): SafeMutableLiveData<HashMap<String, Any>> {
        // Returns customerParams, which RequestIntoDetails fills.
        return customerParams
    }

    fun requestById(id: String, flag: Boolean, extraFlag: Boolean) {
        launchOnUI {
            RequestByIdSuspend(flag, extraFlag, id)
        }
    }

    /** 按 id 请求。尚无已知接口与之对应，因此目前不发请求、不写入任何数据。 */
    @Suppress("UNUSED_PARAMETER")
    private suspend fun RequestByIdSuspend(flag: Boolean, extraFlag: Boolean, id: String) = Unit

}
