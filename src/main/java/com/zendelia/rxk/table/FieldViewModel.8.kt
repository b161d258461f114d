package com.zendelia.rxk.table

import app.config.TableFieldConfig
import app.data.Department
import com.customer.entity.AssistMenu
import com.customer.entity.CallEventType
import com.customer.entity.CallRateLimit
import com.customer.entity.CapacityInfo
import com.customer.entity.CustomerFollowBean
import com.customer.entity.EvokeSetting
import com.customer.entity.OssUploadBean
import com.customer.entity.PreCheckSipBean
import com.customer.entity.RemarkStatus
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.util.SafeMutableLiveData

open class FieldViewModel : BaseViewModel() {

    // 列表项数据
    private val tableList = SafeMutableLiveData<ArrayList<TableContent>>()

    // 列信息
    private val columnInfos = SafeMutableLiveData<ArrayList<TableData>>()

    private val resultData = SafeMutableLiveData<Any>()

    private val flagY = SafeMutableLiveData<Boolean>()

    private val columnList = SafeMutableLiveData<List<OssUploadBean>>()

    // 视频容量信息
    private val applyInfo = SafeMutableLiveData<CapacityInfo?>()

    // 线索客户更新成功后通知
    private val callStatus = SafeMutableLiveData<CustomerFollowBean>()

    private val columnResult = SafeMutableLiveData<Pair<CallEventType, String>>()

    private val columnResult2 = SafeMutableLiveData<Pair<Int, PreCheckSipBean?>>()

    private val config = SafeMutableLiveData<RemarkStatus>()

    private val columnResultDisplay = SafeMutableLiveData<Pair<CallEventType, String>>()

    private val columnGroupsDisplay = SafeMutableLiveData<Pair<String,ArrayList<Department>>>()

    private val cardLinesDisplay = SafeMutableLiveData<Pair<String,ArrayList<Department>>>()

    // 客户申请信息
    private val detailData = SafeMutableLiveData<HashMap<String,Any>>()

    private val columnList2 = SafeMutableLiveData<ArrayList<AssistMenu>>()

    private val fieldX = SafeMutableLiveData<Boolean>()

    private val flagPayReimburse = SafeMutableLiveData<Pair<Boolean, String?>>()

    private val rwCardNoInfo = SafeMutableLiveData<CallRateLimit>()

    // 企业客户详情数据
    private val mapResult = SafeMutableLiveData<HashMap<String,Any>>()

    fun getSettings() = config

    fun getFlagX() = fieldX

    fun getResult() = resultData

    // 请求视频容量
    fun requestVideoCapacity() {
        launchOnUI {
            val result = requestApi(block = RequestVideoCapacityCall())
            if (result.isSuccess) {
                // Only non-null data is posted, so a failed or empty response leaves the previous
                // capacity in place.
                result.data?.let {
                    applyInfo.value = result.data
                }
            }
        }
    }

    fun getColumnResultDisplay() = columnResult

    fun getFlagY() = flagY

    // 查询PC端呼叫唤起开关
    fun setCallEvokeWithPc() {
        // The evoke query is sent with no parameters.
        val map = LinkedHashMap<String, Any>()
        launchOnUI {
            val result = requestApi(block = CallEvokeRequest(map))
            if (result.isSuccess) {
                val data = result.data as EvokeSetting?
                val active = data?.currentEvokeSwitch == 1
                sortable.value = active
            }
        }
    }

    fun getColumnResultDisplay2() = columnResult2

    fun getColumnList() = columnList

    private val sortable = SafeMutableLiveData<Boolean>()

    // 更新呼叫策略
    fun updateCallConfig(callType: Int, serverPopup: Int, regionChargeable: Int?, callOutType: String?, callFeeType: Int?, moneyPopup: Int?) {
        // A callType of 0 sends nothing, so neither the popup nor the linkage settings are
        // updated.
        if (callType == 0) return
        val popupParams = LinkedHashMap<String, Any>()
        popupParams["callType"] = callType
        popupParams["popWindow"] = serverPopup

        val linkageParams = LinkedHashMap<String, Any>()
        // Only non-null settings are put in the request, so any left null are simply not sent.
        if (regionChargeable != null) linkageParams["serverType"] = regionChargeable
        if (callOutType != null) linkageParams["defaultLineId"] = callOutType
        if (callFeeType != null) linkageParams["feeFlag"] = callFeeType
        if (moneyPopup != null) linkageParams["allUsedFlag"] = moneyPopup
        launchOnUI(
            DefaultCallTypeAndSipLine(callType, this, popupParams, linkageParams)
        )
    }

    // 列信息
    fun getTableConfig() = columnInfos

    fun getApplyInfo() = applyInfo

    fun updateColumnValue(auditOpinion: String?, columnId: String, value: String, resultCallback: (String) -> Unit) {
        launchOnUI(ColumnConfigValidatorCoroutine(auditOpinion, columnId, value, this, resultCallback))
    }

    fun loadColumnByScene(
        columnId: String, columnUseScene: TableFieldConfig.ColumnUseScene, auditOpinion: Int?, status: Int?) {
        launchOnUI (
            GetComponentData(
                columnId,
                columnUseScene,
                auditOpinion,
                status,
                this
            )
        )
    }

    // 校验订单手机号
    fun judgeOrderPhone(phone: String, callback: (Boolean) -> Unit) {
        val map = LinkedHashMap<String,Any>()
        map.put("phone", phone)
        launchOnUI {
            val result = requestApi(false, block = JudgeOrderPhoneResult(map))
            // Reports false both when the request fails and when the data is not a Boolean, so the
            // callback cannot tell a rejected phone from a failed call.
            callback.invoke((result.data as? Boolean) == true)
        }
    }
    // 更新呼叫类型
    fun updateCallType(upValue: Int, upValue2: Int) {
        // An upValue of 0 is ignored, and no request is sent.
        if (upValue == 0) return
        val map = LinkedHashMap<String, Any>()
        map["callType"] = upValue
        map["popWindow"] = upValue2
        launchOnUI {
            requestApi(block = UpdateCallTypeSuspend(map))
        }
    }

    // 加载客户申请信息
    fun loadCustomerApplyInfo(data:Int, enterprise:Boolean){
        val map = LinkedHashMap<String,Any>()
        map["orderId"] = data
        // editFlag is always 1 here, whatever the caller wants.
        map["editFlag"] = 1
        launchOnUI {
            val result = requestApi(false, block = CustomerApplyInfoResult(enterprise,map))
            if (result.isSuccess){
                detailData.value = result.data
            }else{
                // Failure posts null rather than keeping the old value, so observers still get a
                // result and must handle null.
                detailData.value = null
            }
        }
    }

    // 更新线索客户
    fun updateClueCustomer(enterprise:Boolean, id: String, map: HashMap<String,Any>) {
        // Copies the map so that adding "id" never changes the caller's map.
        val newMap = map.toMutableMap()
        newMap["id"] = id
        launchOnUI {
            val result = requestApi(block = UpdateClueCustomerSuspend(enterprise,newMap))
            if (result.isSuccess){
                callStatus.value = CustomerFollowBean(id)
            }
        }
    }

    fun getCardLinesDisplay() = cardLinesDisplay

    // 加载企业客户详情
    fun loadEnterpriseCustomerDetail(id: Int, type: Int?, isEdit: Boolean, showProgressDialog:Boolean, ignoreDeleted:Boolean) {
        val map = LinkedHashMap<String,Any>()
        map["id"] = id
        // Editing asks for dataType -1 and viewing asks for 1; desensitizationRange is sent only
        // when type is given.
        if (isEdit){
            map["dataType"] = -1
        }else{
            map["dataType"] = 1
        }
        if (type != null) {
            map.put("desensitizationRange", type)
        }
        launchOnUI {
            val result = requestApi(showProgressDialog, block = EnterpriseCustomerDetailResult(ignoreDeleted,map))
            if (result.isSuccess){
                mapResult.value = result.data
            }else{
                // As with the apply info, failure posts null, so observers must treat null as a
                // failed load.
                mapResult.value = null
            }
        }
    }

}
