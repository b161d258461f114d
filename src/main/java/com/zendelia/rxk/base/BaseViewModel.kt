/*
 * Gives view models one path for network calls: safeApiCall runs a request block, turns its
 * ResponseBean into an ApiResponse by result code, and sets the shared loading LiveData around the
 * call. Auth-related codes are handled here rather than by the caller, either with a forced
 * re-login dialog or by logging out and opening the login screen on the current activity. The
 * request, requestApi, requestData and requestWithLoading members and the top-level requestApi
 * extension all forward to safeApiCall unchanged. launchOnUI starts work in viewModelScope, while
 * launchOnIO and withIoContext switch to the IO dispatcher inside a running coroutine.
 */
package com.zendelia.rxk.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiErrorParser
import api.ResultCode
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.dialog.LoginType
import com.customer.entity.ApiResponse
import com.customer.entity.ResponseBean
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.util.SafeMutableLiveData
import com.zendelia.rxk.util.UserSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tracker.ActivityTracker

/**
 * 基础 ViewModel
 * <p>
 * 功能说明：
 * 1. 统一处理网络请求的加载状态 (Loading) 和 结果回调。
 * 2. 提供安全的协程调用 API (launchOnUI, launchOnIO)。
 *
 * <p>
 * 使用指南：
 * - 约束：所有与网络交互尽量使用 `[safeApiCall]`函数, 方便数据解析
 * - 约束：不允许手动设置 loading 的值
 */
open class BaseViewModel : ViewModel() {

    /**
     * Written only by safeApiCall, and only when showLoading is true; concurrent calls share it,
     * so the first call to finish sets it back to false.
     */
    val loading = SafeMutableLiveData<Boolean>()

    /**
     * Default onError for every request entry point; blank messages produce no toast.
     */
    private val errorHandler: (String) -> Unit = ShowToastAction

    /**
     * Suspends until block finishes on the IO dispatcher; the block's result is dropped, while
     * withIoContext returns it.
     */
    suspend fun <T> launchOnIO(block: suspend CoroutineScope.() -> T) {
        withContext(Dispatchers.IO) { block() }
    }

    /** 在 IO 线程执行 block 并返回其结果 */
    suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T =
        withContext(Dispatchers.IO) { block() }

    fun launchOnUI(
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Runs in viewModelScope, so the block is cancelled when the view model is cleared.
        viewModelScope.launch { block() }
    }

    suspend fun <T> safeApiCall(
        showLoading: Boolean = true,
        onError: ((String) -> Unit)? = errorHandler,
        block: suspend () -> ResponseBean<T>
    ): ApiResponse<T> {
        // The code starts as CLIENT_ERROR, so an exception thrown before any response leaves that
        // code in the result.
        val returnData = ApiResponse<T>()
        // default
        returnData.code = ResultCode.CLIENT_ERROR.code
        try {
            if (showLoading) loading.value = true
            val response = block()
            // The server code is copied for every response, auth codes included, while isSuccess
            // is set to true only for SUCCESS.
            returnData.code = response.code
            when (response.code) {
                ResultCode.SUCCESS.code -> {
                    returnData.isSuccess = true
                    returnData.data = response.data
                }

                // On any AppCompatActivity other than the login screen, this shows a tagged dialog
                // whose button logs out and opens login, then clears the session at once; the
                // NOT_LOGIN branch checks that tag.
                ResultCode.AUTH_CHANGE.code, ResultCode.PHONE_CHANGE.code -> {
                    val activity = ActivityTracker.instance.currentActivity
                    if (activity !is LoginActivity && activity is AppCompatActivity) {
                        /// 未实现修改手机号操作，先按未登陆处理
                        val dialog = CommonMessageDialog()
                            .setTitle("提示")
                            .setContent(response.msg)
                            .setStyle(LoginType.FORCE_LOGIN)
                            .setClose("重新登录") { UserSession.logoutAndGoToLogin(activity) }

                        dialog.showDialog(activity.supportFragmentManager, "FORCE_LOGIN_DIALOG")
                        // 清理用户数据
                        UserSession.logout()
                    }
                }

                // Toasts and redirects to login unless the forced-login dialog is already on this
                // activity; neither auth branch calls onError.
                ResultCode.NOT_LOGIN.code, ResultCode.AUTH_ERROR.code -> {
                    val activity = ActivityTracker.instance.currentActivity
                    if (activity !is LoginActivity && activity is AppCompatActivity) {
                        val fragment =
                            activity.supportFragmentManager.findFragmentByTag("FORCE_LOGIN_DIALOG")
                        // 避免重复弹出后登录
                        if (fragment == null) {
                            ToastUtils.showLong("登录过期，请重新登录")
                            UserSession.logoutAndGoToLogin(activity)
                        }
                    }
                }

                else -> {
                    onError?.invoke(response.msg)
                    returnData.isSuccess = false
                }
            }

            // The message is kept for every code, including success.
            returnData.msg = response.msg
        } catch (e: CancellationException) {
            // Rethrown so that cancellation still propagates instead of being reported as a
            // network error.
            throw e
        } catch (e: Exception) {
            // Any other exception yields the parsed message with the CLIENT_ERROR code; nothing is
            // thrown to the caller.
            val errorMessage = ApiErrorParser.parse(e)
            onError?.invoke(errorMessage)
            returnData.msg = errorMessage
            e.printStackTrace()
        } finally {
            // Runs on success, failure and cancellation alike, so loading is always reset when it
            // was set.
            if (showLoading) loading.value = false
        }
        return returnData
    }

    /** 子类以这些名字调用同一个 [safeApiCall] */
    suspend fun <T> request(
        showLoading: Boolean = true,
        onError: ((String) -> Unit)? = errorHandler,
        block: suspend () -> ResponseBean<T>
    ): ApiResponse<T> = safeApiCall(showLoading, onError, block)

    suspend fun <T> requestApi(
        showLoading: Boolean = true,
        onError: ((String) -> Unit)? = errorHandler,
        block: suspend () -> ResponseBean<T>
    ): ApiResponse<T> = safeApiCall(showLoading, onError, block)

    suspend fun <T> requestData(
        showLoading: Boolean = true,
        onError: ((String) -> Unit)? = errorHandler,
        block: suspend () -> ResponseBean<T>
    ): ApiResponse<T> = safeApiCall(showLoading, onError, block)

    suspend fun <T> requestWithLoading(
        showLoading: Boolean = true,
        onError: ((String) -> Unit)? = errorHandler,
        block: suspend () -> ResponseBean<T>
    ): ApiResponse<T> = safeApiCall(showLoading, onError, block)
}

/** 供以 com.zendelia.rxk.base.requestApi 导入的调用方使用，交给同名成员 */
suspend fun <T> BaseViewModel.requestApi(
    showLoading: Boolean = true,
    onError: ((String) -> Unit)? = ShowToastAction,
    block: suspend () -> ResponseBean<T>
): ApiResponse<T> = requestApi(showLoading, onError, block)
