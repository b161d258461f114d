package com.zendelia.rxk.table

import android.widget.Toast
import com.zendelia.rxk.app.BaseApp
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.CallEventType
import com.customer.entity.CustomerFollowBean
import com.customer.entity.ImportResult
import com.customer.entity.SimConfig
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TableTemplate
import com.customer.entity.TagCategory
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.SafeMutableLiveData
import com.zendelia.rxk.util.UserPermissions
import app.util.getInt
import app.util.getString
import app.util.parseIntOrDefault
import app.util.toStringOrDefault
import app.data.FieldDefinition

open class FieldViewModel : BaseViewModel() {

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
    val listByType = SafeMutableLiveData<List<SimpleChooseBean>>()
    val contactList = SafeMutableLiveData<List<HashMap<String, Any>>>()
    val tableTemplates = SafeMutableLiveData<List<TableTemplate>>()
    val attachSuccess = SafeMutableLiveData<Boolean>()
    val importResults = SafeMutableLiveData<ArrayList<ImportResult>>()
    val callEventResult = SafeMutableLiveData<Pair<CallEventType, String>>()

    /** 新建客户后添加跟进记录，没有跟进权限时只回传新建结果 */
    private fun addFollowAfterCreateCustomer(
        customerId: Any?,
        isEnterprise: Boolean,
        isClue: Boolean,
        map: Map<String, Any>,
        data: SafeMutableLiveData<CustomerFollowBean>,
        taskId: Int? = null,
    ) {
        val idText = customerId.toStringOrDefault()
        var hasPermission = false
        val id = idText.parseIntOrDefault()
        val content = map.getString("diyFieldCustomerAddFollowContent").trim()
        val lastFollowTime = map.getString("diyFieldCustomerAddLastFollowTime")
        // Falls back to -1 when the map has no follow type.
        val followType = map.getInt("diyFieldCustomerAddFollowType", -1)
        // A follow record is added only for a positive id with non-blank content; otherwise
        // observers get just the creation result.
        if (id >= 1 && content.isNotEmpty()) {
            // Clues use the clue follow permission, while other records check the enterprise or
            // customer permission according to isEnterprise.
            if (isClue) {
                hasPermission = UserPermissions.hasClueFollowPermission(false, isEnterprise)
            } else if (isEnterprise && UserPermissions.hasEnterpriseFollowPermission(false) ||
                !isEnterprise && UserPermissions.hasCustomerFollowPermission(false)
            ) {
                hasPermission = true
            }
            if (!hasPermission) {
                Toast.makeText(
                    BaseApp.getContext(),
                    "新建客户成功，无跟进权限无法添加跟进记录",
                    Toast.LENGTH_LONG
                ).show()
                // The third argument is set to true when following was skipped for lack of
                // permission, so the caller can tell this apart from a plain creation result.
                data.o(CustomerFollowBean(customerId.toString(), taskId, true))
                return
            }
            addCustomerFollow(id, content, lastFollowTime, isEnterprise, followType, false, true, taskId, data)
            return
        }
        data.o(CustomerFollowBean(customerId.toString(), taskId))
    }

    /** 根据当前选择的sim卡进行处理 */
    private suspend fun checkAndFixSimNumber(
        cardIndex: Int,
        simConfig: SimConfig,
        isFromAddSip: Boolean,
    ): Pair<CallEventType, String> {
        // cardIndex 0 selects card 1 and any other value selects card 2. The message shows
        // cardIndex + 1, so index 0 reads as slot 1.
        val displayNum = if (cardIndex == 0) {
            simConfig.simCard1Number
        } else {
            simConfig.simCard2Number
        }

        val message = "请前往“我的-设置-拨号设置”设置卡槽${cardIndex + 1}的sim卡手机号"

        // 只有在必须使用SIM卡时才进行校验
        if (CallPermissions.requireSimCallPermission) {
            // When SIM calling is required, the number must be exactly 11 characters before any
            // server call is made.
            if (displayNum.isEmpty() || displayNum.length != 11) {
                return Pair(CallEventType.ERROR, message)
            }
        }

        // The error handler is empty, so a failed check does not stop the flow: the comparison
        // below simply fails and the number is synced.
        val result = requestData(onError = {}) {
            FieldService.request().checkSimNumber()
        }

        // Scenario 1: Number matches the one stored on the server, no sync needed.
        if (result.data?.callerPhone == displayNum) {
            return getCardSelection(isFromAddSip, cardIndex)
        }

        // Scenario 2: Number is empty, nothing to sync.
        if (displayNum.isEmpty()) {
            return if (CallPermissions.requireSimCallPermission) {
                Pair(CallEventType.ERROR, message)
            } else {
                getCardSelection(isFromAddSip, cardIndex)
            }
        }

        val params = mutableMapOf<String, Any>().apply {
            this["callerPhone"] = displayNum
        }

        // Scenario 3: Number differs, sync it to the server.
        val updateSimResult = requestData(onError = {}) {
            FieldService.request().updateSimNumber(params)
        }

        // A failed sync blocks the call only when SIM calling is required; otherwise the chosen
        // card is still returned.
        return if (updateSimResult.isSuccess()) {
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
        val params = mutableMapOf<String, Any>().apply {
            this["callerPhone"] = callerPhone
        }
        launchOnUI {
            val res = if (CallPermissions.useGcSimFallbackEndpoint) {
                requestData { FieldService.request().checkDefaultSimNew(params) }
            } else {
                requestData { FieldService.request().checkDefaultSim(params) }
            }
            // The phone number is posted with the result so observers know which number the check
            // applied to.
            defaultSimValid.o(Pair(res.isSuccess(), callerPhone))
        }
    }

    /** 检查是否强制上传录音 */
    fun checkForceUploadAudio() {
        val params = mutableMapOf<String, Any>()
        launchOnUI {
            val result = requestData { FieldService.request().checkForceUploadAudio(params) }
            if (result.isSuccess()) {
                // Only a Boolean false from the server posts true, and any other successful
                // payload posts false; a failed request posts null, so observers can tell
                // "unknown" from "not forced".
                forceUploadAudio.o((result.data as? Boolean) == false)
            } else {
                forceUploadAudio.o(null)
            }
        }
    }

    /** 按类型获取列表 */
    fun getListByType(type: Int) {
        launchOnUI {
            val result = requestData { FieldService.request().getListByType(type) }
            if (result.isSuccess()) {
                listByType.o(result.data)
            } else {
                // On failure an empty list is posted, so observers always receive a value.
                listByType.o(ArrayList())
            }
        }
    }


    private val _columnResult = SafeMutableLiveData<Pair<CallEventType, String>>()

    private val tableListData = SafeMutableLiveData<ArrayList<TableContent>>()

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
        if (listPrice) {
            // A SIM pre-check runs only with a non-null callParam; without one, nothing is
            // dispatched.
            callParam?.let {
                dispatchSimCallPreCheck(followEnable, it, seaFlag, callRecordCrmId)
            }
        } else {
            dispatchSipCallPreCheck(
                followEnable, includeSeaParams, lineId, menuSn,
                menuId, menuFieldsMap,
                followLastTime, callParam, pageSource, seaFlag, callRecordCrmId,
            )
        }
    }
}
