/*
 * Fetches one socket push record by id on the UI coroutine scope and publishes it, typed as
 * NoticeBean, to wechatSchedule.
 */
package com.zendelia.rxk.ui.main.message.viewmodel

import api.CacheApiClient
import com.customer.entity.NoticeBean
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.util.SafeMutableLiveData

class WechatViewModel : BaseViewModel() {

    val wechatSchedule = SafeMutableLiveData<NoticeBean>()

    fun getScheduleById(id: Int) {
        launchOnUI {
            val result = request {
                CacheApiClient.instance.getCacheService().getSocketPushById(id)
            }
            // A failed call or a null payload posts nothing to wechatSchedule.
            if (result.isSuccess && result.data != null) {
                wechatSchedule.postValue(result.data)
            }
        }
    }
}
