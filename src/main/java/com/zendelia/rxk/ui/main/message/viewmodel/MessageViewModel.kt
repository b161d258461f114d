/*
 * Fetches all message groups from the cache service and publishes them through groupList. It skips
 * the "审批通知" group when the standard product is active.
 */
package com.zendelia.rxk.ui.main.message.viewmodel

import api.CacheApiClient
import com.customer.entity.PermissionBean
import com.customer.entity.TabMsgBean
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.SafeMutableLiveData

class MessageViewModel : BaseViewModel() {
    val groupList = SafeMutableLiveData<MutableList<TabMsgBean>>()

    val messageSummary = SafeMutableLiveData<PermissionBean>()

    fun requestMsg() {
        launchOnUI {
            val response = safeApiCall {
                CacheApiClient.instance.getCacheService().listAllMessageGroups()
            }
            // Every completed call sets groupList. A success with null data and a failed call both
            // publish an empty list, so observers can clear stale tabs.
            if (response.isSuccess) {
                val mGroupList =ArrayList<TabMsgBean>()
                response.data?.let { groups ->
                    for (item in groups) {
                        // 标准版不显示审批通知分组
                        if (CallPermissions.instance.isStandardProduct() && item.groupName == "审批通知") {
                            continue
                        }
                        mGroupList.add(item)
                    }
                    groupList.setValue(mGroupList)
                    return@launchOnUI
                }
                groupList.setValue(mGroupList)
                return@launchOnUI
            } else {
                groupList.setValue(arrayListOf())
                return@launchOnUI
            }
        }
    }

}
