package com.zendelia.rxk.table

import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.CallCustomerInfo
import com.customer.entity.ContactPerson
import com.customer.entity.CustomerFollowBean
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.util.SafeMutableLiveData
import app.data.Department
import app.data.FieldDefinition
import java.io.File

/**
 * Shared view model for customer, field and call screens; each request posts its outcome to the
 * LiveData fields below.
 */
open class FieldViewModel:BaseViewModel() {
    private val customerParams = SafeMutableLiveData<HashMap<String, Any>>()
    private val customerApplyInfo = SafeMutableLiveData<HashMap<String, Any>>()
    private val tableList = SafeMutableLiveData<ArrayList<TableContent>>()
    val callParams = SafeMutableLiveData<HashMap<String, Any>>()
    val customerListMaps = SafeMutableLiveData<List<HashMap<String, Any>>>()
    val audioList = SafeMutableLiveData<ArrayList<CallCustomerInfo>>()
    /**
     * 更新客户信息接口
     */
    fun updateCustomer(enterprise: Boolean, id: String, map: HashMap<String, Any>) {
        // Copy first so adding "id" never changes the caller's map.
        val params = map.toMutableMap()   // 可变 MutableMap
        params["id"] = id
        launchOnUI {
            val result = request { updateCustomerSuspend(enterprise, params) }
            if (result.isSuccess()) {
                // Emits only on success, so observers see no update on failure.
                callStatus.setValue(CustomerFollowBean(id))
            }
        }
    }

    val autoCardLines: SafeMutableLiveData<Pair<String, ArrayList<Department>>> = SafeMutableLiveData()

    val callEvokeSwitch: SafeMutableLiveData<Boolean> = SafeMutableLiveData()

    // 默认卡更新完成（号码为空时直接置为 true）
    val defaultSimUpdated: SafeMutableLiveData<Boolean> = SafeMutableLiveData()

    val callStatus = SafeMutableLiveData<CustomerFollowBean>()

    val columnGroupsDisplay = SafeMutableLiveData<Pair<String, ArrayList<Department>>>()

    fun updateDefaultSim(phoneNumber: String?) {
        // With no phone number there is nothing to send, so the update is marked done at once and
        // observers waiting on it are not left hanging.
        if (phoneNumber == null || phoneNumber.length == 0) {
            defaultSimUpdated.setValue(true)
            return
        }
        val params: HashMap<String, Any> = LinkedHashMap()
        params["callerPhone"] = phoneNumber
        launchOnUI {
            val result = request { updateDefaultSimResult(params) }
            // On failure defaultSimUpdated is left unset, so observers get no signal.
            if (result.isSuccess()) {
                defaultSimUpdated.setValue(true)
            }
        }
    }

    val fieldInfoList = SafeMutableLiveData<List<SimpleChooseBean>>()

    fun getCustomers(): SafeMutableLiveData<ArrayList<TableContent>> {
        return tableList
    }

    fun loadSeaCustomerDetail(id: String,showProgressDialog:Boolean) {
        launchOnUI {
            val result = request(showProgressDialog) { loadSeaCustomerDetailTask(id) }
            if (result.isSuccess()) {
                mapResult.setValue(result.data)
            } else {
                mapResult.setValue(null)
            }
        }
    }

    fun uploadFile(file: File){
        launchOnUI {
            val result = request { uploadFileResult(file) }
            if (result.isSuccess()) {
                // Success with null data posts nothing.
                result.data?.let { columnList.setValue(it) }
            }
        }
    }

    val attachments: SafeMutableLiveData<ArrayList<FieldDefinition>> = SafeMutableLiveData()

    fun uploadImages(images: List<File>) {
        launchOnUI {
            val result = request { uploadImagesSuspend(images) }
            if (result.isSuccess()) {
                result.data?.let { columnList.setValue(it) }
            }
        }
    }
    val contactEnterprises = SafeMutableLiveData<List<ContactPerson>>()//返回的客户联系人
    fun loadSeaEnterpriseCustomerDetail(enterpriseId: Int,showProgressDialog:Boolean) {
        launchOnUI {
            val result = request(showProgressDialog) { loadSeaEnterpriseCustomerDetailTask(enterpriseId) }
            if (result.isSuccess()) {
                mapResult.setValue(result.data)
            } else {
                mapResult.setValue(null)
            }
        }
    }

    fun uploadVideoFile(file: File){
        launchOnUI {
            val result = request { uploadVideoSuspend(file) }
            if (result.isSuccess()) {
                // The single uploaded item is wrapped in a one-element list before it is posted to
                // columnList.
                result.data?.let { columnList.setValue(listOf(it)) }
            }
        }
    }


    fun getContactEnterprise(tc_customer_enterprise_flow_id: Int, back: ((List<ContactPerson>) -> Unit)? = null) {
        val params: HashMap<String, Any> = LinkedHashMap()
        params["shopEnterpriseFlowId"] = tc_customer_enterprise_flow_id
        launchOnUI {
            val result = request { contactEnterpriseSuspend(params) }
            if (result.isSuccess()) {
                // The callback runs only on success with non-null data, and after
                // contactEnterprises is updated.
                result.data?.let {
                    contactEnterprises.setValue(it)
                    back?.invoke(it)
                }
            }
        }
    }

    fun transferFollowRecords(belongOpenSeaId: Int, followRecordIds: String, showProgress: Boolean, closeFlag: Boolean,) {
        val map=LinkedHashMap<String,Any>()
        map["followRecordIds"]=followRecordIds
        map["belongOpenSeaId"]=belongOpenSeaId
        launchOnUI {
            // The coroutine receives this view model as well as the map.
            moveCustomerToSeaCoroutine(showProgress,closeFlag,this@FieldViewModel,map)
        }

    }

    fun moveCustomers(params: Map<String, Any>, showProgress: Boolean) {
        launchOnUI {
            operationBackPayCoroutine(showProgress,this@FieldViewModel,params)
        }
    }

    fun assignCustomers(params: Map<String, Any>, showProgress: Boolean) {
        launchOnUI {
            enterpriseBackPayOperation(showProgress,this@FieldViewModel,params)
        }
    }
}
