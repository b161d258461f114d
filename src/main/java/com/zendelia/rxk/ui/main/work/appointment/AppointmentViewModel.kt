/*
 * Drives the appointment visit screens. Each public method builds a parameter map and starts a
 * coroutine through launchOnUI. Inside it, requestApi calls either the enterprise or the
 * non-enterprise endpoint of the cache service, picked by a Boolean flag, and the outcome goes
 * into one of the LiveData fields the UI observes. Most methods emit only on success, so a failed
 * request stays silent. The detail, list and attention calls also report failure, as an empty map,
 * a null page or false. The calls are independent of each other and share no state beyond these
 * result fields.
 */
package com.zendelia.rxk.ui.main.work.appointment

import api.CacheApiClient
import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.ConditionGroup
import com.customer.entity.PageBean
import com.customer.entity.TabParams
import com.zendelia.rxk.base.requestApi
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.SafeMutableLiveData
import app.config.TableFieldConfig
import app.data.FieldDefinition

class AppointmentViewModel : FieldViewModel() {

    /**
     * Receives null when the list request fails, so observers must handle a missing page rather
     * than expect an empty one.
     */
    val queryResult = SafeMutableLiveData<PageBean<HashMap<String, Any>>>()

    private val integerResult = SafeMutableLiveData<Int>()

    val deleteResult = SafeMutableLiveData<Any>()

    val userResult = SafeMutableLiveData<Any>()

    val detailResult = SafeMutableLiveData<HashMap<String, Any>>()

    val addResult = SafeMutableLiveData<Any>()

    /**
     * Unlike the other results, this one is emitted on every attention call, carrying true or
     * false.
     */
    val attentionResult = SafeMutableLiveData<Boolean>()

    val aloneColumnResult = SafeMutableLiveData<FieldDefinition>()

    fun addAppointment(params: Map<String, Any?>, mEnterprise: Boolean) {
        launchOnUI {
            val result = requestApi {
                if (mEnterprise) {
                    CacheApiClient.instance.getCacheService().addAppointVisitEnterprise(params)
                } else {
                    CacheApiClient.instance.getCacheService().addAppointVisit(params)
                }
            }
            if (result.isSuccess) {
                // The emitted value carries no response data; only the fact of an emission signals
                // that the add succeeded.
                addResult.value = ""
            }
        }
    }

    fun aloneColumnInfo(tableType: Int, tableField: String, fieldCode: String) {
        val params = mutableMapOf<String, Any>()
        params["tableType"] = tableType
        params["tableField"] = tableField
        params["fieldCode"] = fieldCode
        launchOnUI {
            val result = requestApi { CacheApiClient.instance.getCacheService().getAloneColumnInfo(params) }
            if (result.isSuccess) {
                aloneColumnResult.value = result.data
            }
        }
    }


    fun deleteAppointmentRecord(dataId: Long, enterprise: Boolean) {
        val params = mutableMapOf<String, Any>()
        // The key is named as a list, but it holds the single Long passed in.
        params["dataIdList"] = dataId
        launchOnUI {
            val result = if (!enterprise)
                requestApi(true) { CacheApiClient.instance.getCacheService().deleteAppointVisit(params) }
            else
                requestApi(true) { CacheApiClient.instance.getCacheService().deleteAppointVisitEnterprise(params) }
            if (result.isSuccess) {
                deleteResult.value = result.data
            }
        }
    }

    fun getAppointVisitDetail(mEnterprise: Boolean, dataId: Long) {
        val params = mutableMapOf<String, Any>()
        params["id"] = dataId
        // Pairs the record id with the code of the appointment-detail page type, sent as the
        // desensitization range.
        params["desensitizationRange"] = TableFieldConfig.PageType.APPOINTMENT_DETAIL.code

        launchOnUI {
            val result = requestApi {
                if (mEnterprise)
                    CacheApiClient.instance.getCacheService().getAppointVisitEnterpriseById(params)
                else
                    CacheApiClient.instance.getCacheService().getAppointVisitById(params)
            }
            // A success with null data leaves detailResult unchanged, while a failure emits an
            // empty map.
            if (result.isSuccess) {
                @Suppress("UNCHECKED_CAST")
                val data = result.data as HashMap<String, Any>?
                if (data != null) {
                    detailResult.value = data
                }
            } else {
                detailResult.value = HashMap()
            }
        }
    }

    fun queryAppointmentList(
        enterprise: Boolean,
        pageNum: Int,
        keyWord: String?,
        sortColumnId: Int?,
        sortType: Int?,
        status: Int?,
        templateId: Int?,
        systemWithType: Int?,
        fieldCodeList: ArrayList<HashMap<String, Any>>?,
        conditionType: Int,
        tabParams: TabParams?
    ) {
        // Tab parameters take precedence; the filter arguments are used only when they are absent or empty
        val params = tabParams?.toParamMap().takeIf { !it.isNullOrEmpty() }
            ?: HashMap<String, Any>().apply {
                // Zero, negative or null values for the sort column, status, template and
                // systemWithType are treated as unset and omitted. For example, sortColumnId 5
                // with a null sortType sends sortColumnId 5 and sortType 1.
                if (sortColumnId != null && sortColumnId > 0) {
                    put("sortColumnId", sortColumnId)
                    put("sortType", sortType ?: 1)
                }
                if (status != null && status > 0) {
                    put("visitStatus", status)
                }
                if (templateId != null && templateId > 0) {
                    put("templateId", templateId)
                }
                if (systemWithType != null && systemWithType > 0) {
                    put("systemWithType", systemWithType)
                }
                // VIP users get a ConditionGroup built from conditionType and the list, even when
                // the list is null. Other users get the list serialized to a JSON string only when
                // it is non-null, and conditionType is ignored.
                if (CallPermissions.isVipUser()) {
                    put("conditionSearch", ConditionGroup(conditionType, fieldCodeList as ArrayList<HashMap<String, Any?>>?))
                } else if (fieldCodeList != null) {
                    val fieldCodeJsonStr: String = GsonUtils.toJson(fieldCodeList)
                    put("fieldCodeJsonStr", fieldCodeJsonStr)
                }
            }
        // The keyword and paging values are added to whichever map was chosen, including the tab
        // map, and overwrite any same-named keys in it.
        if (!keyWord.isNullOrEmpty()) {
            params["keyWord"] = keyWord
        }
        // The page size is fixed at 10, and both paging values are sent as strings, so pageNum 3
        // becomes "3".
        params["pageSize"] = "10"
        params["pageNum"] = pageNum.toString()
        launchOnUI {
            val result = requestApi {
                if (enterprise)
                    CacheApiClient.instance.getCacheService().listAppointVisitEnterprise(params)
                else
                    CacheApiClient.instance.getCacheService().listAppointVisit(params)
            }
            // Posts null on failure, so the page observer always receives exactly one value per
            // query.
            queryResult.postValue(
                if (result.isSuccess) {
                    @Suppress("UNCHECKED_CAST")
                    result.data as PageBean<HashMap<String, Any>>?
                } else {
                    null
                }
            )
        }
    }

    fun updateAppointmentRecord(submitData: Map<String, Any?>, dataId: Long?, enterprise: Boolean) {
        val params = mutableMapOf<String, Any>()
        // The id is included only when positive, so a null or zero dataId sends the record without
        // an id.
        if (dataId != null && dataId > 0) {
            params["id"] = dataId
        }
        // Entries with null values are dropped because params holds only non-null values, and an
        // "id" key in submitData overwrites dataId.
        for (key in submitData.keys) {
            val value = submitData[key]
            if (value != null) {
                params[key] = value
            }
        }
        launchOnUI {
            val result = if (!enterprise)
                requestApi(true) { CacheApiClient.instance.getCacheService().updateAppointVisit(params) }
            else
                requestApi(true) { CacheApiClient.instance.getCacheService().updateAppointVisitEnterprise(params) }
            if (result.isSuccess) {
                // A record update reports through userResult, the same field updateAppointmentUser
                // uses, so observers cannot tell the two apart by field alone.
                userResult.value = result.data
            }
        }
    }

    fun updateAppointmentUser(dataId: Long?, userIds: String, enterprise: Boolean) {
        val params = mutableMapOf<String, Any>()
        if (dataId != null && dataId > 0) {
            params["id"] = dataId
        }
        // The user ids are sent as one string, in whatever format the caller joined them.
        params["userIds"] = userIds
        launchOnUI {
            val result = requestApi {
                if (enterprise)
                    CacheApiClient.instance.getCacheService().addAppointVisitEnterpriseAssist(params)
                else
                    CacheApiClient.instance.getCacheService().addAppointVisitAssist(params)
            }
            if (result.isSuccess) {
                userResult.value = result.data
            }
        }
    }

    fun updateCustomerAttention(id: Int, attentionUser: Int, enterprise: Boolean) {
        val params = mutableMapOf<String, Any>()
        params["id"] = id
        params["attentionUser"] = attentionUser
        launchOnUI {
            val result = if (!enterprise)
                requestApi { CacheApiClient.instance.getCacheService().updateCustomerFocus(params) }
            else
                requestApi { CacheApiClient.instance.getCacheService().updateEnterpriseFocus(params) }
            // Records success or failure as-is; the response data is not used.
            attentionResult.value = result.isSuccess
        }
    }
}
