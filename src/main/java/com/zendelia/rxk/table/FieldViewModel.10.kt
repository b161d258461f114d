package com.zendelia.rxk.table

import com.blankj.utilcode.util.GsonUtils
import com.zendelia.rxk.base.BaseViewModel
import com.customer.entity.CustomerFollowBean
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TagCategory
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.SafeMutableLiveData
import app.data.Department
import app.data.FieldDefinition
import app.util.getInt
import app.util.getString
import app.util.isNullOrLessThanOne
import app.util.parseIntOrDefault

class FieldViewModel : BaseViewModel() {
    //加载动态属性
    fun loadPageColumnList(type: Int) {
        // A non-positive type skips the request but still posts an empty list, so observers always
        // get a value.
        if (type <= 0) {
            attachments.o(arrayListOf())
            return
        }
        val params = mutableMapOf<String, Any?>()
        params["tableType"] = type
        launchOnUI {
            val response = request(loading = false, block = PageColumnListRequest(params))
            // A failed request posts an empty list rather than nothing.
            var list: ArrayList<FieldDefinition> = arrayListOf()
            if (response.isSuccess()) {
                list = response.data ?: arrayListOf()// 请求成功时返回数据
            }
            attachments.o(list)
        }
    }
    //加载客户联系方式
    fun loadCustomerContactConfig(){
        launchOnUI {
            val response = request(CustomerContactConfigSuspend())
            val tempList: MutableList<SimpleChooseBean> = mutableListOf()
            if (response.isSuccess() && response.data != null) {
                val data: ArrayList<HashMap<String, Any>> = response.data!!
                data.forEach {
                    tempList.add(SimpleChooseBean(getInt(it, "value"), getString(it, "name")))
                }
            }
            // This runs even when the request fails, so a failed load stores an empty list and
            // replaces any earlier cached list.
            KvStore.put("SP_CONTACT_LIST_DATA", GsonUtils.toJson(tempList))
            contactList.o(tempList)

        }
    }

    //加载抬头列
    fun loadPageTitleColumn(type: Int) {
        val params = mutableMapOf<String, Any?>()
        params["tableType"] = type
        launchOnUI {
            val response = request(PageTitleColumnCoroutine(params))
            // On failure nothing is posted, so observers keep their previous list.
            if (response.isSuccess() && response.data != null) {
                phoneList.o(response.data!!)// 请求成功时返回数据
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
            val response = request(loading = false, block = PreviewHtmlCoroutine(params))// 使用封装好的协程
            if (response.isSuccess()) {
                messageText.o(response.data)// 请求成功时返回数据
            } else {
                // Null is posted on failure so observers can tell it apart from content.
                messageText.o(null)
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
        val params = mutableMapOf<String, Any?>()
        params["phone"] = phone
        // Ids and types of zero or less are left out of the request rather than sent.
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
            val response = request(AddCallRecordsResult(params))
            if (response.isSuccess()) {
                objectId.o(response.data)// 获得call id
                // This second request reuses the same params and runs only after the first
                // succeeds and an order id was given. Its result is not checked.
                if (orderId > 0) {
                    request(AddCallRecordsRequest(params))
                }
            } else {
                // -1 tells observers that no call id came back.
                objectId.o(-1L)
            }
        }
    }
    //自定义Map加载
    val mapResult = SafeMutableLiveData<HashMap<String, Any>>()
    // 加载产品城市
    fun loadProductCity(
        isShop: Boolean,
        organId: Int,
        productId: Int?,
    ) {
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
            val response = request(ProductCitySuspend(params))// 使用封装好的协程
            val listValues = arrayListOf<SimpleChooseBean>()
            // Each key of each returned map becomes one entry, with its value parsed as the id.
            // For example, {"A": "12"} gives (12, "A"). If data is null, an empty list is still
            // posted.
            response.data?.let {
                it.forEach { innerMap ->
                    innerMap.keys.forEach { key ->
                        val id = parseIntOrDefault(innerMap[key].toString())
                        listValues.add(SimpleChooseBean(id, key))
                    }
                }
            }
            fieldInfoList.o(listValues)

        }

    }
    val itemList = SafeMutableLiveData<List<TagCategory>>()

    // 查询PC唤起手机设置
    fun queryCallEvokeWithPc() {
        val params = mutableMapOf<String, Any?>()
        launchOnUI {
            // 使用封装好的协程（用于 VM）
            val response = request(QueryCallEvokeWithPcSuspend(params))
            val data = response.data
            // Null data or any value other than 1 counts as false.
            sortable.o(data?.pcEvokeMobileSet == 1)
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
        val params = mutableMapOf<String, Any?>()
        // Exactly one of the two id keys is sent, chosen by isBaseData.
        if (isBaseData) {
            params["baseId"] = id
        } else {
            params["shopProductFlowOrderId"] = id
        }
        // A remark of only whitespace is omitted entirely.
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
        launchOnUI (AddCustomerFollowJob(isBaseData, this, callStatus, id, dataId,  selectNextTime, params))

    }
    val pcEvokeFlag = SafeMutableLiveData<Boolean>()

    fun updatePcEvoke(tags:Boolean){
        launchOnUI (GetCustomerTagsCoroutine(tags, this))
    }
    fun echoColumnData(columnId:String, echoData:String, currentJson:String?){
        launchOnUI(QueryComponentDataDetailSuspend(columnId, echoData, currentJson, this))
    }
    //查询客户信息
    fun startCall(callerPhone: String, type:Int?){
        launchOnUI(QueryCustomerByPhone(callerPhone, type, this))
    }

    // 部门列表流
    val gradeListValues = SafeMutableLiveData<List<Department>>()

}
