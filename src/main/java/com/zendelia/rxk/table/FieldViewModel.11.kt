package com.zendelia.rxk.table

import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.Contact
import com.customer.entity.CustomerFollowBean
import com.customer.entity.OssUploadBean
import com.customer.entity.TableTemplate
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.ui.main.home.call.CallRecordHelper
import com.zendelia.rxk.util.SafeMutableLiveData
import app.data.Department
import app.data.FieldDefinition
import kotlinx.coroutines.async

class FieldViewModel : BaseViewModel() {
    //表格列表
    private val tableList = SafeMutableLiveData<ArrayList<TableContent>>()

    /**
     * 保存修改的数据
     */
    private val dataMap = SafeMutableLiveData<HashMap<String, Any>>()

    /**
     * 搜索参数
     */
    private val customerParams = SafeMutableLiveData<HashMap<String, Any>>()

    private val customerApplyInfo = SafeMutableLiveData<HashMap<String, Any>>()

    private val callStatus = SafeMutableLiveData<CustomerFollowBean>()

    private val callEvokeSwitch = SafeMutableLiveData<Boolean>()

    private val emptyState = SafeMutableLiveData<Boolean>()

    private val lastResult = SafeMutableLiveData<Any>()

    private val columnList = SafeMutableLiveData<List<OssUploadBean>>()

    private val dialEnabled = SafeMutableLiveData<Boolean>()

    private val callRecordPath = SafeMutableLiveData<String>()

    private val cardPhonePair = SafeMutableLiveData<Pair<List<TableTemplate>, List<FieldDefinition>>>()

    private val lineList = SafeMutableLiveData<List<Contact>>()

    /**
     * 部门列表
     */
    fun loadDepartmentList() {
        launchOnUI {
            val response = request(block = { apiService.departmentList() })
            if (response.isSuccess && response.data != null) {
                // A failed or empty response posts an empty list rather than null.
                getGradeList().value = response.data as List<Department>?
            } else {
                getGradeList().value = ArrayList()
            }
        }
    }

    fun transferToOpenSea(
        ids: String,
        belongOpenSeaId: String,
        isReleaseUserOut: Boolean
    ) {
        launchOnUI {
            ReceiveCustomer(ids, belongOpenSeaId, isReleaseUserOut, this@FieldViewModel)
        }
    }

    /**
     * 关联客户和通话点
     */
    fun setCallPoint(cdrId: Long, orderId: Int, orderType: Int, linkDataId: Int?) {
        // LinkedHashMap keeps the parameters in the order they are inserted.
        val params = LinkedHashMap<String, Any>()
        params["cdrId"] = cdrId
        params["orderId"] = orderId
        params["orderType"] = orderType
        // The request is sent only when orderType is not 2 or linkDataId is at least 1. For
        // orderType 2 with a null or 0 linkDataId, nothing is sent and the switch is set right
        // away.
        if ((linkDataId != null && linkDataId >= 1) || orderType != 2) {
            if (linkDataId != null) {
                params["linkId"] = linkDataId
            }
            params["terminalType"] = 2
            launchOnUI {
                val result = request(onError = { }, block = { apiService.attachCallPoint(params) })
                if (result.isSuccess) {
                    CallRecordHelper.onCallPointAttached(cdrId, orderId, orderType, linkDataId)
                    // Every path through setCallPoint ends by setting the switch to true, whether
                    // it succeeds, fails or skips, so observers always get one signal.
                    getCallEvokeSwitch().value = true
                } else {
                    // The fallback is used only when a positive call detail id is known for this
                    // cdrId. Otherwise the failure just releases the switch.
                    val callDetailId = CallRecordHelper.getCallDetailId(cdrId)
                    if (callDetailId != null && callDetailId > 0L) {
                        // 通话点关联失败时改为关联通话记录
                        val linkType = if (orderType != 2 && orderType != 4) 1 else 2
                        attachCustomerAndCallRecord(callDetailId, orderId, linkType, linkDataId)
                    } else {
                        getCallEvokeSwitch().value = true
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
            // Both requests start before either is awaited, so they run at the same time.
            val deferredList = async { apiService.templateParamsCo(tableType) }
            val deferredSort = async { apiService.templateConditionCo(tableType, codes = filedCodes) }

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

            // The result is published only once both are done. A failed or null response becomes
            // an empty list, so the pair is never null.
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
        // Keys starting with "diyField" are split from the rest. Each key lands in exactly one of
        // the two maps.
        val diyParameterList = p.filter { it.key.startsWith("diyField") }
        val fieldParameterList = p.filter { !it.key.startsWith("diyField") }

        launchOnUI {
            RequestAddCustomerSuspend(
                openAssociation,
                fieldParameterList,
                isAdd,
                this@FieldViewModel,
                customerIdTmp,
                diyParameterList
            )
        }
    }

    /**
     * 关联客户和通话记录
     */
    fun attachCustomerAndCallRecord(callDetailId: Long, customerId: Int, linkType: Int, linkDataId: Int?) {
        val params = LinkedHashMap<String, Any>()
        params["callDetailId"] = callDetailId
        params["linkType"] = linkType
        params["customerId"] = customerId
        // This uses the same rule as setCallPoint. linkType 2 needs linkDataId of at least 1, and
        // any other linkType is sent as is.
        if ((linkDataId != null && linkDataId >= 1) || linkType != 2) {
            if (linkDataId != null) {
                params["linkDataId"] = linkDataId
            }
            launchOnUI {
                // The response is ignored, so onCallRecordAttached and the switch run whether or
                // not the attach succeeded.
                request(onError = { }, block = { apiService.attachCallRecord(params) })
                CallRecordHelper.onCallRecordAttached(callDetailId)
                getCallEvokeSwitch().value = true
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
        // bizType 2 needs an objectId of at least 1. Otherwise no request is made.
        if (objectId < 1 && bizType == 2) {
            callEvokeSwitch.value = true
            return
        }
        val params = LinkedHashMap<String, Any>()
        params["gcId"] = gcId
        params["bizType"] = bizType
        params["objectId"] = objectId
        // The flag is sent as -1 when true and 1 when false.
        params["dataType"] = if (negativeDataType) -1 else 1
        if (isDialScene) {
            params["dialScene"] = 1
        }
        launchOnUI {
            request(onError = { }, block = { apiService.attachCallRecordSip(params) })
            getCallEvokeSwitch().value = true
        }
    }

    /**
     * 保存修改的数据
     */
    fun getDataMap(): SafeMutableLiveData<HashMap<String, Any>> {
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
        // This uses the same split by the "diyField" prefix as updateFieldParams.
        val diyParameterList = p.filter { it.key.startsWith("diyField") }
        val fieldParameterList = p.filter { !it.key.startsWith("diyField") }

        launchOnUI {
            AddCustomerSuspend(
                jumpDetail,
                this@FieldViewModel,
                fieldParameterList,
                share,
                diyParameterList,
                isTaskCallIn
            )
        }
    }

    fun getCallRecordHistory(): SafeMutableLiveData<String> {
        return callRecordPath
    }

    /**
     * 搜索参数
     */
    fun getSearchParams(): SafeMutableLiveData<HashMap<String, Any>> {
        return customerParams
    }

    fun requestById(id: String, flag: Boolean, extraFlag: Boolean) {
        launchOnUI {
            RequestByIdSuspend(flag, this@FieldViewModel, extraFlag, id)
        }
    }

}
