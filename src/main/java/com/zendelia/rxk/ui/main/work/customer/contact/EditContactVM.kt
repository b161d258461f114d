/*
 * Holds the contact form fields as observable values and sends create, update, detail and delete
 * calls through the cache service. submitContact checks the name and phone, then
 * requestEditEnterpriseContact builds the request map. Results go to saveResult, addSuccess or
 * contactDetail for the screen to observe. Each call runs inside launchOnUI, with request wrapping
 * the service call. The companion helpers convert between yes/no labels and 1/0 flags.
 */
package com.zendelia.rxk.ui.main.work.customer.contact

import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.ApiResponse
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.PhoneNumberValidator
import com.zendelia.rxk.util.SafeMutableLiveData
import api.CacheApiClient

class EditContactVM : FieldViewModel() {
    val saveResult = SafeMutableLiveData<ApiResponse<Any>>()
    val keyDecisionMaker = SafeMutableLiveData<Int>()
    val order = SafeMutableLiveData<Int>()
    val linkName = SafeMutableLiveData<String>()
    val linkPhone = SafeMutableLiveData<String>()
    val duty = SafeMutableLiveData<String>()
    val remark = SafeMutableLiveData<String>()
    val shopEnterpriseFlowId = SafeMutableLiveData<Int>()
    val phoneCheckResult = SafeMutableLiveData<Int>()
    val addSuccess = SafeMutableLiveData<Boolean>()
    val contactDetail = SafeMutableLiveData<HashMap<String, Any?>>()

    companion object {
        // 是/否 -> 1/0
        @JvmStatic
        fun fromYesNoText(value: String): Int? = if (value == "是") 1 else 0

        // 1/0 -> 是/否
        @JvmStatic
        fun toYesNoText(value: Int?): String {
            // Null gives an empty label, and any value other than 1 (for example 2) shows 否.
            if (value == null) return ""
            return if (value == 1) "是" else "否"
        }

        // 是/否 -> 1/0
        @JvmStatic
        fun fromYesNoFlag(value: String): Int? = if (value == "是") 1 else 0

        // 1/0 -> 是/否
        @JvmStatic
        fun toYesNoFlag(value: Int?): String {
            if (value == null) return ""
            return if (value == 1) "是" else "否"
        }
    }

    /**
     * 企业客资编辑/新增联系人
     */
    fun requestEditContact(params: Map<String, Any?>, isAdd : Boolean) {
        launchOnUI {
            // isAdd chooses save or update, and both receive the same params map.
            val response = if (!isAdd) {
                request { CacheApiClient.instance.getCacheService().updateOrderContact(params) }
            } else {
                request {
                    CacheApiClient.instance.getCacheService().saveOrderContact(params)
                }
            }
            // Only a successful response sets addSuccess; a failed one leaves its previous value.
            if(response.isSuccess){
                addSuccess.value = true
            }

        }
    }

    /**
     * 企业用户详情添加联系人
     */
    fun submitContact(phoneCheckResult: Int?) {
        // Checks run in order: empty name, empty phone, then phone format. The first failure shows
        // a toast and returns without sending any request.
        val name = linkName.value?.trim().orEmpty()
        if (name.isEmpty()) {
            ToastUtils.showShort("请输入联系人")
            return
        }
        val phone = linkPhone.value?.trim().orEmpty()
        if (phone.isEmpty()) {
            ToastUtils.showShort("请输入联系电话")
            return
        }
        if (!PhoneNumberValidator.isValidPhone(phone)) {
            ToastUtils.showShort("联系电话格式不正确")
            return
        }
        val remarkText = remark.value?.trim().orEmpty()

        val dutyText = duty.value?.trim().orEmpty()
        // shopEnterpriseFlowId must be set before this call, or the non-null assertion throws
        // here.
        val shopId = shopEnterpriseFlowId.value!!
        // An unset decision-maker defaults to 0 and an unset order to 1.
        val decisionMaker = keyDecisionMaker.value ?: 0
        val orderValue = order.value ?: 1
        // The phoneCheckResult field is sent as the record id, while the parameter of the same
        // name is sent as the check result.
        requestEditEnterpriseContact(
            shopId,
            name,
            phone,
            dutyText,
            decisionMaker,
            orderValue,
            remarkText,
            this.phoneCheckResult.value,
            phoneCheckResult
        )
    }

    /**
     * 企业客资提交联系人
     */
    private fun requestEditEnterpriseContact(
        shopId: Int,
        name: String,
        phone: String,
        dutyText: String,
        decisionMaker: Int,
        orderValue: Int,
        remarkText: String,
        phoneResult: Int?,
        phoneCheckResult: Int?
    ) {
        val params = linkedMapOf<String, Any>().apply {
            put("shopEnterpriseFlowId", shopId)
            put("linkName", name)
            put("linkPhone", phone)
            put("duty", dutyText)
            put("remark", remarkText)
            put("keyDecisionMaker", decisionMaker)
            put("order", orderValue)
            // Without an id the map has no id key.
            phoneResult?.let { put("id", it) }
            // Null or negative check results are left out: -1 is skipped, 0 is sent.
            if (phoneCheckResult != null && phoneCheckResult >= 0) {
                put("phoneCheckResult", phoneCheckResult)
            }
        }
        launchOnUI {
            val response = request(true) {
                CacheApiClient.instance.getCacheService().saveLinkInfo(params)
            }
            // The whole response goes to saveResult whether or not it succeeded.
            saveResult.value = response
        }
    }


    fun requestContactDetail(customerId: String) {
        val params = linkedMapOf<String, Any>(
            "id" to customerId
        )
        launchOnUI {
            val response = request { CacheApiClient.instance.getCacheService().selectContactDetail(params) }
            if (response.isSuccess) {
                // Null data keeps the previously loaded detail.
                response.data?.let { contactDetail.value = it }
            }
        }
    }



    fun requestDeleteContact(phoneResult: Int? = null,enterprise : Boolean = true) {
        // A null phoneResult sends an empty map.
        val params = linkedMapOf<String, Any>().apply {
            phoneResult?.let { put("id", it) }
        }
        launchOnUI {
            // enterprise defaults to true, which selects deleteLinkInfoById; false selects
            // deleteOrderContact. Either response goes to saveResult.
            val response = if(!enterprise){
                request { CacheApiClient.instance.getCacheService().deleteOrderContact(params) }
            }else{
                request { CacheApiClient.instance.getCacheService().deleteLinkInfoById(params) }
            }
            saveResult.value = response
        }
    }

}
