package com.zendelia.rxk.table

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.i_2
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.CallCustomerInfo
import com.customer.entity.CallEventType
import com.customer.entity.CallRateLimit
import com.customer.entity.CallTypeBean
import com.customer.entity.CustomerFollowBean
import com.customer.entity.OssUploadBean
import com.customer.entity.PreCheckSipBean
import com.customer.entity.RemarkStatus
import com.customer.entity.SimCardConfig
import com.customer.entity.SimCardInfo
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.SafeMutableLiveData
import app.config.TableFieldConfig.PageKind
import app.config.TableFieldConfig.TableType
import app.data.FieldDefinition

/**
 * 自建表单viewModel
 */
class FieldViewModel : BaseViewModel() {


    private val tableList = SafeMutableLiveData<ArrayList<TableContent>>()

    private val pendingMessage = SafeMutableLiveData<String>()

    /**
     * 获取单号
     */
    val serialNumber: SafeMutableLiveData<String>
        get() {
            // This getter hands out the same live data as pendingMessage, so requestSerialNumber
            // publishes the serial number through pendingMessage.
            return pendingMessage
        }

    //数据源
    private val paramsLiveData = MutableLiveData<HashMap<String, Any?>>()

    /**
     * 数据源观察
     */
    val rowData: MutableLiveData<HashMap<String, Any?>>
        get() = paramsLiveData


    //拜访数据
    private val customerParams = SafeMutableLiveData<HashMap<String, Any?>>()

    //申请添加数据源
    private val customerApplyInfo = SafeMutableLiveData<HashMap<String, Any?>>()


    //拨打状态
    private val callStatus = SafeMutableLiveData<CustomerFollowBean>()


    private val callEvokeSwitch = SafeMutableLiveData<Boolean>()


    val calleePhone = SafeMutableLiveData<String>()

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


    val enabled: SafeMutableLiveData<Boolean>
        get() = contactRequestFlag

    //拨打结果
    private val callPreCheckResult = SafeMutableLiveData<Pair<Int, PreCheckSipBean>>()


    private val callStatusTriple = SafeMutableLiveData<Triple<Boolean, String, Int>>()


    val operationResult: SafeMutableLiveData<Triple<Boolean, String, Int>>
        get() = callStatusTriple

    private val callRecordColumns = SafeMutableLiveData<List<FieldDefinition>>()


    private val callWayReady = SafeMutableLiveData<Boolean>()


    val sortable: SafeMutableLiveData<Boolean>
        get() = callWayReady

    private val config = SafeMutableLiveData<RemarkStatus>()


    private val defaultSimValid = SafeMutableLiveData<Boolean>()


    val headerVisible: SafeMutableLiveData<Boolean>
        get() = defaultSimValid


    private val audioList = SafeMutableLiveData<ArrayList<CallCustomerInfo>>()

    //回传状态
    private val backPayStatus = SafeMutableLiveData<Pair<Boolean, String>>()


    val uploadResult: SafeMutableLiveData<Pair<Boolean, String>>
        get() = backPayStatus

    private val cardInfo = SafeMutableLiveData<CallRateLimit>()


    val simCallLimit: SafeMutableLiveData<CallRateLimit>
        get() = cardInfo

    val columnResult = SafeMutableLiveData<Pair<CallEventType, String>>()

    val editable = SafeMutableLiveData<Boolean>()

    val fieldInfoList = SafeMutableLiveData<List<SimpleChooseBean>>()

    //删除oss视频文件
    fun requestDelVideoFile(bean: OssUploadBean, callBack: () -> Unit) {

        // LinkedHashMap keeps the keys in insertion order (ossKey, fileName, size) when the
        // request is built.
        val params = LinkedHashMap<String, Any?>()
        params["ossKey"] = bean.ossKey
        params["fileName"] = bean.fileName
        params["size"] = bean.size
        launchOnUI {

            safeApiCall(request = DelVideoFileRequest(params))
            // The callback runs and pcEvokeFlag is set whatever the delete result is, because the
            // result of safeApiCall is never checked.
            callBack.invoke()
            pcEvokeFlag.value = true

        }

    }

    //获取跟进信息
    fun requestFlowTableValue(objectId: Long, taskId: Int) {

        val params = LinkedHashMap<String, Any?>()
        params["tableType"] = taskId
        params["objectId"] = objectId
        launchOnUI {

            val result = safeApiCall(request = FlowTableValueResult(params))
            // Only a successful call with non-null data replaces dataMap. Otherwise the earlier
            // value stays.
            if (result.isSuccess) {
                result.data?.let {
                    dataMap.value = it
                }

            }
        }
    }

    //获取跟进表单分页数据
    fun requestFieldsPage(index: Int, add: Boolean, enable: Boolean) {

        launchOnUI(RequestIntoDetails(add, this, enable, index))
    }


    fun requestPerson() {

        val params = LinkedHashMap<String, Any?>()

        launchOnUI {

            val result = safeApiCall(request = PersonListResult(params))
            // Failure or null data publishes an empty list, so observers still receive a value
            // after every request.
            simInfoList.value = if (result.isSuccess && result.data != null) {
                result.data as MutableList<SimCardInfo>

            } else {
                ArrayList()
            }

        }


    }

    fun requestSerialNumber(tableType: Int) {

        launchOnUI {

            val result = safeApiCall(request = SerialNumberResult(tableType))
            // On failure or null data, serialNumber keeps whatever it held before.
            if (result.isSuccess) {
                result.data?.let {
                    serialNumber.value = it
                }
            }
        }


    }

    fun getSimCallLimit() {

        val params = LinkedHashMap<String, Any?>()

        launchOnUI {

            val result = safeApiCall(request = SimCallLimitRequest(params))
            // 无数据时回落到全 0 的限制
            simCallLimit.value = (result.data as SimCardConfig?)?.let {
                it.simCallLimitBean ?: CallRateLimit(0, 0, 0)
            } ?: CallRateLimit(0, 0, 0)
        }
    }

    fun requestColumnsPage(index: Int, add: Boolean, enable: Boolean) {

        launchOnUI(RequestSignDetailsTask(add, this, enable, index))
    }

    fun getCalleeNumber(contact: Boolean?, objectId: Int) {
        // A null contact returns without any request, and calleePhone keeps its previous value.
        contact ?: return
        // A contact reads linkPhone under table type 10000. Otherwise the request reads phone
        // under the customer management table type.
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

            val result = safeApiCall(request = CalleeNumberResult(params))
            if (result.isSuccess) {
                result.data?.let {
                    calleePhone.value = it
                }
            }
        }
    }


    fun getTableParamByType(type: Int, queryFlag: Int, columnFlag: Int, enableFlag: Int, tableName: String?) {

        val params = LinkedHashMap<String, Any?>()

        // A negative type leaves tableType out of the request, while zero is still sent.
        if (type >= 0) {
            params["tableType"] = type
        }
        // The three flags are sent only when positive, so zero or a negative value leaves the key
        // out.
        if (queryFlag > 0) {
            params["queryFlag"] = queryFlag
        }
        if (columnFlag > 0) {
            params["columnFlag"] = columnFlag
        }
        if (enableFlag > 0) {
            params["enableFlag"] = enableFlag
        }

        // A null or empty table name is left out rather than sent as an empty value.
        if (!tableName.isNullOrEmpty()) {
            params["tableName"] = tableName
        }
        launchOnUI {

            val result = safeApiCall(request = TableParamByTypeResult(params))
            if (result.isSuccess) {
                val listData = result.data
                // The list is written to KvStore before observers of childFlowList are notified,
                // so a reader reacting to the update finds the stored copy already in place.
                KvStore.put("sp_table_list_data", i_2.i(listData as ArrayList<*>))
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
        // Add and edit pages both send addFlag = 1 and the detail page sends detailFlag = 1. Any
        // other page kind sends neither flag.
        if (type == PageKind.ADD_PAGE.type || type == PageKind.EDIT_PAGE.type) {
            params["addFlag"] = 1
        } else if (type == PageKind.DETAIL_PAGE.type) {
            params["detailFlag"] = 1
        }
        launchOnUI(RequestTablePageCoroutine(taskId, this, isSign, params))
    }


}
