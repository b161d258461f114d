/*
 * Builds parameter maps for customer list, assignment, recycle-rule and filter-template requests,
 * runs each in launchOnUI through request, and publishes successful results to SafeMutableLiveData
 * fields for the UI. The three paged list loaders all write to dataList, so if several are in
 * flight, whichever finishes last decides what observers see. The three assignment methods share
 * assignResult in the same way. Failed requests leave the LiveData untouched, except for the
 * recycle-rule query, which posts null. setEnterpriseMode has to be called before loadBaseData for
 * that call to pick the enterprise tag groups.
 */
package com.zendelia.rxk.ui.main.message.viewmodel

import api.CacheApiClient
import com.customer.entity.SeaDetailBean
import com.customer.entity.TableTemplate
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.FilterListResultBlock
import com.zendelia.rxk.table.getCustomerTagsCoroutine
import com.zendelia.rxk.util.SafeMutableLiveData

class ToDoViewModel : FieldViewModel() {

    /**
     * Filled by requestAllocation, requestSeas and requestToday with the server rows, or with an
     * empty list when the response has no datas.
     */
    val dataList = SafeMutableLiveData<List<HashMap<String, @JvmSuppressWildcards Any?>>>()

    /**
     * Set only after a successful assignment from any of the three assignment methods.
     */
    val assignResult = SafeMutableLiveData<Any>()

    /**
     * Holds null after a failed query, which also clears any rule posted earlier.
     */
    val recycleRule = SafeMutableLiveData<SeaDetailBean>()

    /** 模块的筛选模板（其中 defaultSelect == 1 的为默认模板） */
    val defaultSelectData = SafeMutableLiveData<List<TableTemplate>>()

    /** 个人/企业客户，决定 loadBaseData 请求哪一类标签分组 */
    private var enterprise = false

    /**
     * Only loadBaseData reads this flag. queryStaffRecycleRule and seaCustomerAssignment take
     * their own enterprise argument instead.
     */
    fun setEnterpriseMode(enterprise: Boolean) {
        this.enterprise = enterprise
    }

    /** 客户标签分组，经 itemList 发出 */
    fun loadBaseData() {
        // The enterprise flag is read when the coroutine body runs, not when this method is
        // called.
        launchOnUI { getCustomerTagsCoroutine(enterprise) }
    }

    /** 按模块（tableType）获取筛选模板，经 defaultSelectData 发出 */
    fun requestModuleCustomers(tableType: Int) {
        launchOnUI {
            // The block is invoked with this ViewModel and the module type. On failure, the
            // previously posted templates stay in place.
            val result = FilterListResultBlock(this@ToDoViewModel, tableType)()
            if (result.isSuccess) {
                defaultSelectData.value = result.data ?: listOf()
            }
        }
    }


    /**
     * 客户分配接口
     */
    fun customerAssignment(ids: String, followUserIds: String) {
        launchOnUI {
            val map = mutableMapOf<String, Any>()
            map["ids"] = ids
            map["followUserIds"] = followUserIds
            //type = 0客户；1公海
            map["type"] = 0
            val result = request {
                CacheApiClient.getCacheService().batchDistributeOrders(map)
            }
            if (result.isSuccess) {
                assignResult.value = result.data
            }
        }
    }

    /**
     * 公海联系人分配
     */
    fun enterpriseCstAssignment(dataIdList: String, belongUserIds: String) {
        launchOnUI {
            val map = mutableMapOf<String, Any>()
            map["dataIdList"] = dataIdList
            map["belongUserIds"] = belongUserIds
            // Unlike batchDistributeOrders, this request carries no type key.
            val result = request {
                CacheApiClient.getCacheService().changeBelongUser(map)
            }
            if (result.isSuccess) {
                assignResult.value = result.data
            }
        }
    }


    /**
     * 获取公海回收规则（个人、企业）
     */
    fun queryStaffRecycleRule(enterprise: Boolean) {
        launchOnUI {
            // The map stays empty, so only the choice of endpoint differs between personal and
            // enterprise.
            val map = mutableMapOf<String, Any>()
            val result = if (!enterprise) {  //个人
                request {
                    CacheApiClient.getCacheService().queryStaffRecycleRule(map)
                }
            } else request {    // 企业
                CacheApiClient.getCacheService().queryEnterpriseStaffRecycleRule(map)
            }
            if (result.isSuccess) {
                recycleRule.value = result.data
            } else {
                recycleRule.value = null

            }
        }
    }

    /**
     * 需分配客户列表
     */
    fun requestAllocation(
        pageNum: Int,
        name: String?,
        stage: Int,
        type: Int,
        templateId: Int
    ) {
        launchOnUI {
            val map = mutableMapOf<String, Any>()
            // keyWord is left out only when name is null. An empty string is still sent as a
            // keyword.
            name?.let { map["keyWord"] = it }
            map["followUpStatus"] = stage
            map["customerType"] = type
            map["pageNum"] = pageNum
            // Page size is fixed at 10, so pageNum 3 asks for rows 21 to 30.
            map["pageSize"] = 10
            map["templateId"] = templateId
            val result = request {
                CacheApiClient.getCacheService().listAssignCustomers(map)
            }
            if (result.isSuccess) {
                kotlin.run {
                    // A success with null data exits run and leaves dataList unchanged. Data whose
                    // datas is null instead posts an empty list, so observers can tell the two
                    // cases apart.
                    val data = result.data ?: return@run
                    if (data.datas != null) {
                        dataList.value = data.datas
                    } else {
                        val datas: MutableList<HashMap<String, Any?>> = mutableListOf()
                        dataList.value = datas
                    }
                }
            }
        }
    }

    /**
     * 近期移入列表&掉海列表
     */
    fun requestSeas(
        pageNum: Int,
        name: String?,
        attention: Int,
        type: Int,
        templateId: Int,
        idListStr: String?
    ) {
        launchOnUI {
            val map = mutableMapOf<String, Any>()
            name?.let { map["keyWord"] = it }
            map["contactType"] = attention
            map["customerType"] = type
            map["pageNum"] = pageNum
            map["pageSize"] = 10
            map["templateId"] = templateId
            // The key is added only for non-blank text. For example, null, "" and " " are all
            // skipped.
            if (!idListStr.isNullOrBlank()) {
                map["idListStr"] = idListStr
            }
            val result = request {
                CacheApiClient.getCacheService().selectNearGhList(map)
            }
            if (result.isSuccess) {
                kotlin.run {
                    val data = result.data ?: return@run
                    if (data.datas != null) {
                        dataList.value = data.datas
                    } else {
                        val datas: MutableList<HashMap<String, Any?>> = mutableListOf()
                        dataList.value = datas
                    }
                }
            }
        }
    }

    /**
     * 当天待联系列表
     */
    fun requestToday(
        pageNum: Int,
        name: String?,
        stage: Int,
        type: Int,
        templateId: Int
    ) {
        launchOnUI {
            val map = mutableMapOf<String, Any>()
            name?.let { map["keyWord"] = it }
            // Here stage is sent as contactType, whereas requestAllocation sends the same kind of
            // argument as followUpStatus.
            map["contactType"] = stage
            map["customerType"] = type
            map["pageNum"] = pageNum
            map["pageSize"] = 10
            map["templateId"] = templateId
            val result = request {
                CacheApiClient.getCacheService().selectContactedList(map)
            }
            if (result.isSuccess) {
                kotlin.run {
                    val data = result.data ?: return@run
                    if (data.datas != null) {
                        dataList.value = data.datas
                    } else {
                        val datas: MutableList<HashMap<String, Any?>> = mutableListOf()
                        dataList.value = datas
                    }
                }
            }
        }
    }

    /**
     * 公海客户分配
     */
    fun seaCustomerAssignment(ids: String, followUserIds: String, enterprise: Boolean) {
        launchOnUI {
            val map = mutableMapOf<String, Any>()
            map["ids"] = ids
            map["followUserIds"] = followUserIds
            // type is set to 1 only on the personal branch. The enterprise request carries just
            // ids and followUserIds.
            val result = if (!enterprise) { //个人
                map["type"] = 1
                request {
                    CacheApiClient.getCacheService().batchDistributeOrders(map)
                }
            } else request { //企业
                CacheApiClient.getCacheService().batchGetEnterpriseGh(map)
            }
            if (result.isSuccess) {
                assignResult.value = result.data
            }
        }
    }

}
