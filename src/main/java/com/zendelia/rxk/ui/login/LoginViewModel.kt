/*
 * Login screen view model that starts each request with launchOnUI, wraps one
 * CacheApiClient.cacheService call in safeApiCall, and publishes the result to a LiveData the
 * screen observes. The service-address and version checks pass false to safeApiCall, and the other
 * calls use its default. User info is also saved to KvStore, and role menus go to
 * MenuPermissionBuilder before menuLoaded reports. None of these methods depends on another here,
 * so the caller chooses the order.
 */
package com.zendelia.rxk.ui.login

import androidx.lifecycle.MutableLiveData
import auth.MenuPermissionBuilder
import api.CacheApiClient
import app.message.ApiConfig
import com.customer.entity.AppVersion
import com.customer.entity.LoginBean
import com.customer.entity.ServerConfig
import com.customer.entity.UserInfo
import com.google.gson.Gson
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.SafeMutableLiveData

class LoginViewModel : BaseViewModel() {

    /**
     * Set only when the call succeeds with non-null data, so a failure leaves the old value and
     * observers hear nothing.
     */
    val serviceAddr = MutableLiveData<ServerConfig>()

    /**
     * Holds the whole successful response object, not its data.
     */
    val codeResult = MutableLiveData<Any>()

    val loginResult = MutableLiveData<LoginBean>()

    val userInfo = MutableLiveData<UserInfo>()

    /**
     * True once MenuPermissionBuilder has built permissions from the response, false on any
     * unsuccessful response.
     */
    val menuLoaded = MutableLiveData<Boolean>()


    /**
     * 获取服务地址
     */
    fun fetchServiceAddr(phone: String) {
        launchOnUI {
            val response = safeApiCall(false) {
                // The full URL is built from ApiConfig.baseUrl, so this request follows whatever
                // base address that config holds.
                CacheApiClient.cacheService
                    .queryByUrlAndPhone("${ApiConfig.baseUrl}web/youka/user-info/getServiceAddr",
                        phone
                    )
            }
            if (response.isSuccess) {
                response.data?.let {
                    serviceAddr.value = it
                }
            }

        }
    }

    /**
     * 请求验证码
     */
    fun requestCode(phone: String) {
        val params = LinkedHashMap<String, Any>()
        params["phone"] = phone
        params["channel"] = "YOUR_CHANNEL_ID"
        launchOnUI {
            val response = safeApiCall {
                CacheApiClient.cacheService.sendPhoneCode(params)
            }
            if (response.isSuccess){
                codeResult.value = response
            }
        }
    }

    /**
     * 请求用户信息
     */
    fun requestUserInfo() {
        launchOnUI {
            val response = safeApiCall {
                CacheApiClient.cacheService
                    .getUserInfos()
            }
            if (response.isSuccess) {
                // Saved before the LiveData update, so observers can already read it from KvStore;
                // null data is written by Gson as the text null.
                KvStore.put("sp_user_info_data", Gson().toJson(response.data))
                userInfo.value = response.data
            }
        }

    }

    /**
     * 账号登录
     */
    fun requestLoginByAccount(loginName: String, password: String, loginType: Int) {
        val params = LinkedHashMap<String, Any>()
        params["account"] = loginName
        params["password"] = password
        // Type 0 marks account login; the phone login sends type 1 to the same login endpoint and
        // result.
        params["type"] = 0
        launchOnUI {
            val response = safeApiCall {
                CacheApiClient.cacheService.login(params)
            }
            if (response.isSuccess) {
                loginResult.value = response.data

            }
        }

    }

    /**
     * 手机验证码登录
     */
    fun requestLoginByPhone(phone: String, code: String, loginType: Int) {
        val params = LinkedHashMap<String, Any>()
        params["account"] = phone
        params["code"] = code
        params["type"] = 1
        launchOnUI {
            val response = safeApiCall {
                CacheApiClient.cacheService.login(params)
            }
            if (response.isSuccess) {
                loginResult.value = response.data

            }
        }

    }

    /**
     * 获取角色菜单权限
     */
    fun requestMenusRole(roleId: Int) {
        launchOnUI {
            val response = safeApiCall {
                CacheApiClient.cacheService.getOrganMenuList(roleId)
            }
            if (response.isSuccess) {
                // Permissions are built first so anything reacting to true finds them ready.
                MenuPermissionBuilder.build(response.data)
                menuLoaded.value = true
            }else{
                menuLoaded.value = false
            }

        }
    }

    /**
     * 检查版本更新
     */
    fun checkUpdate(versionCode:Int) {
        launchOnUI {
            val response = safeApiCall(false) {
                CacheApiClient.cacheService.getAppUpdate("${ApiConfig.baseUrl}web/youka/saas_app_version/version",
                    0,versionCode)
            }
            // Null is posted on failure or empty data so an observer always gets an answer.
            if (response.isSuccess&&response.data!=null) {
                versionInfo.value = response.data
            }else{
                versionInfo.value = null
            }
        }
    }

    /**
     * Initialized during construction, before any coroutine from checkUpdate can write to it.
     */
    val versionInfo = SafeMutableLiveData<AppVersion>()
}
