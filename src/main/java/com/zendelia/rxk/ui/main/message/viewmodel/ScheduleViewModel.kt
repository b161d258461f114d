/*
 * Fetches a single schedule by id on the UI coroutine scope and publishes it to schedule, so
 * observers receive the loaded ScheduleBean.
 */
package com.zendelia.rxk.ui.main.message.viewmodel

import api.CacheApiClient
import com.customer.entity.ScheduleBean
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.util.SafeMutableLiveData

class ScheduleViewModel : BaseViewModel() {

    val schedule = SafeMutableLiveData<ScheduleBean>()

    fun getScheduleById(id: Int) {
        launchOnUI {
            val result = request {
                CacheApiClient.instance.getCacheService().getScheduleById(id)
            }
            // A failed call or a null payload posts nothing, so observers get no update.
            if (result.isSuccess && result.data != null) {
                schedule.postValue(result.data)
            }
        }
    }
}
