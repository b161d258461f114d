/*
 * Reads login state from KvStore. Login data and user info are stored as JSON and parsed with Gson
 * on every call, and the token and server path are plain strings. The user id taken from stored
 * user info is the suffix that other stores use for per-user keys. logout shuts down SIP and
 * socket connections, clears the menu cache and the per-user chart guide flag, then deletes the
 * login keys. The property accessors at the end delegate to the same functions.
 */
package com.zendelia.rxk.util

import android.content.Context
import android.content.Intent
import app.socket.SocketManager
import app.util.orEmpty
import auth.MenuAuthCache
import com.google.gson.Gson
import com.customer.entity.LoginBean
import com.customer.entity.UserInfo
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.main.home.SipCallManager

/**
 * 用户会话管理工具类
 * 管理用户登录状态、Token存储
 */
object UserSession {

    // ====================== 用户登录相关 ======================
    /**
     * 获取当前登录用户ID（用于MMKV隔离，无用户则返回-1）
     */
    @JvmStatic
    fun getCurrentUserId(): Long {
        // With no stored user info this is -1; a stored id is widened to Long.
        return (getUserInfo()?.id ?: -1).toLong()
    }

    /**
     * 判断是否为首次登录
     */
    @JvmStatic
    fun isFirstTime(): Boolean = KvStore.getBoolean("SP_FIRST_TIME") == false
    @JvmStatic
    fun isFirstAgreementAccepted(): Boolean = KvStore.getBoolean("SP_FIRST_AGREEMENT") == true
    fun logout() {
        SipCallManager.instance.release()
        SocketManager.stop()
        // The guide flag is cleared while user info still exists, so the key still has the
        // outgoing user's id. Removing user info first would clear the -1 key instead.
        MenuAuthCache.saveMenus(null)
        // 登出时移除首页折线图引导标记（避免影响下次登录）
        CallDataStore.setHomeLineChartGuideShown(false)
        KvStore.remove("sp_login_data")
        KvStore.remove("sp_user_info_data")
        KvStore.remove("SP_LOGIN_USER_TOKEN")
    }
    // ====================== 用户信息 ======================
    /**
     * 获取用户登录数据
     */
    @JvmStatic
    fun getLoginData(): LoginBean? = Gson().fromJson(KvStore.getString("sp_login_data"), LoginBean::class.java)

    @JvmStatic
    fun getUserInfo(): UserInfo? = Gson().fromJson(KvStore.getString("sp_user_info_data"), UserInfo::class.java)

    /**
     * Missing user info and a parentId of zero or below both count as a root account.
     */
    fun isRootAccount(): Boolean = (getUserInfo()?.parentId ?: -1) <= 0

    // ====================== 会话校验 ======================
    /**
     * 判断用户是否已登录（Token、登录数据、服务器地址均有效）
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = try {
        val serverPath = KvStore.getString("SP_SOCKET_SERVER_PATH").orEmpty()
        val token = getLoginToken()
        // The token, login data and server path must all be present. Any exception, such as one
        // from parsing the login JSON, is reported as logged out.
        !token.isNullOrBlank() && getLoginData() != null && serverPath.isNotBlank()
    } catch (e: Exception) {
        false
    }

    /**
     * 退出登录并跳转到登录页
     */
    fun logoutAndGoToLogin(context: Context?) {
        logout()
        // 跳转到登录页（清除任务栈）
        val intent = Intent(context, LoginActivity::class.java).apply {
            // NEW_TASK lets a non-Activity context start the login screen. CLEAR_TASK removes the
            // existing back stack, so Back cannot return to the logged-in screens.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // With a null context the user is still logged out, but no navigation happens.
        context?.startActivity(intent)
    }

    /**
     * 获取登录Token
     */
    fun getLoginToken(): String? = KvStore.getString("SP_LOGIN_USER_TOKEN")

    // ====================== 引导状态相关 ======================
    /**
     * 标记客户列表引导已显示
     */
    fun setCustomerGuideShown(userId: Int) = KvStore.put("SP_GUIDE_CUSTOMER_$userId", true)

    /**
     * The elvis operator gives false when KvStore returns null.
     */
    fun isCustomerGuideShown(userId: Int): Boolean = KvStore.getBoolean("SP_GUIDE_CUSTOMER_$userId") ?: false
    fun setLoginToken(token: String) {
        KvStore.put("SP_LOGIN_USER_TOKEN", token)
    }

    // ====================== 以属性形式读取的调用处 ======================
    val currentUserId: Long
        /**
         * This getter and the ones below call their functions on every access, so each read parses
         * KvStore again.
         */
        @JvmName("currentUserIdValue") get() = getCurrentUserId()

    val userId: Long
        @JvmName("userIdValue") get() = getCurrentUserId()

    fun getUserId(): Long = getCurrentUserId()

    val userInfo: UserInfo?
        @JvmName("userInfoValue") get() = getUserInfo()

    val loginData: LoginBean?
        @JvmName("loginDataValue") get() = getLoginData()

    var loginToken: String?
        @JvmName("loginTokenValue") get() = getLoginToken()
        @JvmName("loginTokenUpdate") set(value) = setLoginToken(value.orEmpty())

    /** 长连接鉴权用的即登录 Token */
    val authorization: String
        get() = getLoginToken().orEmpty()
}
