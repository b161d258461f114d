/*
 * Sends customer sign, income and call-record requests through CacheApiClient.cacheService, using
 * launchOnUI and requestApi from FieldViewModel. It publishes the outcomes on SafeMutableLiveData
 * fields that observers watch. The four save methods each choose an insert or an update endpoint
 * from addEdit. On success they post true to signSuccess or incomeSuccess, and otherwise they show
 * the server message as a toast. The two list methods build a paged request map with page size 10
 * and post the page they get back to localRecords or recordsResult.
 */
package com.zendelia.rxk.ui.main.work

import api.CacheApiClient
import com.customer.entity.HistoryCallBean
import com.customer.entity.PageBean
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.SafeMutableLiveData
import com.zendelia.rxk.util.showToast

class WorkVM : FieldViewModel() {

    /**
     * Personal and enterprise sign saves share this field, so an observer cannot tell which of the
     * two succeeded. This class posts only true to it.
     */
    val signSuccess = SafeMutableLiveData<Boolean>()

    val incomeSuccess = SafeMutableLiveData<Boolean>()

    /**
     * Null here means either a failed call or a successful call that returned no data body.
     */
    val recordsResult = SafeMutableLiveData<PageBean<HistoryCallBean>?>()

    /**
     * Receives an empty list when the page has no rows. Nothing is posted when the call fails or
     * its data is null.
     */
    val localRecords = SafeMutableLiveData<List<HashMap<String, Any?>>>()

    private val addSuccess = SafeMutableLiveData<Boolean>()

    private val pendingResult = SafeMutableLiveData<Pair<String, HistoryCallBean?>>()

    //个人签约
    fun requestAddSign(params: Map<String, Any?>, addEdit: Boolean) {
        launchOnUI {
            // True selects the insert endpoint and false the update endpoint. The caller's params
            // map is passed on unchanged either way.
            val resp = if (addEdit) {
                requestApi {
                    CacheApiClient.cacheService.insertSign(params)
                }
            } else {
                requestApi {
                    CacheApiClient.cacheService.updateSaasSign(params)
                }
            }
            if (resp.isSuccess) {
                signSuccess.postValue(true)
            } else {
                // When the failed response has no msg, nothing is shown and no LiveData changes,
                // so observers get no signal of the failure.
                resp.msg?.showToast()
            }
        }
    }

    //个人收入
    fun requestAddIncome(params: Map<String, Any?>, addEdit: Boolean) {
        launchOnUI {
            val resp = if (addEdit) {
                requestApi {
                    CacheApiClient.cacheService.addSaasInto(params)
                }
            } else {
                requestApi {
                    CacheApiClient.cacheService.updateSaasInto(params)
                }
            }
            if (resp.isSuccess) {
                incomeSuccess.postValue(true)
            } else {
                resp.msg?.showToast()
            }
        }
    }



    //企业签单
    fun addEnterpriseSign(params: Map<String, Any?>, addEdit: Boolean) {
        launchOnUI {
            val resp = if (addEdit) {
                requestApi {
                    CacheApiClient.cacheService.insertSaasEnterpriseSign(params)
                }
            } else {
                requestApi {
                    CacheApiClient.cacheService.updateSaasEnterpriseSign(params)
                }
            }
            if (resp.isSuccess) {
                signSuccess.postValue(true)
            } else {
                resp.msg?.showToast()
            }
        }
    }


    //企业收入
    fun operationEnterpriseIncome(params: Map<String, Any?>, addEdit: Boolean) {
        launchOnUI {
            val resp = if (addEdit) {
                requestApi {
                    CacheApiClient.cacheService.addSaasEnterpriseInto(params)
                }
            } else {
                requestApi {
                    CacheApiClient.cacheService.updateSaasEnterpriseInto(params)
                }
            }
            if (resp.isSuccess) {
                incomeSuccess.postValue(true)
            } else {
                resp.msg?.showToast()
            }
        }
    }


    /**
     * 本地通话记录列表
     */
    fun localCallRecordsList(customerId: String, isEnterprise: Boolean, page: Int) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        // isEnterprise true maps to 2 and false to 1. The page size is fixed at 10, and page is sent
        // unchanged.
        params["orderType"] = if (isEnterprise) 2 else 1
        params["orderId"] = customerId
        params["pageNum"] = page
        params["pageSize"] = 10
        launchOnUI {
            val resp = requestApi {
                CacheApiClient.cacheService.selectOrderCdrList(params)
            }
            if (resp.isSuccess) {
                resp.data?.let {
                    // A null or empty datas becomes a new empty list, so observers always receive
                    // a non-null list they can render as no rows.
                    if (it.datas.isNullOrEmpty()) {
                        localRecords.postValue(mutableListOf())
                    } else {
                        localRecords.postValue(it.datas)
                    }
                }
            }
        }
    }

    //通话记录列表
    fun callRecordsList(customerId: String, callType: Boolean, page: Int) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        val paramsBean: MutableMap<String, Any> = LinkedHashMap()
        // callType true sends linkType 2, and false sends 1. These keys are nested under "query"
        // while the paging keys stay at the top level. For example, customerId "7" with page 1 and
        // false sends {query:{linkType:1,dataId:"7"},pageNum:1,pageSize:10}.
        paramsBean["linkType"] = if (callType) 2 else 1
        paramsBean["dataId"] = customerId
        params["query"] = paramsBean
        params["pageNum"] = page
        params["pageSize"] = 10
        launchOnUI {
            val resp = requestApi {
                CacheApiClient.cacheService.listLinkedCdr(params)
            }
            // Both branches that are not a usable page post null, so observers must treat null as
            // having no page to show.
            if (resp.isSuccess) {
                if (resp.data != null) {
                    recordsResult.postValue(resp.data)
                } else {
                    recordsResult.postValue(null)
                }
            } else {
                recordsResult.postValue(null)
            }
        }
    }
}
