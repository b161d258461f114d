/*
 * View model for a home dashboard: each public method builds request parameters, calls one
 * endpoint on the cache service inside launchOnUI/request, and publishes the result to its own
 * LiveData field. The three dashboard loaders also set loadingState when they finish.
 * requestUserInfo additionally stores the user as JSON in KvStore and updates an AppPrefs flag.
 * Calls are independent of each other, and each call overwrites only the field it owns.
 */
package com.zendelia.rxk.ui.main.home

import androidx.lifecycle.MutableLiveData
import app.message.AppPrefs
import app.util.orEmpty
import com.customer.entity.IncomeSummary
import com.customer.entity.PermissionBean
import com.customer.entity.UserInfo
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.DateRangeUtils
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.SafeMutableLiveData
import com.zendelia.rxk.util.UserSession

class HomeVM : FieldViewModel() {
    /**
     * Used purely as a signal: requestLogout sets it to an empty string, so observers should react
     * to the emission, not the value.
     */
    val logoutState = SafeMutableLiveData<Any>()
    val userInfoData = MutableLiveData<UserInfo>()
    private val reserveState = SafeMutableLiveData<Any>()
    val rankData = MutableLiveData<IncomeSummary>()
    /**
     * Set to true after each dashboard request finishes, whether it succeeded or not, so observers
     * can end a loading indicator even on failure.
     */
    var loadingState = SafeMutableLiveData<Boolean>()
    val permissionData = SafeMutableLiveData<PermissionBean>()
    val salesBrieData = MutableLiveData<HashMap<String, Any?>>()
    val performanceTaskData = MutableLiveData<HashMap<String, Any?>>()
    var updateSuccessState = SafeMutableLiveData<Boolean>()
    /**
     * Receives an empty map when the request fails, so observers always get a fresh value after
     * requestTodo.
     */
    val todoData = SafeMutableLiveData<HashMap<String, Int>>()
    fun getPerformanceTask(
        customerType: Int,
        departmentType: Int,
        rangeType: Int,
        items: Array<String>?,
        startDate: String?,
        endDate: String?
    ) {
        val map = LinkedHashMap<String, Any>()
        // Any argument below zero means "not given" and leaves its key out; a preset rangeType is
        // resolved by DateRangeUtils into a pair whose first is the start and second is the end.
        if (rangeType > -1) {
            val rangeByType = DateRangeUtils.getRangeByType(rangeType)
            map["startTime"] = rangeByType.first
            map["endTime"] = rangeByType.second
        }
        if (departmentType > -1) {
            map["departmentType"] = departmentType
        }
        if (customerType > -1) {
            map["customerType"] = customerType
        }

        if (items != null) {
            map["items"] = items
        }
        // Explicit dates are applied after the preset range and overwrite it; a startDate D
        // becomes "D 00:00:00" and an endDate D becomes "D 23:59:59", so the end day is fully
        // included.
        if (startDate != null) {
            map["startTime"] = "$startDate 00:00:00"
        }
        if (endDate != null) {
            map["endTime"] = "$endDate 23:59:59"
        }

        launchOnUI {
            val response = request {
                api.CacheApiClient.getCacheService()
                    .getWorkBenchAggregations(map)
            }
            // Only a successful response replaces performanceTaskData; on failure the previous
            // value stays.
            if (response.isSuccess) {
                performanceTaskData.value = response.data
            }
            loadingState.value = true
        }
    }

    /**
     * Unlike the other loaders, there is no preset range, dates are sent exactly as given, and
     * empty strings are skipped as well as nulls.
     */
    fun getRankData(customerType: Int, startDate: String?, endDate: String?) {
        val map = LinkedHashMap<String, Any>()
        if (customerType > -1) {
            map["customerType"] = customerType

        }
        if (startDate?.isNotEmpty() == true) {
            map["startTime"] = startDate
        }
        if (endDate?.isNotEmpty() == true) {
            map["endTime"] = endDate

        }
        launchOnUI {
            val response = request {
                api.CacheApiClient.getCacheService()
                    .getDepartmentAchievementRank(map)
            }
            if (response.isSuccess) {
                rankData.value = response.data
            }
            loadingState.value = true
        }
    }

    /**
     * Builds the same parameter map as getPerformanceTask but calls a different endpoint and
     * publishes to salesBrieData.
     */
    fun getSalesBrie(
        customerType: Int,
        departmentType: Int,
        rangeType: Int,
        items: Array<String>?,
        startDate: String?,
        endDate: String?
    ) {
        val map = LinkedHashMap<String, Any>()
        if (rangeType > -1) {

            val rangeByType = DateRangeUtils.getRangeByType(rangeType)
            map["startTime"] = rangeByType.first
            map["endTime"] = rangeByType.second
        }
        if (departmentType > -1) {
            map["departmentType"] = departmentType
        }
        if (customerType > -1) {
            map["customerType"] = customerType
        }
        if (items != null) {
            map["items"] = items
        }
        if (startDate != null) {
            map["startTime"] = "$startDate 00:00:00"
        }
        if (endDate != null) {
            map["endTime"] = "$endDate 23:59:59"
        }

        launchOnUI {
            val response = request {
                api.CacheApiClient.getCacheService()
                    .getWorkBenchAggregationsAlt(map)
            }
            if (response.isSuccess) {
                salesBrieData.value = response.data
            }
            loadingState.value = true
        }
    }

    fun hasPermission(perms: String, roleId: Int) {
        launchOnUI {
            val res = request {
                api.CacheApiClient.getCacheService()
                    .hasTodoPermission(perms, roleId)
            }
            // There is no failure branch, so permissionData keeps its last value when the request
            // fails.
            if (res.isSuccess) {
                permissionData.value = res.data
            }
        }
    }

    fun requestUserInfo() {
        launchOnUI {
            val res = request {
                api.CacheApiClient.getCacheService()
                    .getUserInfos()
            }
            if (res.isSuccess) {
                // The user is saved as JSON under "sp_user_info_data" before observers of
                // userInfoData are notified.
                val create =
                    com.google.gson.Gson().toJson(res.data)
                KvStore.put("sp_user_info_data", create)

                userInfoData.value = res.data
                // The flag is true only if call-record upload is enabled, callSwitch and
                // seatSwitch are both 1, and seatExpired is not true; a null seatExpired counts as
                // not expired, while null data makes both switch checks false.
                AppPrefs.apply {
                    setShowAgainAutoRecordPrem(
                        isUploadCallRecordEnabled()
                                && res.data?.callSwitch == 1
                                && res.data?.seatSwitch == 1
                                && !(res.data?.seatExpired ?: false)
                    )
                }
            }

        }
    }

    fun requestLogout() {
        launchOnUI {
            // The logout response is not inspected, so logoutState is set once request returns,
            // whatever the outcome.
            request { api.CacheApiClient.getCacheService().logout() }
            logoutState.value = ""
        }
    }

    fun requestTodo(type: Int) {
        launchOnUI {
            val res = request {
                api.CacheApiClient.getCacheService()
                    .getWaitCount(type)
            }
            if (res.isSuccess) {
                todoData.value = res.data
            } else {
                todoData.value = HashMap()
            }
        }

    }


    fun updateUserInfo(headImg: String) {
        // Every field except headImg comes from the current session user, and the push status and
        // type fields are fixed values. If there is no session user, the map stays empty.
        val map = LinkedHashMap<String, Any>()
        UserSession.getUserInfo()?.let {
            map["userId"] = it.id
            map["headImg"] = headImg
            map["realName"] = it.realName
            map["phone"] = it.phone
            map["loginName"] =  it.loginName.orEmpty()
            map["pushStatus"] = 1
            map["desktopPushStatus"] = 0
            map["type"] = 1
        }

        launchOnUI {
            val res = request { api.CacheApiClient.getCacheService().changeUserInfo(map) }
            // Only success is reported, and updateSuccessState is never set to false here.
            if (res.isSuccess) {
                updateSuccessState.value = true
            }
        }
    }
}
