/*
 * Turns UI requests about clues, customers, enterprise customers, tags, follow records and
 * open-sea pools into request maps, sends them through CacheApiClient's cache service, and posts
 * the outcomes to SafeMutableLiveData fields that screens read through the getters. Most public
 * methods follow the same steps: build a params map, launch with launchOnUI or viewModelScope,
 * wrap the call in safeApiCall, then write a LiveData value, usually only when isSuccess is true.
 * An enterprise or clue Boolean chooses between paired endpoints in most paths. The batch paths
 * (assignment and follow changes) share callLinkInfo: they post a progress state, then either hand
 * the returned data to requestAction or post success or failed.
 */
package com.zendelia.rxk.ui.main.home

import androidx.lifecycle.viewModelScope
import api.CacheApiClient
import app.util.orEmpty
import com.customer.entity.AudioRecord
import com.customer.entity.CustomerContractBean
import com.customer.entity.DeletionRecord
import com.customer.entity.FeedbackInfo
import com.customer.entity.ImportProgress
import com.customer.entity.ImportResult
import com.customer.entity.PageBean
import com.customer.entity.ResponseBean
import com.zendelia.rxk.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.ApiResponse
import com.customer.entity.CostBean
import com.customer.entity.UserInfo
import androidx.lifecycle.MutableLiveData
import com.customer.entity.CustomerBean
import com.customer.entity.BusinessConfig
import com.customer.entity.FollowRecord
import com.customer.entity.FollowRecord2
import app.config.TableFieldConfig
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.customer.entity.ImportData
import com.customer.entity.NameItem
import com.customer.entity.OpenSea
import com.customer.entity.SimpleChooseBean
import com.customer.entity.StatusBean
import com.customer.entity.TabParams
import com.customer.entity.TypeDesc
import com.customer.entity.UserInfo2
import com.customer.entity.ConditionGroup
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.getCustomerTagsCoroutine
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.SafeMutableLiveData
import com.zendelia.rxk.util.UserSession
import app.util.hasText
import app.util.toStringOrDefault

/**
 * 消息列表
 *
 */
class MessageParentVM : FieldViewModel() {


    /**
     * Returns the raw response without safeApiCall. callRecordWithoutAudioList wraps it with
     * safeApiCall(false), so no loading indicator comes from that call.
     */
    private suspend fun fetchCallRecordAudio(params: Map<String, Any>):ResponseBean<PageBean<AudioRecord>>{
        return CacheApiClient.getCacheService().listCallAudio(params)
    }

    /**
     * 查询评价
     */
    private suspend fun fetchFeedbackInfo(params: Map<String, Any>):ResponseBean<FeedbackInfo>{
        // Returns the raw response. queryFeedback wraps it and sends the customer id under
        // "orderId".
        return CacheApiClient.getCacheService().getFeedbackByOrderId(params)
    }

    /**
     * 分配线索/客户
     */
    fun customerAssignment(ids: String, followUserIds: String, type: Int, openSeaId: String?){
        // The type argument is sent as "type". deleteCustomers forwards its dataSource here, which
        // is 0 by default. seaCustomerAssignmentCoroutine passes 1 for the non-enterprise pool
        // path.
        viewModelScope.launch {
            val params = mutableMapOf<String, Any>(
                "ids" to ids,
                "followUserIds" to followUserIds,
                "type" to type
            )
            // A null openSeaId leaves the key out of the map rather than sending an empty value.
            if(openSeaId != null){
                params["openSeaId"] = openSeaId
            }
            // The progress state is posted before the request, which runs with showLoading=false,
            // so observers of callLinkInfo show the in-progress state themselves.
            callLinkInfo.value=ImportResult.progress(ImportProgress())
            val result =safeApiCall(showLoading=false,onError={
                callLinkInfo.value=ImportResult.failed(it)
            }){
                CacheApiClient.getCacheService().batchDistributeOrders(params)
            }
            // On failure nothing is posted here; the failed state comes only from onError.
            if (result.isSuccess) {
                val importData = result.data.orEmpty()
                // orEmpty turns null data into blank. Non-blank data goes on to requestAction, and
                // blank data ends the assignment with success.
                if(importData.isNotBlank()){
                    requestAction(importData, false)
                }else{
                    callLinkInfo.value=ImportResult.success()
                }
            }
        }
    }

    /**
     * 领取公海客户
     */
    fun receiveClueCustomer(enterprise: Boolean,params: Map<String, Any>) {
        // enterprise chooses distributeClueByType; otherwise receiveClueOrder is used.
        // updateDisType calls this with its isClue flag as enterprise.
        viewModelScope.launch {
            val result = if(!enterprise){
                safeApiCall{
                    CacheApiClient.getCacheService().receiveClueOrder(params)
                }
            }else{
                safeApiCall{
                    CacheApiClient.getCacheService().distributeClueByType(params)
                }
            }
            // enableFlag is written on both outcomes, so observers receive false when the request
            // fails rather than keeping the old value.
            enableFlag.value = result.isSuccess
        }
    }

    /***
     *删除理由
     */
    private suspend fun insertDeletionReason(params:Map<String, Any>):ResponseBean<DeletionRecord>{
        // deleteCustomer calls this when the user types a custom reason. The id of the returned
        // DeletionRecord becomes the deleteReasonId of the delete request.
        return CacheApiClient.getCacheService().insertDeleteReasonConfig(params)
    }


    /**
     * 查询合同列表
     */
    private suspend fun fetchContractSigns(params: Map<String, Any>):
            ResponseBean<CustomerContractBean> {
        return CacheApiClient.getCacheService().selectSaasEnterpriseSigns(params)
    }

    /**
     * 查询合同列表
     */
    private suspend fun fetchSaasSigns(params: Map<String, Any>):
            ResponseBean<CustomerContractBean> {
        return CacheApiClient.getCacheService().selectSaasSigns(params)
    }

    /**
     * requestCustomerPage calls this and passes its isFollowTab as enterprise. false uses
     * selectSaasSigns and true uses selectSaasEnterpriseSigns.
     */
    private suspend fun requestContractCoroutine(
        enterprise: Boolean,
        params: Map<String, @JvmSuppressWildcards Any>
    ) {
        val it =
            if (!enterprise) safeApiCall { fetchSaasSigns(params) } else safeApiCall { fetchContractSigns(params) }

        // The response data is posted without checking isSuccess.
        infoData.value = it.data
    }

    /**
     * The caller's params map is changed in place: the ids go under "ids" for non-enterprise and
     * under "dataIdList" for enterprise. The enterprise/clue pair then selects one of four delete
     * endpoints. failedCallback runs as safeApiCall's onError. anyData is written only on success,
     * so a failed delete leaves its last value.
     */
    private suspend fun deleteCustomerCoroutine(
        enterprise: Boolean,
        params: MutableMap<String, @JvmSuppressWildcards Any>,
        ids: String, clue: Boolean,
        failedCallback: (String) -> Unit
    ) {
        val it: ApiResponse<Any>
        if (!enterprise) {
            params["ids"] = ids
            it = if (clue) {
                safeApiCall(onError = failedCallback) {
                    val service = CacheApiClient.cacheService
                    service.deleteClueOrgOrder(params)
                }
            } else {
                safeApiCall(onError = failedCallback) {
                    val service = CacheApiClient.cacheService
                    service.deleteOrderOrgOrder(params)
                }
            }
        } else {
            params["dataIdList"] = ids
            it = if (!clue) {
                safeApiCall(onError = failedCallback) {
                    val service = CacheApiClient.cacheService
                    service.deleteEnterprise(params)
                }
            } else {
                safeApiCall(onError = failedCallback) {
                    val service = CacheApiClient.cacheService
                    service.deleteClueEnterprise(params)
                }
            }
        }


        if (it.isSuccess)
            anyData.value = it.data
    }

    // 删除
    object ShowToastOnFailure : (String) -> Unit {
        /**
         * Ignores the error message and shows a fixed short toast. deleteCustomerWithReason passes
         * this object as the failure callback of every delete it starts.
         */
        override fun invoke(it: String) {
            ToastUtils.showShort("删除失败")
        }

    }


    /**
     * enterprise chooses getSaasEnterpriseSignCost; otherwise getSaasSignCost is used.
     * requestGetCostList drops signIds below 1 before reaching this.
     */
    suspend private fun requestCostListCall(
        enterprise: Boolean,
        signId: Int
    ): ResponseBean<CostBean> {
        val it = CacheApiClient.cacheService
        val call = if (enterprise) it.getSaasEnterpriseSignCost(signId) else it.getSaasSignCost(signId)
        return call
    }

    /**
     * Raw user-info response. requestUserInfo wraps it and stores the result before it refreshes
     * permissions.
     */
    suspend private fun requestUserInfoCall(): ResponseBean<UserInfo> {
        val it = CacheApiClient.cacheService
        val call = it.getUserInfos()
        return call
    }


    /**
     * Returns the raw delete response for an enterprise clue comment. The caller must check
     * success itself.
     */
    suspend fun deleteFollowCommentCall(params: Map<String, String>): ResponseBean<Any> {
        val call = CacheApiClient.cacheService.deleteEnterpriseClueComment(params)
        return call
    }

    /**
     * Same shape as deleteFollowCommentCall, but it targets the enterprise order comment endpoint.
     */
    suspend fun deleteFollowCommentAlternateCall(params: Map<String, String>): ResponseBean<Any> {
        val call =
            CacheApiClient.cacheService.deleteEnterpriseOrderComment(params)
        return call
    }



    /**
     * 删除跟进记录
     */
    suspend fun deleteFollowRecordCoroutine(enterprise: Boolean, clue: Boolean, id: Long, params: Map<String, String>) {
        // enterprise=false chooses between the clue and the order follow delete; enterprise=true
        // chooses between the enterprise record and the clue record delete. updateCustomerStatus
        // passes its isClue as enterprise and its isSplitMode as clue.
        val responseBean =
            if (!enterprise) {
                if (clue) safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteClueOrderFollow(params) })
                else safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteOrderFollow(params) })
            } else {
                if (!clue) safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteEnterpriseRecord(params) })
                else safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteClueRecord(params) })
            }
        // The result is posted on both success and failure, paired with the record id, so the
        // observer can update the row that matches.
        pushResult.value = Pair(id, responseBean.isSuccess)
    }

    /**
     * 操作费用
     */
    suspend fun operationCostRequest(enterprise: Boolean, params: MutableMap<String, Any>) = if (enterprise) {
        // Expression body that returns the raw response. The enterprise flag chooses the
        // enterprise sign cost operation over the plain one. requestOperationCost applies
        // safeApiCall.
        CacheApiClient.instance.getCacheService().getSaasEnterpriseSignCostOperation(params)
    } else {
        CacheApiClient.instance.getCacheService().getSaasSignCostOperation(params)
    }

    /**
     * 删除标签组
     */
    suspend fun deleteTagCoroutine(enterprise: Boolean, params: MutableMap<String, Any>) {
        // deleteTag passes its isClue flag as enterprise. On failure nothing is posted.
        val responseBean =
            if (!enterprise) {
                safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteOrderTagGroup(params) })
            } else {
                safeApiCall(block = { CacheApiClient.instance.getCacheService().deleteEnterpriseFlowTagGroup(params) })
            }
        if (responseBean.isSuccess) feedbackMessage.value = "删除成功"
    }

    /**
     * 公海客户分配
     */
    suspend fun seaCustomerAssignmentCoroutine(enterprise: Boolean, ids: String, followUserIds: String, openSeaId: String) {
        // The non-enterprise path goes through deleteCustomers, which calls customerAssignment
        // with type 1. openSeaId travels in the contractIds slot and ends up as the "openSeaId"
        // key. Because of this, the pool assignment also takes the progress and requestAction
        // path.
        if (!enterprise) {
            deleteCustomers(ids, openSeaId, followUserIds, 1)
        } else {
            val params = mutableMapOf<String, Any>()
            params["ids"] = ids
            params["followUserIds"] = followUserIds
            params["openSeaId"] = openSeaId
            val responseBean =
                safeApiCall(onError = { callLinkInfo.value = ImportResult.failed(it) }, block = { CacheApiClient.instance.getCacheService().batchGetEnterpriseGh(params) })
            // On success, non-null data is posted as a progress state and success is posted right
            // after it; with null data only success is posted. Unlike the other assignment paths,
            // this branch posts no initial progress and never calls requestAction.
            if (responseBean.isSuccess) {
                responseBean.data?.let { callLinkInfo.value = ImportResult.progress(it) }
                callLinkInfo.value = ImportResult.success()
            }
        }
    }

    /**
     * 分配企业客户
     */
    suspend fun enterpriseCstAssignmentCoroutine(dataIdList: String, belongUserIds: String) {
        // Follows the same steps as customerAssignment, with enterprise keys "dataIdList" and
        // "belongUserIds". Non-blank returned data goes to requestAction with isContract=true.
        val params = mutableMapOf<String, Any>()
        params["dataIdList"] = dataIdList
        params["belongUserIds"] = belongUserIds
        // Errors become a failed callLinkInfo state. Because showLoading is false, the progress
        // state is the only in-flight signal observers get.
        val onError: (String) -> Unit = { callLinkInfo.value = ImportResult.failed(it) }
        callLinkInfo.value = ImportResult.progress(ImportProgress())
        val responseBean = safeApiCall(showLoading = false, onError = onError, block = { CacheApiClient.instance.getCacheService().changeBelongUser(params) })
        if (responseBean.isSuccess) {
            responseBean.data.orEmpty().let {
                // Non-blank response data is passed to requestAction to continue the
                // assignment; blank data means the assignment is already finished.
                if (it.isNotBlank()) {
                    requestAction(it, true)
                } else {
                    callLinkInfo.value = ImportResult.success()
                }
            }

        }
    }


    /**
     * Sends the opposite of the current switch. On success it reads the user info again, and
     * requestUserInfo then recomputes feedbackOrderFlag. requestUnreadCount and selectAll both
     * come here.
     */
    fun updateAcceptDistribute(currentIsOpen: Boolean) {
        launchOnUI {
            // 更新接单状态
            val params = LinkedHashMap<String, Any>()
            // Worked example: currentIsOpen=true gives !true=false, which is sent as 0;
            // currentIsOpen=false sends 1.
            params["acceptDistribute"] = (!currentIsOpen).let { if (it) 1 else 0 }
            val updateResponse = safeApiCall {
                api.CacheApiClient.instance.getCacheService().updateAcceptDistribute(params)
            }
            if (updateResponse.isSuccess) {
                requestUserInfo()
            }
        }
    }

    /**
     * dataType is added only in the enterprise branch, and it is written into the caller's
     * HashMap. requestCustomerListByFilter passes its conditionType as dataType.
     */
    fun getClueCustomerList(
        enterprise: Boolean,
        params: HashMap<String, Any>,
        dataType: Int,
    ) {
        launchOnUI {
            val response = if (!enterprise) {
                safeApiCall {
                    api.CacheApiClient.instance.getCacheService()
                        .selectClueOrgOrders(params)
                }
            } else {
                params["dataType"] = dataType
                safeApiCall {
                    api.CacheApiClient.instance.getCacheService()
                        .listCluePage(params)
                }
            }

            // null is posted on failure, so the list observer must handle a missing page.
            customerListData.value = if (response.isSuccess) response.data else null
        }
    }

    /**
     * Only the success Boolean is posted, to loadingFlag. The response data is not used.
     */
    fun updateCustomerAttention(
        enterprise: Boolean,
        params: Map<String, Any>,
    ) {
        launchOnUI {
            val response = if (!enterprise) {
                safeApiCall {
                    api.CacheApiClient.instance.getCacheService()
                        .updateCustomerFocus(params)
                }
            } else {
                safeApiCall {
                    api.CacheApiClient.instance.getCacheService()
                        .updateEnterpriseFocus(params)
                }
            }
            loadingFlag.value = response.isSuccess
        }
    }

    /**
     * 成交
     */
    val summaryData by lazy { MutableLiveData<CustomerBean?>() }
    /**
     * The non-enterprise branch uses selectOrderOrgOrders and the enterprise branch uses
     * listEnterprisePage. Both requestCustomerListByName and requestCustomerPageByFilter end here.
     */
    fun getCustomerList(
        enterprise: Boolean,
        params: HashMap<String, Any>,
    ) {
        launchOnUI {
            val response = if (!enterprise) {
                safeApiCall {
                    api.CacheApiClient.instance.getCacheService()
                        .selectOrderOrgOrders(params)
                }
            } else {
                safeApiCall {
                    api.CacheApiClient.instance.getCacheService()
                        .listEnterprisePage(params)
                }
            }

            // null is posted on failure, like getClueCustomerList.
            summaryData.value = if (response.isSuccess) response.data else null
        }
    }


    /**
     * Written only by CustomerRecordListCoroutine. It always receives a list, which is empty on
     * failure or when there are no records.
     */
    val groupTagList = MutableLiveData<ArrayList<FollowRecord2>>()
    /**
     * 查询客户流程配置
     * */
    class CustomerProgressConfigResult(val params:Map<String,String>){
        // The response is returned unwrapped, without safeApiCall, so the caller must check
        // success itself.
        suspend fun run(): ResponseBean<ArrayList<BusinessConfig>> {
            // getCustomerProgressConfig is the caller that wraps this in safeApiCall.
            return CacheApiClient.instance.cacheService.selectCustomerProgressConfigs(params)
        }
    }

    /**
     * 查询跟进记录列表
     * */
    inner class CustomerRecordListCoroutine(val enterprise:Boolean, val params:Map<String,String>) {
        /**
         * This is an inner class because it reaches the view model's safeApiCall and groupTagList.
         */
        suspend fun run() {
            // enterprise=false reads selectOrderFollowRecords; true reads
            // selectEnterpriseRecordList. requestFollowRecords passes its isClue flag as
            // enterprise.
            val result = if(!enterprise) {
                safeApiCall {
                    CacheApiClient.instance.cacheService.selectOrderFollowRecords(params)
                }
            }else{
                safeApiCall {
                    CacheApiClient.instance.cacheService.selectEnterpriseRecordList(params)
                }
            }
            val data = result.data
            // A failed request, missing data or an empty page all post an empty list, so the
            // screen clears instead of keeping the previous customer's records.
            if(!result.isSuccess||data==null){
                groupTagList.value = ArrayList()
                return
            }
            val records = data.datas
            if (records == null||records.isEmpty()) {
                groupTagList.value = ArrayList()
                return
            }
            // Each record's commentList is replaced by a new list that holds at most its single
            // comment field. For example, a record with comment c gets [c], and one with a null
            // comment gets [].
            records.forEach {
                it.commentList = ArrayList()
                it.comment?.let { comment ->
                    it.commentList!!.add(comment)
                }
            }
            // The records are copied into a new ArrayList, which matches the declared type of
            // groupTagList.
            groupTagList.value = ArrayList(records)
        }
    }

    /**
     * 查询客户评论记录列表
     *
     */
    class FollowCommentResult(private val params:Map<String, String>){
        suspend fun run():ResponseBean<PageBean<FollowRecord>>{
            // Raw page of order comments. The caller checks success.
            return CacheApiClient.instance.cacheService.selectOrderCommentList(params)
        }
    }

    /**
     * 查询企业客户评论记录列表
     *
     */
    class FollowCommentEnterpriseResult(private val params:Map<String, String>){
        suspend fun run():ResponseBean<PageBean<FollowRecord>>{
            // Enterprise counterpart of FollowCommentResult. It returns the raw response.
            return CacheApiClient.instance.cacheService.selectEnterpriseOrderComments(params)
        }
    }


    /**
     * 更新订单和企业客户盘点的可用状态
     * */
    class UpdateTagStatusResult(val enterprise:Boolean,val params:Map<String, Any>){
        suspend fun run():ResponseBean<Any>{
            // Here true selects the enterprise flow tag endpoint; in most other methods the
            // enterprise flag is tested through !enterprise.
            return if(enterprise){
                CacheApiClient.instance.cacheService.updateEnterpriseFlowTagGroupEnable(params)
            }else{
                CacheApiClient.instance.cacheService.updateOrderTagGroupEnable(params)
            }
        }
    }

    /**
     * 更新订单和企业盘点
     */
    inner class UpdateTagCoroutine(private val enterprise:Boolean,val params:Map<String, Any>){
        suspend fun run() {
            // addTagGroup passes its isClue flag as enterprise. On success a fixed text goes to
            // feedbackMessage; a failure posts nothing.
            val result = if(!enterprise) {
                safeApiCall {
                    CacheApiClient.instance.cacheService.updateOrderTagGroups(params)
                }
            }else{
                safeApiCall {
                    CacheApiClient.instance.cacheService.updateEnterpriseFlowTagGroup(params)
                }
            }
            if(result.isSuccess){
                feedbackMessage.value = "更新成功"
            }
        }
    }


    /**
     * Holds the data of the last successful customer delete. It is exposed through getAnyData.
     */
    private val anyData = SafeMutableLiveData<Any>()

    /**
     * Receives contract sign data from requestContractCoroutine.
     */
    @JvmField val infoData = SafeMutableLiveData<CustomerContractBean>()

    @JvmField val seaData = SafeMutableLiveData<ImportData>()

    /**
     * 操作结果
     */
    private val operationStatus = SafeMutableLiveData<StatusBean>()

    /**
     * Despite its type, it holds the CostBean posted by requestGetCostList on success.
     */
    @JvmField val userInfoData = SafeMutableLiveData<CostBean>()

    @JvmField val followListData = SafeMutableLiveData<PageBean<HashMap<String, Any?>>>()

    /**
     * 线索
     */
    private val customerListData = SafeMutableLiveData<PageBean<HashMap<String, Any?>>>()

    /**
     * Carries the success of the last attention update made by updateCustomerAttention.
     */
    @JvmField val loadingFlag = SafeMutableLiveData<Boolean>()

    @JvmField val listData = SafeMutableLiveData<PageBean<HashMap<String, Any>>>()


    @JvmField val pushStateData = SafeMutableLiveData<Pair<Long,Boolean>>()

    @JvmField val pageSwitch = SafeMutableLiveData<Triple<Long, List<FollowRecord>,Pair<Boolean, Int>>>()

    @JvmField val transferResult = SafeMutableLiveData<Triple<Long?, Int?,Boolean?>>()

    /**
     * Pairs a follow record id with the success of its delete. It is posted on both outcomes.
     */
    private val pushResult = SafeMutableLiveData<Pair<Long,Boolean>>()

    @JvmField val customerSourceList = SafeMutableLiveData<ArrayList<UserInfo2>>()

    @JvmField val sourceList = SafeMutableLiveData<ArrayList<TypeDesc>>()

    @JvmField val followRecordList = SafeMutableLiveData<ArrayList<BusinessConfig>>()

    /**
     * Success of the last receiveClueCustomer call, posted on both outcomes.
     */
    private val enableFlag = SafeMutableLiveData<Boolean>()

    /**
     * Receives fixed texts after successful tag delete, update and status changes.
     */
    @JvmField val feedbackMessage = SafeMutableLiveData<String?>()

    private val objectListData = SafeMutableLiveData<List<Any>>()

    @JvmField val searchText = SafeMutableLiveData<String>()

    /**
     * 评价结果
     */
    @JvmField val feedbackResult = SafeMutableLiveData<String?>()

    /**
     * 评价状态
     */
    @JvmField val feedbackStatus = SafeMutableLiveData<Pair<Boolean, Boolean>>()
    val codeMap = HashMap<String, Int>()


    /**
     * The list from selectDeleteReasonList always ends with an entry whose id is Int.MIN_VALUE.
     */
    @JvmField val deleteReasonList = SafeMutableLiveData<List<SimpleChooseBean>>()

    /**
     * 统话记录
     */
    @JvmField val callRecordData = SafeMutableLiveData<PageBean<AudioRecord>?>()

    /**
     * Holds the ids returned for a message id, or an empty string on failure.
     */
    private val pushCustomerIds = SafeMutableLiveData<String>()

    @JvmField val authMessage = SafeMutableLiveData<String?>()

    /**
     * Set by loadFeedbackConfig from the cached source list. SourceListCoroutine may set it as
     * well.
     */
    @JvmField val needFeedbackFlag = SafeMutableLiveData<Boolean?>()


    /**
     * Pair of (showTransfer, showFollowRecord), computed in refreshPermissions.
     */
    @JvmField val feedbackOrderFlag = SafeMutableLiveData<Pair<Boolean, Boolean>>()

    /**
     * Filled by loadSeaList. On failure the list is empty.
     */
    @JvmField val seaListData = SafeMutableLiveData<List<SimpleChooseBean>>()

    /**
     * Last open-sea auth message. It is cleared to an empty string when there is no valid sea id.
     */
    private val seaMessage = SafeMutableLiveData<String?>()

    @JvmField val seaNameStatus = SafeMutableLiveData<String?>()

    /**
     * Only true is ever posted, after a successful sea transfer.
     */
    @JvmField val transferFlag = SafeMutableLiveData<Boolean?>()


    fun getSearchText() = searchText


    /**
     * Reads the cached user. A null user makes both null checks compare null with 0. So
     * showTransfer is true unless the account is the root account, and showFollowRecord is true.
     * Example: allowEditOrderSwitch=1 on a non-root account gives showTransfer true;
     * acceptDistribute=0 gives showFollowRecord false.
     */
    fun refreshPermissions() {
        val userInfo = UserSession.getUserInfo()

        val showTransfer = userInfo?.allowEditOrderSwitch != 0 &&
                !UserSession.isRootAccount()

        val showFollowRecord = userInfo?.acceptDistribute != 0
        feedbackOrderFlag.value = showTransfer to showFollowRecord
    }

    fun getListData() = listData


    /**
     * name and orderColumn must not be null, because both are dereferenced with !!; their defaults
     * are empty strings. Numeric filters are sent only when they are positive, and sortType is
     * sent only together with a positive sortColumnId. isFollowTab chooses the "name" or "keyword"
     * key, and it is also passed on as the enterprise flag of requestContractCoroutine.
     */
    fun requestCustomerPage(
        name: String? = "",
        templateId: Int? = (-1),
        orderColumn: String? = "",
        sortColumnId: Int? = null,
        sortType: Int,
        systemWithType: Int? = 0,
        fieldList: ArrayList<HashMap<String, Any?>>? = null,
        pageSize: Int = 20,
        pageNum: Int,
        flowOrderId: Int? = -1,
        conditionType: Int,
        isFollowTab: Boolean,
    ) {
        val params = mutableMapOf<String, Any>()
        // Example: with name "a", isFollowTab=true sends name=a and false sends keyword=a. An
        // empty name sends neither key.
        if (name!!.isNotEmpty()) {
            if (isFollowTab) params["name"] = name else params["keyword"] = name
        }
        if (orderColumn!!.isNotEmpty()) params["orderColumn"] = orderColumn
        if (sortColumnId != null && sortColumnId > 0) {
            params["sortColumnId"] = sortColumnId
            params["sortType"] = sortType
        }
        if (flowOrderId != null && flowOrderId > 0) params["flowOrderId"] = flowOrderId
        if (templateId != null && templateId > 0) params["templateId"] = templateId
        params["pageSize"] = pageSize
        params["pageNum"] = pageNum
        if (systemWithType != null && systemWithType > 0) params["systemWithType"] = systemWithType

        // 应用统一的vip逻辑
        if (CallPermissions.isVipUser()) {
            // VIP users send a ConditionGroup object. Other users send the field list as a JSON
            // string, or nothing when the list is null.
            params["conditionSearch"] = ConditionGroup(conditionType, fieldList)
        } else {
            fieldList?.let { params["fieldCodeJsonStr"] = GsonUtils.toJson(it) }
        }
        params["desensitizationRange"] = TableFieldConfig.PageType.BUSINESS_LIST.code

        launchOnUI { requestContractCoroutine(isFollowTab, params) }
    }
    /**
     * Here templateId is left out only at -1, and the other filters only when they are null, so 0
     * is sent. byName chooses between the "name" and "realName" keys; a keyword without text is
     * never sent. The request itself runs in BackPaymentListJob.
     */
    fun requestCustomerSearch(
        keyword: String? = "",
        templateId: Int? = -1,
        systemWithType: Int? = null,
        sortColumnId: Int? = null,
        sortType: Int? = null,
        pageSize: Int = 20,
        pageNum: Int,
        fieldCodeJsonStr: ArrayList<HashMap<String, Any?>>? = null,
        conditionType: Int,
        byName: Boolean
    ) {
        val params = mutableMapOf<String, Any>()
        if (byName) {
            // 使用name搜索
            if (keyword.hasText()) params["name"] = keyword!!
        } else {
            // 使用realName搜索
            if (keyword.hasText()) params["realName"] = keyword!!
        }
        if (templateId != null && templateId != -1) params["templateId"] = templateId
        if (systemWithType != null) params["systemWithType"] = systemWithType
        if (sortColumnId != null) params["sortColumnId"] = sortColumnId
        if (sortType != null) params["sortType"] = sortType

        // 应用统一的vip逻辑
        if (CallPermissions.isVipUser()) {
            params["conditionSearch"] = ConditionGroup(conditionType, fieldCodeJsonStr)
        } else {
            fieldCodeJsonStr?.let { params["fieldCodeJsonStr"] = GsonUtils.toJson(it) }
        }

        params["pageSize"] = pageSize
        params["pageNum"] = pageNum
        params["desensitizationRange"] = TableFieldConfig.PageType.BUSINESS_LIST.code

        launchOnUI { BackPaymentListJob(byName, this@MessageParentVM, params).run() }
    }

    /**
     * signIds below 1, including 0 and negatives, return without any request.
     */
    fun requestGetCostList(
        signId: Int,
        enterprise: Boolean
    ) {
        if (signId < 1) return
        launchOnUI {
            val res = safeApiCall {
                requestCostListCall(enterprise, signId)
            }
            if (res.isSuccess) userInfoData.value = res.data
        }
    }

    /**
     * On success the user data is saved as JSON under the "sp_user_info_data" key.
     * refreshPermissions runs only after that write.
     */
    fun requestUserInfo() {
        launchOnUI {
            val res = safeApiCall {
                requestUserInfoCall()
            }
            if (res.isSuccess) {
                KvStore.put(
                    "sp_user_info_data",
                    Gson().toJson(res.data)
                )

                refreshPermissions()
            }
        }
    }

    fun getCallRecordData() = callRecordData


    /**
     * Tolerates null or blank name and orderColumn, and uses the "keyWord" spelling. The -1
     * sentinels exclude only -1, so a templateId, flowOrderId or systemWithType of 0 is sent.
     * pageSize defaults to 10. The request ends in getCustomerList with isFollowTab as the
     * enterprise flag.
     */
    fun requestCustomerListByName(
        name: String? = "",
        templateId: Int? = -1,
        orderColumn: String? = "",
        sortColumnId: Int? = null,
        sortType: Int,
        systemWithType: Int? = 0,
        fieldList: ArrayList<HashMap<String, Any?>>? = null,
        pageSize: Int = 10,
        pageNum: Int,
        flowOrderId: Int? = -1,
        conditionType: Int,
        isFollowTab: Boolean,
    ) {
        val params = mutableMapOf<String, Any>()
        if (!name.isNullOrBlank()) {
            if (isFollowTab) params["name"] = name else params["keyWord"] = name
        }
        if (!orderColumn.isNullOrBlank()) params["orderColumn"] = orderColumn
        if (sortColumnId != null && sortColumnId > 0) {
            params["sortColumnId"] = sortColumnId
            params["sortType"] = sortType
        }
        // Unlike requestCustomerPage, which needs a value above 0, this check sends flowOrderId 0.
        if (flowOrderId != null && flowOrderId != -1) params["flowOrderId"] = flowOrderId
        if (templateId != null && templateId != -1) params["templateId"] = templateId
        params["pageSize"] = pageSize
        params["pageNum"] = pageNum
        if (systemWithType != null && systemWithType != -1) params["systemWithType"] = systemWithType

        if (CallPermissions.isVipUser()) {
            params["conditionSearch"] = ConditionGroup(conditionType, fieldList)
        } else {
            fieldList?.let { params["fieldCodeJsonStr"] = GsonUtils.toJson(it) }
        }
        params["desensitizationRange"] = TableFieldConfig.PageType.BUSINESS_LIST.code

        // The cast holds because mutableMapOf builds a LinkedHashMap, which is a subclass of
        // HashMap.
        getCustomerList(isFollowTab, params as HashMap<String, Any>)
    }


    fun getCustomerListData() = customerListData


    /**
     * A non-empty TabParams map replaces all of the separate filter arguments; only keyWord,
     * desensitizationRange and the paging keys are added on top of it. Otherwise a new map is
     * built from the arguments, with type going into the ConditionGroup. conditionType becomes
     * getClueCustomerList's dataType, and isClueTab its enterprise flag.
     */
    fun requestCustomerListByFilter(
        name: String? = "",
        templateId: Int? = -1,
        orderColumn: String? = "",
        sortColumnId: Int? = null,
        sortType: Int,
        pageSize: Int = 20,
        pageNum: Int,
        callMark: Int?=null,
        cstCurrentStatus: Int?=null,
        conditionType: Int = 1,
        fieldCodeJsonStr: ArrayList<HashMap<String, Any?>>? = null,
        isClueTab: Boolean,
        type: Int,
        request: TabParams? = null,
    ) {
        val map = request?.toParamMap()
        val params = if (!map.isNullOrEmpty()) {
            // "idStrs" is renamed to "idList": the value is copied through toStringOrDefault and
            // the old key is removed. Example: {idStrs=5,7} becomes {idList=5,7}.
            map["idList"] = map["idStrs"].toStringOrDefault()
            map.remove("idStrs")
            map
        } else {

            val map2= HashMap<String, Any>()
            if (templateId != null && templateId != -1) map2["templateId"] = templateId
            if (!orderColumn.isNullOrEmpty()) map2["orderColumn"] = orderColumn
            if (sortColumnId != null && sortColumnId > 0) {
                map2["sortColumnId"] = sortColumnId
                map2["sortType"] = sortType
            }
            if (cstCurrentStatus != null ) {
                map2["cstCurrentStatus"] = cstCurrentStatus
            }

            // 应用统一的vip逻辑
            if (CallPermissions.isVipUser()) {
                map2["conditionSearch"] = ConditionGroup(type, fieldCodeJsonStr)
            } else {
                fieldCodeJsonStr?.let { map2["fieldCodeJsonStr"] = GsonUtils.toJson(it) }
            }
            if (callMark != null && callMark != -1) map2["callMark"] = callMark

            map2

        }

        // 其他本身就属于顶级的字段
        if (!name.isNullOrEmpty()) params["keyWord"] = name

        params["desensitizationRange"] = TableFieldConfig.PageType.CUSTOMER_LIST.code
        params["pageSize"] = pageSize
        params["pageNum"] = pageNum

        getClueCustomerList(isClueTab, params as HashMap<String, Any>, conditionType)
    }

    /**
     * costId is sent under "signId". The remark and the JSON string are sent as given.
     */
    fun requestOperationCost(
        costId: Int,
        costJsonStr: String,
        remark: String,
        enterprise: Boolean
    ) {
        val params = mutableMapOf<String, Any>()
        params["signId"] = costId
        params["costJsonStr"] = costJsonStr
        params["remark"] = remark
        launchOnUI {
            val res = safeApiCall {
                operationCostRequest(enterprise, params)
            }
            // operationStatus is posted only on success, so the StatusBean seen by observers
            // always has status true.
            if (res.isSuccess)
                operationStatus.setValue(
                    StatusBean(
                        status = res.isSuccess,
                        content = res.msg
                    )
                )
        }
    }

    /**
     * isClueTab is passed as the enterprise flag. Its argument order differs from
     * seaCustomerAssignmentCoroutine, which expects followUserIds before openSeaId.
     */
    fun transferCustomers(ids: String, openSeaId:String, followUserIds: String, isClueTab: Boolean) {
        launchOnUI { seaCustomerAssignmentCoroutine(isClueTab, ids, followUserIds, openSeaId) }
    }

    fun getLoadingFlag() = loadingFlag

    /**
     * addInBackFlag=1 is sent in the query. Each returned DeletionRecord becomes a
     * SimpleChooseBean of (id, reasonForDeletion).
     */
    fun selectDeleteReasonList() {
        launchOnUI {
            val params = mutableMapOf<String, Any>()
            params["addInBackFlag"] = 1
             val response = safeApiCall {
                DeleteReasonListCall(params)()
            }

            val items = mutableListOf<SimpleChooseBean>()
            (response.data as List<DeletionRecord>?)?.forEach { record ->
                items.add(
                    SimpleChooseBean(
                        record.id,
                        record.reasonForDeletion
                    )
                )
            }
            // The Int.MIN_VALUE entry is appended even when the request fails, so the "other"
            // choice is always offered. deleteCustomer accepts only reason ids above 0 as presets,
            // so this entry falls through to the typed reason path.
            items.add(
                SimpleChooseBean(
                    Int.MIN_VALUE, // 非预设的其他原因
                    "其他"
                )
            )

            deleteReasonList.value = items
        }

    }

    /**
     * Same steps as requestCustomerListByFilter, with an extra customSearchTemplateIds filter
     * (omitted at -1) and sortType defaulting to 1. The request ends in getCustomerList, so no
     * dataType is added.
     */
    fun requestCustomerPageByFilter(
        name: String? = "",
        templateId: Int? = -1,
        customSearchTemplateIds: Int? = -1,
        orderColumn: String? = "",
        sortColumnId: Int? = null,
        sortType: Int = 1,
        pageSize: Int = 10,
        pageNum: Int,
        callMark: Int? = null,
        cstCurrentStatus: Int? = null,
        fieldCodeJsonStr: ArrayList<HashMap<String, Any?>>? = null,
        isClueTab: Boolean,
        type: Int,
        request: TabParams? = null,
    ) {
        val map = request?.toParamMap()
        val params = if (!map.isNullOrEmpty()) {
            map["idList"] = map["idStrs"].toStringOrDefault()
            map.remove("idStrs")
            map
        } else {

            val map2= HashMap<String, Any>()
            if (templateId != null && templateId != -1) map2["templateId"] = templateId
            if (customSearchTemplateIds != null && customSearchTemplateIds != -1) map2["customSearchTemplateIds"] = customSearchTemplateIds
            if (!orderColumn.isNullOrEmpty()) map2["orderColumn"] = orderColumn
            if (sortColumnId != null && sortColumnId > 0) {
                map2["sortColumnId"] = sortColumnId
                map2["sortType"] = sortType
            }
            if (cstCurrentStatus != null ) {
                map2["cstCurrentStatus"] = cstCurrentStatus
            }

            // 应用统一的vip逻辑
            if (CallPermissions.isVipUser()) {
                map2["conditionSearch"] = ConditionGroup(type, fieldCodeJsonStr)
            } else {
                fieldCodeJsonStr?.let { map2["fieldCodeJsonStr"] = GsonUtils.toJson(it) }
            }
            if (callMark != null && callMark != -1) map2["callMark"] = callMark

            map2

        }

        // 其他本身就属于顶级的字段
        if (!name.isNullOrEmpty()) params["keyWord"] = name

        params["desensitizationRange"] = TableFieldConfig.PageType.CUSTOMER_LIST.code
        params["pageSize"] = pageSize
        params["pageNum"] = pageNum

        getCustomerList(isClueTab, params as HashMap<String, Any>)
    }

    fun callCustomer(
        calledPhone: String
    ) {
        // The lookup runs in PhoneBelongJob, which receives this model.
        launchOnUI { PhoneBelongJob(calledPhone, this@MessageParentVM).run() }
    }

    /**
     * The source and target sea ids are always sent. delOriginalSea becomes 1 or 0. orderIdList is
     * added only when ids is not null, and an empty list is still sent.
     */
    fun transferSeaCustomer(
        enterprise: Boolean,
        sourceSeaId: Int,
        destSeaId: Int,
        delOriginalSea: Boolean,
        ids: ArrayList<Int>? = null
    ) {
        val params = mutableMapOf<String, Any>()
        params["currentSeasId"] = sourceSeaId
        params["targetSeasId"] = destSeaId

        params["delSeaFlag"] = if (delOriginalSea) 1 else 0
        if (ids != null) {
            params["orderIdList"] = ids
        }

        launchOnUI {
            val res = safeApiCall {
                SeaCustomerTransferCall(enterprise, params)()
            }
            if (res.isSuccess)
                transferFlag.value = true
        }
    }

    /**
     * businessType is "20" for clues and "10" otherwise, and only enabled configs are requested.
     * Failure or an empty result posts an empty list.
     */
    fun getCustomerProgressConfig(isClue: Boolean) {
        val params = mutableMapOf<String, String>()
        params["businessType"] = if (isClue) "20" else "10"
        params["enable"] =  "1"
        launchOnUI {
            val res = safeApiCall {
                CustomerProgressConfigResult(
                    params
                ).run()
            }
            if (res.isSuccess && !res.data.isNullOrEmpty()) {
                followRecordList.value = res.data as ArrayList<BusinessConfig>
            } else followRecordList.setValue(arrayListOf())
        }
    }

    /**
     * Only delegates to updateAcceptDistribute, which flips the accept-distribute switch.
     */
    fun requestUnreadCount(isContract: Boolean) {
        updateAcceptDistribute(isContract)
    }

    fun getFollowRecordList() = followRecordList


    /**
     * isClue is passed as the enterprise flag of updateCustomerAttention.
     */
    fun setAttentionUser(id: Int, attentionUser: Int, isClue: Boolean) {
        val params = mutableMapOf<String, Any>()
        params["id"] =  id
        params["attentionUser"] = attentionUser
        updateCustomerAttention(isClue, params)
    }

    fun getPageSwitch() = pageSwitch

    /**
     * Sends the group id, its name and the tag list as an update. isClue becomes the enterprise
     * flag of UpdateTagCoroutine.
     */
    fun addTagGroup(isClue: Boolean, id: Int, name: String, groupTags: List<NameItem>) {
        val params = mutableMapOf<String, Any>()
        params["name"] = name
        params["id"] = id
        params["tagList"] = groupTags
        launchOnUI { UpdateTagCoroutine(isClue, params).run() }
    }


    /**
     * [id] 当前标签id
     * [enable] 是否开启标签
     */
    fun updateTagStatus(enterprise: Boolean, id: Int, enable: Int) {
        // The enable value is sent unchanged. On success a fixed text goes to feedbackMessage.
        val params = mutableMapOf<String, Any>()
        params["id"] = id
        params["enable"] = enable
        launchOnUI() {
            val res = safeApiCall {
                UpdateTagStatusResult(enterprise, params).run()
            }
            if (res.isSuccess) feedbackMessage.value = "修改成功"
        }

    }

    /**
     * 请求跟进记录列表
     */
    fun requestFollowRecords(
        isClue: Boolean,
        pageNum: Int,
        customerId: String,
        belongId: Int? = 0,
        followType: Int? = 0,
        followStatus: Int? = 0,
        startDate: String? = null,
        endDate: String? = null,
    ) {
        // Numeric filters are sent only when they are positive, dates whenever they are not null,
        // and every value is converted to a string. The page size is fixed at 10. Example:
        // belongId=0 and followType=3 send only followGroup=3 plus the paging keys.
        val map = mutableMapOf<String, String>()
        if (belongId != null && belongId > 0) {
            map["userId"] = belongId.toString()
        }
        if (followType != null && followType > 0) {
            map["followGroup"] = followType.toString()
        }
        if (followStatus != null && followStatus > 0) {
            map["followDetail"] = followStatus.toString()
        }
        if (startDate != null) {
            map["startTime"] = startDate
        }
        if (endDate != null) {
            map["endTime"] = endDate
        }
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = 10.toString()

        // 线索和客户的字段起名居然不一样，这里统一做区分
        if (isClue) {
            map["baseId"] = customerId
        } else {
            map["shopProductFlowOrderId"] = customerId
        }

        launchOnUI { CustomerRecordListCoroutine(isClue, map).run() }
    }


    fun getAnyData() = anyData

    fun getTransferResult() = transferResult

    fun getPushResult() = pushResult

    fun getDeleteReasonList() = deleteReasonList

    fun getFeedbackResult() = feedbackResult

    /**
     * 获取跟进记录详情
     */
    fun requestFollowRecordDetail(isClue: Boolean, followRecordId: Long, pageNum: Int, pageSize: Int) {
        // followRecordId is sent both in the map and as its own argument.
        val map = mutableMapOf<String, String>()
        map["followRecordId"] = followRecordId.toString()
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        launchOnUI { followCommentCoroutine(isClue, followRecordId, map) }
    }

    fun getSourceList() = sourceList

    /**
     * A null followType is sent as the string "null", because toString on a nullable Int returns
     * that text. fromIntent chooses dataType "-1", otherwise "1".
     */
    fun requestFollowGroupList(isClue: Boolean , followType: Int?, fromIntent: Boolean) {
        val map = mutableMapOf<String, String>()
        map["followGroup"] = followType.toString()
        map["dataType"] = if(fromIntent) "-1" else "1"
        launchOnUI { followTypeListCoroutine(isClue, map) }
    }

    fun getCustomerSourceList() = customerSourceList

    /**
     * The id key depends on isClue: "baseId" for clues, "shopProductFlowOrderId" otherwise.
     */
    fun requestRecordDetail(isClue: Boolean, id : Int) {
        val map = mutableMapOf<String, String>()
        if (isClue) {
            map["baseId"] = id.toString()
        } else {
            map["shopProductFlowOrderId"] = id.toString()
        }
        launchOnUI { followUserListCoroutine(isClue, map) }
    }

    /**
     * With a non-empty TabParams map, isGroupMode stores the ids under "idListStr"; otherwise they
     * go under "idList". sortType is sent only with a non-null sortColumnId. sourceId becomes
     * "belongOpenSeaId". No desensitizationRange is added on this path.
     */
    fun requestCustomerSearchIds(
        keyword: String?,
        sortColumnId: Int?,
        sortType: Int = 1,
        templateId: Int?,
        fieldList: ArrayList<HashMap<String, Any?>>?,
        pageSize: Int = 20,
        pageNum: Int = 1,
        isGroupMode: Boolean,
        sourceId: Int?,
        conditionType: Int,
        request: TabParams? = null,
    ) {
        val map = request?.toParamMap()
        val params = if (!map.isNullOrEmpty()) {
            if (isGroupMode) {
                map["idListStr"] = map["idStrs"].toStringOrDefault()
            } else {
                map["idList"] = map["idStrs"].toStringOrDefault()
            }
            map.remove("idStrs")
            map
        } else {
            val map2= HashMap<String, Any>()
            if (sortColumnId != null) {
                map2["sortColumnId"] = sortColumnId
                map2["sortType"] = sortType
            }

            // 应用统一的vip逻辑
            if (CallPermissions.isVipUser()) {
                map2["conditionSearch"] = ConditionGroup(conditionType, fieldList)
            } else {
                fieldList?.let { map2["fieldCodeJsonStr"] = GsonUtils.toJson(it) }
            }
            if (templateId != null) map2["templateId"] = templateId
            map2
        }

        // 其他本身就属于顶级的字段
        if (!keyword.isNullOrEmpty()) params["keyWord"] = keyword
        if (sourceId != null) params["belongOpenSeaId"] = sourceId

        params["pageSize"] = pageSize
        params["pageNum"] = pageNum

        launchOnUI { GhCustomerListLoader(isGroupMode, this@MessageParentVM, params).load() }
    }

    fun getUserInfoData() = userInfoData

    fun getOperationResult2() = operationStatus

    fun getInfoData(

    ) = infoData

    fun getSeaData() = seaData


    fun getAuthMessage() = authMessage

    fun getPushCustomerIds(
        msgId: String
    ) {
        val params = mutableMapOf<String, Any>()
        params["id"] = msgId
        launchOnUI{
            val res = safeApiCall {
                PushCustomerIdsCoroutine(params)()
            }
            // A failed request posts an empty string, so observers always receive a String.
            pushCustomerIds.value = if (res.isSuccess) res.data.orEmpty() else ""
        }
    }

    fun getPushCustomerIdsData() = pushCustomerIds

    fun getFeedbackStatus() = feedbackStatus

    /**
     * isContract chooses "enterpriseOrderId" over "flowOrderId" for the customer id.
     */
    fun assignUsers(isContract: Boolean, customerId: String, assistUserIds: String) {
        val params = mutableMapOf<String, Any>()
        params["userIds"] = assistUserIds
        if (isContract) {
            params["enterpriseOrderId"] = customerId
        } else {
            params["flowOrderId"] = customerId

        }
        launchOnUI(AddAssistCoroutine(isContract, this, params))
    }

    fun getEnableFlag() = enableFlag

    /**
     * An empty remark is left out. followRecordId is sent and is also handed to
     * AddFollowCommentCoroutine together with isAdd.
     */
    fun addFollowRemark(isClue: Boolean, followRecordId: Long, postId: Long, remark: String, isAdd: Boolean) {
        val params = mutableMapOf<String, String>()
        if (remark.isNotEmpty()) params["remark"] = remark
        params["followRecordId"] = followRecordId.toString()
        if (isClue) {
            params["baseId"] = postId.toString()
        } else {
            params["shopProductFlowOrderId"] = postId.toString()
        }
        launchOnUI(AddFollowCommentCoroutine(isClue, isAdd, params, this, followRecordId))

    }


    fun getFollowListData() = followListData

    /**
     * Like addTagGroup but with no id. AddTagCoroutine is invoked directly.
     */
    fun addCustomerTag(isClue: Boolean, name: String, groupTags: List<NameItem>) {
        val params = mutableMapOf<String, Any>()
        params["name"] = name
        params["tagList"] = groupTags
        launchOnUI { AddTagCoroutine(isClue, this@MessageParentVM, params)() }
    }

    fun getAuthStatus() = seaMessage

    /**
     * A null or negative seaId clears seaMessage, and also seaNameStatus when initPage is true,
     * without any request. A seaId of 0 is still requested.
     */
    fun getSeaAuth(
        enterprise: Boolean,
        seaId: Int?,
        initPage: Boolean
    ) {
        if (seaId == null || seaId < 0) {
            seaMessage.value = ""
           if (initPage) seaNameStatus.value = ""
        } else {
            val params = mutableMapOf<String, Any>()
            params["id"] = seaId
            launchOnUI {
                val res = safeApiCall {
                    SeaAuthCoroutine(enterprise, params)()
                }
                // orEmpty turns missing data into an empty string. The message is posted whether
                // or not the request succeeded.
                val message = res.data.orEmpty()
                seaMessage.value = message
                if (initPage) seaNameStatus.value = message
            }
        }
    }

    /**
     * @param pageNum 页码
     */
    fun callRecordWithoutAudioList(pageNum: Int) {
        // loading is set before the request. The failure branch resets it. On success the response
        // goes to CallRecordAudioPathCoroutine on the IO dispatcher.
        launchOnUI {
            loading.value = true
            val params = mutableMapOf<String, String>()
            params["pageNum"] = pageNum.toString()
            params["pageSize"] = 20.toString()
            val res = safeApiCall(false) {
                fetchCallRecordAudio(params)
            }
            if (res.isSuccess) {
                withContext(Dispatchers.IO) { CallRecordAudioPathCoroutine(res, this@MessageParentVM)() }
            } else {
                callRecordData.value = null
                loading.value = false
            }

        }
    }

    fun getSeaNameStatus() = seaNameStatus


    /**
     * contractIds becomes the openSeaId of customerAssignment, and dataSource becomes its "type".
     */
    fun deleteCustomers(ids: String, contractIds: String?, followUserIds: String, dataSource: Int = 0) {
        customerAssignment(ids, followUserIds, dataSource, contractIds)
    }

    fun getSeaListData() = seaListData

    /**
     * Entry point for the follow-up of a batch. The ids are the non-blank data returned by the
     * assignment calls.
     */
    fun requestAction(ids: String, isContract: Boolean) {
        launchOnUI { BatchProgressJob(ids, isContract, this@MessageParentVM).run() }
    }

    /**
     * A positive reason id wins and deletes at once. If there is none, a non-blank otherReasonStr
     * is first saved as a new reason, and its id is then used for the delete. If there is neither,
     * nothing happens. Example: reason=Int.MIN_VALUE with text "x" takes the second path.
     */
    fun deleteCustomer(
        ids: String,
        enterprise: Boolean,
        clue: Boolean,
        reason: Int?=null,
        otherReasonStr: String?=null
    )
    {


        // 选择了预设原因
        if (reason != null && reason > 0) {
            deleteCustomerWithReason(enterprise, ids, clue, reason)
            return
        }

        // 处理其他原因（非空白字符串）
        if (!otherReasonStr.isNullOrBlank()) {
            val createParams = mutableMapOf<String, Any>().apply {
                put("reasonForDeletion", otherReasonStr.toString())
                put("addInBackFlag", 0)
            }

            launchOnUI() {
                val response = safeApiCall {
                    insertDeletionReason(createParams)
                }

                if (response.isSuccess) {
                    // A missing record or id becomes -1. Any id that is not positive shows the
                    // failure toast instead of deleting.
                    val data = (response.data as DeletionRecord?)?.id ?:-1
                    if (data > 0){
                        deleteCustomerWithReason(enterprise, ids, clue, data)
                    }else{
                        ToastUtils.showShort("删除失败")
                    }
                }
            }
        }
    }

    /**
     * The reason id is the only preset key. deleteCustomerCoroutine adds the id key that matches
     * the endpoint.
     */
    private fun deleteCustomerWithReason(enterprise: Boolean, ids: String, clue: Boolean, deleteReasonId: Int) {
        val params = mutableMapOf<String, Any>().apply {
            put("deleteReasonId", deleteReasonId)
        }
        launchOnUI { deleteCustomerCoroutine(enterprise, params, ids, clue, ShowToastOnFailure) }
    }

    fun getNeedFeedbackFlag() = needFeedbackFlag

    /** 客户标签分组（个人/企业），经 itemList 发出 */
    fun loadBaseData(enterprise: Boolean) {
        launchOnUI { getCustomerTagsCoroutine(enterprise) }
    }

    /**
     * 跟进单子来源，查询是否支持反馈
     */
    fun loadFeedbackConfig(sourceCode: Int) {
        // When the cached source list is not empty, the flag is posted at once; an unknown
        // sourceCode gives false. SourceListCoroutine always runs afterwards and is told whether
        // the cache was used.
        val allSources = OrderPermissions.loadSourceList()
        val needLoad = allSources.isNotEmpty()
        if (needLoad){

            val source = allSources.find {item-> item.sourceCode == sourceCode }
            needFeedbackFlag.value = source?.needFeedback ?: false
        }
        launchOnUI { SourceListCoroutine(needLoad, this@MessageParentVM, sourceCode)() }
    }

    fun getFeedbackMessage() = feedbackMessage

    /**
     * recordId is sent as "id" and also becomes the key of the pushResult pair.
     */
    fun updateCustomerStatus(isClue: Boolean, recordId: Long, postId: Int, isSplitMode: Boolean) {
        val params = mutableMapOf<String, String>()
        params["id"] = recordId.toString()
        // 线索和客户的字段起名居然不一样，这里统一做区分
        if (isClue) {
            params["baseId"] = postId.toString()
        } else {
            params["shopProductFlowOrderId"] = postId.toString()
        }
        launchOnUI { deleteFollowRecordCoroutine(isClue, isSplitMode, recordId, params) }
    }

    fun getTransferFlag() = transferFlag

    /**
     * The tag group id is sent as a string. isClue becomes the enterprise flag of
     * deleteTagCoroutine.
     */
    fun deleteTag(isClue: Boolean, id: String) {
        val params = mutableMapOf<String, Any>()
        params["id"] = id
        launchOnUI { deleteTagCoroutine(isClue, params) }
    }

    /**
     * The params map sent is empty; type and enterprise go to LoadSeaListRequest. A failure posts
     * an empty list.
     */
    fun loadSeaList(enterprise: Boolean, type: Int) {
        val params = mutableMapOf<String, Any>()
        launchOnUI {
            val res = safeApiCall {
                LoadSeaListRequest(type, params, enterprise)()
            }

            val items = mutableListOf<SimpleChooseBean>()
            if (res.isSuccess)
                (res.data as List<OpenSea>?)?.forEach { openSea ->
                    items.add(
                        SimpleChooseBean(
                            openSea.id,
                            openSea.openSeaName
                        )
                    )
                }
            seaListData.value = items
        }
    }

    fun assignBelongUsers(dataIdList: String, belongUserIds: String) {
        launchOnUI { enterpriseCstAssignmentCoroutine(dataIdList, belongUserIds) }
    }

    /**
     * Sends the order id, feedback type, content and image URLs as given. On success only a fixed
     * text goes to feedbackResult.
     */
    fun feedback(
        customerId: String,
        feedbackType: Int,
        content: String,
        imagesUrl: String
    ) {
        val createParams = mutableMapOf<String, Any>().apply {
            put("shopProductFlowOrderId", customerId)
            put("feedbackType", feedbackType)
            put("content", content)
            put("imagesUrl", imagesUrl)
        }
        launchOnUI() {
            val response = safeApiCall {
                FeedbackCall(createParams)()
            }

            if (response.isSuccess) {
                feedbackResult.value = "评价成功"
            }
        }
    }

    fun updateDirection(isClue: Boolean, id: String, addToFirst: Boolean) {
        val params = mutableMapOf<String, Any>()
        params["id"] = id
        // addToFirst sends direction 1; otherwise it sends 2.
        params["direction"] = if (addToFirst) 1 else 2
        launchOnUI { MoveTagCoroutine(isClue, this@MessageParentVM, params)() }
    }

    /**
     * isCancel maps to -1 and otherwise to 1. Enterprise contracts use dataIdList and
     * belongUserIds. Other records use ids and followUserIds and also repeat the value as
     * operateType.
     */
    fun updateCustomerFollow(isContract: Boolean, ids: String, followUserIds: String, isCancel: Boolean) {
        val params = mutableMapOf<String, Any>()
        params["dataType"] = if (isCancel) -1 else 1
        if (isContract) {
            params["dataIdList"] = ids
            params["belongUserIds"] = followUserIds
        } else {
            params["ids"] = ids
            params["followUserIds"] = followUserIds
            params["operateType"] = if (isCancel) -1 else 1
        }

        // This progress state is set synchronously, before the coroutine is launched.
        callLinkInfo.value = ImportResult.progress(ImportProgress())

        launchOnUI { OperateCustomerClueBatchCoroutine(isContract, this@MessageParentVM, params)() }
    }

    /** Select-all header state (visible, checked): the customer list's feedbackOrderFlag. */
    val selectAllState get() = feedbackOrderFlag

    /** Operation result for the clue detail page: the call mark's result, (id, callMark). */
    val batchResult get() = callMarkResult

    /** Reads the user info again; refreshPermissions then posts the header state. */
    fun loadSelectAllState() = requestUserInfo()

    /** Sends the header's current checked state (as the customer list's requestUnreadCount); the user info is read back. */
    fun selectAll(selected: Boolean) = updateAcceptDistribute(selected)

    /** Clears the last posted clue list page. */
    fun resetList() {
        // Posts null, the same value a failed clue list request leaves.
        customerListData.value = null
    }

    fun getFeedbackOrderFlag() = feedbackOrderFlag


    /**
     * The customer id is sent under "orderId".
     */
    fun queryFeedback(customerId: String) {
        val createParams = mutableMapOf<String, Any>().apply {
            put("orderId", customerId)
        }
        launchOnUI() {
            val response = safeApiCall {
                fetchFeedbackInfo(createParams)
            }

            if (response.isSuccess) {
                // The pair is (request succeeded, no feedback exists). Example: success with a
                // FeedbackInfo whose id is 9 gives (true, false); success with no data gives
                // (true, true); failure gives (false, false).
                feedbackStatus.value =  true to ((response.data as FeedbackInfo?)?.id == null)
            } else {
                feedbackStatus.value =  false to false
            }
        }
    }

    fun getPushStateData() = pushStateData

    /**
     * disType=2 is added only for clues. isClue then becomes receiveClueCustomer's enterprise
     * flag, which selects distributeClueByType.
     */
    fun updateDisType(isClue: Boolean, ids: String) {
        val params = mutableMapOf<String, Any>()
        params["id"] = ids
        if (isClue) {
            params["disType"] = 2
        }
        receiveClueCustomer(isClue, params)
    }
}
