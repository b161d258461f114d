package com.zendelia.rxk.ui.main.home

import androidx.lifecycle.MutableLiveData
import com.customer.entity.CustomerBean
import com.customer.entity.PageBean
import com.zendelia.rxk.base.BaseViewModel
import api.CacheApiClient

class MessageParentVM : BaseViewModel() {
    fun updateAcceptDistribute(currentIsOpen: Boolean) {
        launchOnUI {
            // 更新接单状态
            val params = LinkedHashMap<String, Any>()
            // Sends the opposite of the current state: currentIsOpen = true sends 0, false sends
            // 1.
            params["acceptDistribute"] = (!currentIsOpen).let { if (it) 1 else 0 }
            val updateResponse = request {
                api.CacheApiClient.instance.getCacheService().updateAcceptDistribute(params)
            }
            if (updateResponse.isSuccess) {
                // User info is reloaded only after a successful update, so the shown state changes
                // only once the server has accepted it.
                requestUserInfo()
            }
        }
    }

    /**
     * 线索
     */
    val customerListData by lazy { MutableLiveData<PageBean<HashMap<String, Any>>?>() }
    fun getClueCustomerList(
        enterprise: Boolean,
        params: HashMap<String, Any>,
        dataType: Int,
    ) {
        launchOnUI {
            val response = if (!enterprise) {
                request {
                    api.CacheApiClient.instance.getCacheService()
                        .selectClueOrgOrders(params)
                }
            } else {
                // This writes dataType into the caller's own map, only on the enterprise path, and
                // the key stays there for later calls that reuse the map.
                params["dataType"] = dataType
                request {
                    api.CacheApiClient.instance.getCacheService()
                        .listCluePage(params)
                }
            }

            // A failed request posts null, so observers must treat null as failure.
            customerListData.value = if (response.isSuccess) response.data else null
        }
    }

    fun updateCustomerAttention(
        enterprise: Boolean,
        params: Map<String, Any>,
    ) {
        launchOnUI {
            val response = if (!enterprise) {
                request {
                    api.CacheApiClient.instance.getCacheService()
                        .updateCustomerFocus(params)
                }
            } else {
                request {
                    api.CacheApiClient.instance.getCacheService()
                        .updateEnterpriseFocus(params)
                }
            }
            // loadingFlag here carries whether the focus update succeeded, not a loading state.
            loadingFlag.value = response.isSuccess
        }
    }

    /**
     * 成交
     */
    val summaryData by lazy { MutableLiveData<CustomerBean?>() }
    fun getCustomerList(
        enterprise: Boolean,
        params: HashMap<String, Any>,
    ) {
        launchOnUI {
            val response = if (!enterprise) {
                request {
                    api.CacheApiClient.instance.getCacheService()
                        .selectOrderOrgOrders(params)
                }
            } else {
                request {
                    api.CacheApiClient.instance.getCacheService()
                        .listEnterprisePage(params)
                }
            }

            summaryData.value = if (response.isSuccess) response.data else null
        }
    }

}
