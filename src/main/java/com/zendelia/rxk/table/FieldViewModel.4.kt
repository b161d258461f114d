package com.zendelia.rxk.table

import androidx.lifecycle.x_2
import api.ResultCode
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.AssistMenu
import com.customer.entity.CallCustomerInfo
import com.customer.entity.CallEventType
import com.customer.entity.CallRateLimit
import com.customer.entity.CallTypeBean
import com.customer.entity.CallWay
import com.customer.entity.CapacityInfo
import com.customer.entity.Contact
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
import com.zendelia.rxk.util.SafeMutableLiveData
import com.zendelia.rxk.util.UserSession
import app.data.Department
import app.data.FieldDefinition
import app.util.isNullOrLessThanOne

open class FieldViewModel : BaseViewModel() {

    private val columnInfos = SafeMutableLiveData<ArrayList<TableData>>()
    private val tableParams = SafeMutableLiveData<HashMap<String, Any>>()
    private val tableContents = SafeMutableLiveData<ArrayList<TableContent>>()
    private val tableTitle = SafeMutableLiveData<String>()
    private val customerDetails = x_2<HashMap<String, Any>>()
    private val intoDetails = SafeMutableLiveData<HashMap<String, Any>>()
    private val signDetails = SafeMutableLiveData<HashMap<String, Any>>()
    private val uploadResult = SafeMutableLiveData<OssUploadBean>()
    private val saveSuccess = SafeMutableLiveData<Boolean>()
    private val deleteSuccess = SafeMutableLiveData<Boolean>()
    private val errorMessage = SafeMutableLiveData<String>()
    private val objectId = SafeMutableLiveData<Long>()
    private val submitResult = SafeMutableLiveData<Any>()
    private val callRateLimit = SafeMutableLiveData<CallRateLimit>()
    private val tagCategories = SafeMutableLiveData<List<TagCategory>>()
    private val pageInfo = SafeMutableLiveData<Pair<Int, Int>>()
    private val updateResult = SafeMutableLiveData<Any>()
    private val followRecords = SafeMutableLiveData<List<CustomerFollowBean>>()
    private val transferSuccess = SafeMutableLiveData<Boolean>()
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
    private val departments = SafeMutableLiveData<List<Department>>()
    private val contacts = SafeMutableLiveData<List<Contact>>()
    private val capacityInfo = SafeMutableLiveData<CapacityInfo>()
    private val columnInfo = SafeMutableLiveData<CallTypeBean>()
    private val callInProgress = SafeMutableLiveData<Boolean>()
    private val callStatus2 = SafeMutableLiveData<Pair<Int, PreCheckSipBean?>>()
    private val callStatusTriple = SafeMutableLiveData<Triple<Boolean, String, Int>>()
    private val filterFields = SafeMutableLiveData<List<FieldDefinition>>()
    private val refreshSuccess = SafeMutableLiveData<Boolean>()
    private val editSuccess = SafeMutableLiveData<Boolean>()
    private val callCustomerInfo = SafeMutableLiveData<CallCustomerInfo>()
    private val tagSaved = SafeMutableLiveData<Boolean>()
    private val importResults = SafeMutableLiveData<ArrayList<ImportResult>>()
    private val tableTemplates = SafeMutableLiveData<ArrayList<TableTemplate>>()
    private val recordSaved = SafeMutableLiveData<Boolean>()
    private val statusChanged = SafeMutableLiveData<Boolean>()
    private val checkResult = SafeMutableLiveData<Pair<Boolean, String>>()
    private val config = SafeMutableLiveData<RemarkStatus>()
    private val columnResult = SafeMutableLiveData<Pair<CallEventType, String>>()
    private val cardSelection = SafeMutableLiveData<Pair<CallEventType, String>>()
    private val autoCardLines = SafeMutableLiveData<Pair<String, ArrayList<Department>>>()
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
        // This pre-check sends callType 3, while the SIP pre-check sends 2. Both send version 160.
        val params = mutableMapOf<String, Any?>(
            "quickDial" to quickDial,
            "calledPhone" to calledPhone,
            "callType" to 3,
            "version" to 160,
        )

        // Only an explicit true adds scene. A null value is treated the same as false.
        if (isCurrentCustomer == true) {
            params["scene"] = 1
        }

        // 只有objectId大于0才添加参数
        if (objId != null && objId > 0) {
            params["objectId"] = objId
        }

        launchOnUI {
            val response = safeApiCall(extra = null) { DispatchSimCallPreCheckSuspend(params) }
            // A client-error code does not reach getOperationResult(): the call record is synced
            // and the message is shown as a toast instead, so observers of that result see nothing
            // for this request.
            if (response.code == ResultCode.CLIENT_ERROR.code) {
                GlobalViewModelHolder.viewModel?.syncCallRecord()
                ToastUtils.w(response.msg)
            } else {
                // Any other outcome, success or failure, is posted as (isSuccess, msg, code).
                getOperationResult().setValue(Triple(response.isSuccess, response.msg, response.code))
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
    private fun dispatchSipCallPreCheck(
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
        // feeFlag is always present and defaults to 0 when null. staffId is read from the current
        // session at the moment the request is built.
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

        // A quick dial sends only calledPhone on top of the common fields. bizType, objectId and
        // scene are never added on this path, even when isCurrentCustomer is true.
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
                    // A null, zero or negative bizObjectId falls back to a customer call, bizType
                    // 1 with customerObjectId. For example, bizObjectId 0 gives bizType 1, and
                    // bizObjectId 5 gives bizType 3 with objectId 5.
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

            // This runs after the bizType branch, so a positive customerRemarkObjectId replaces
            // whatever objectId that branch set. bizType is kept. A null or non-positive value
            // leaves the earlier objectId in place.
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
            val resp =safeApiCall { DispatchSipCallPreCheckSuspend(params) }
            // Both branches post (code, data), and data may be null on failure, so observers must
            // handle a null PreCheckSipBean. Only the failure branch also syncs the call record.
            val data = resp.data as PreCheckSipBean?
            if (resp.isSuccess && data!=null) {
                // 成功时通知UI
                getCallStatus2().setValue(Pair(resp.code, data))
            } else {
                // 失败时也要通知UI
                getCallStatus2().setValue(Pair(resp.code,data))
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
        val params = mutableMapOf<String, Any?>()

        // serverType is sent only when the user info and its sipInfo are both present. Otherwise
        // the request goes out with no parameters.
        UserSession.getUserInfo()?.sipInfo?.let {
            params["serverType"] = it.serverType
        }
        launchOnUI {
            val response =safeApiCall { RequestSipLineTask(params) }
            if (response.isSuccess && response.data!=null) {
                (response.data as LineConfig?)?.lineList?.forEach {
                    // allUsedFlag is copied from the LineConfig onto every line in lineList. A
                    // line picked on its own can then carry the flag into the pre-check request.
                    it.allUsedFlag = (response.data as LineConfig?)?.allUsedFlag
                }

                getColumnInfo().setValue(CallTypeBean(callWay,response.data as LineConfig?))

            }else{
                // A failure still posts a CallTypeBean for the same callWay, with a null config.
                // The UI always gets an answer for the requested callWay.
                getColumnInfo().setValue(CallTypeBean(callWay, null))
            }
        }
    }
    /**
     * 根据开关和卡槽获取对应的事件类型
     */
    private fun getCardSelection(isAutoMode: Boolean, sim: Int): Pair<CallEventType,String> {

        // Slot 0 maps to card 1 and any other value, including a negative one, maps to card 2. The
        // second element of the pair is always an empty string.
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

}
