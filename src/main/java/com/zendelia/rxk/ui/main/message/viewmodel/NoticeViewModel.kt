/*
 * Loads a page of notices and marks messages read through the cache service, exposing each outcome
 * as observable data. requestNotice builds a query map and runs the call through launchOnUI and
 * request. It publishes to notices only on success with a non-null list. requestMarkRead sends
 * whichever of group and id are given and reports the result in readStatus.
 */
package com.zendelia.rxk.ui.main.message.viewmodel

import api.CacheApiClient
import com.customer.entity.NoticeBean
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.util.SafeMutableLiveData

class NoticeViewModel : BaseViewModel() {

    val notices = SafeMutableLiveData<List<NoticeBean>>()

    fun requestNotice(group: Int, read: Int? = null, pageNum: Int, showProgressDialog: Boolean = true) {
        val params = mutableMapOf<String, Any>()
        params["group"] = group
        // The read filter is added to the query only when a value is passed.
        read?.let {
            params["read"] = it
        }
        params["pageNum"] = pageNum
        // Each page holds at most 10 notices.
        params["pageSize"] = 10

        launchOnUI {
            val result = request(showProgressDialog) {
                CacheApiClient.instance.getCacheService().listSocketMessages(params)
            }

            if (result.isSuccess) {
                // A failed call or a null list leaves notices holding its previous value.
                result.data?.datas?.let { notices.value = it }
            }
        }
    }

    val readStatus=SafeMutableLiveData<Boolean>()

    fun requestMarkRead(group: Int? = null, id: Int? = null, showProgressDialog: Boolean = true) {
        val params = mutableMapOf<String, Any>()
        // Both keys are optional, so calling with neither sends an empty map.
        group?.let {
            params["group"] = it
        }
        id?.let {
            params["id"] = it
        }

        launchOnUI {
            val result = request(showProgressDialog) {
                CacheApiClient.instance.getCacheService().markMessageRead(params)

            }
            result.apply {
                if (result.isSuccess) {
                    readStatus.value=true
                }else{
                    readStatus.value=false
                }
            }
        }
    }

}
