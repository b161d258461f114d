package com.zendelia.rxk.base

import android.content.Intent
import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.main.personal.setting.CallRecordSetting
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.widget.PersonalInfoView
import java.net.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** BaseViewModel.safeApiCall 按服务端返回码分流：成功给数据，未登录回登录页，异常转成可读提示 */
@RunWith(RobolectricTestRunner::class)
class SafeApiCallTest {

    @Before
    fun startServer() {
        TestServer.baseUrl
    }

    private fun logIn() = runBlocking {
        val api = CacheApiClient.cacheService
        api.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c"))
        assertEquals(1000, api.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1)).code)
    }

    @Test
    fun aScreenOpenedWithoutASessionToastsAndGoesBackToLogin() {
        UserSession.loginToken = null
        val screen = Robolectric.buildActivity(CallRecordSetting::class.java).setup().get()
        // 服务端回 5000：提示登录过期，清栈回登录页
        waitUntil { latestToast() == "登录过期，请重新登录" }
        val next = generateSequence { shadowOf(screen).nextStartedActivity }
            .first { it.component?.className == LoginActivity::class.java.name }
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        assertTrue(UserSession.getLoginToken().isNullOrEmpty())
    }

    @Test
    fun aSuccessfulCallHandsItsDataToTheScreen() {
        logIn()
        val screen = Robolectric.buildActivity(CallRecordSetting::class.java).setup().get()
        // 种子里录音上传为 1、WiFi 自动上传为 0
        waitUntil { screen.findViewById<PersonalInfoView>(R.id.lyRecordPerm).isChecked() }
        assertFalse(screen.findViewById<PersonalInfoView>(R.id.lyAutoUpload).isChecked())
        assertFalse(screen.viewModel.loading.value!!)
    }

    @Test
    fun aScreenClosedWhileItsRequestRunsShowsNoToast() {
        logIn()
        // 请求还没回来页面就关了：请求随页面取消，不提示
        Robolectric.buildActivity(CallRecordSetting::class.java).setup().pause().stop().destroy()
        TestServer.awaitRequestsDone()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, latestToast())
    }

    @Test
    fun anExceptionBecomesTheParsersMessage() = runBlocking {
        val vm = BaseViewModel()
        val result = vm.safeApiCall<Any> { throw SocketTimeoutException() }
        assertFalse(result.isSuccess)
        assertEquals("网络请求超时，请稍后重试", result.msg)
        assertEquals("网络请求超时，请稍后重试", latestToast())
        assertFalse(vm.loading.value!!)
        // 传 null 时不提示，但仍返回失败与服务端的消息
        val silent = vm.safeApiCall<Any>(onError = null) { ResponseBean(code = 2000, msg = "业务异常") }
        assertFalse(silent.isSuccess)
        assertEquals("业务异常", silent.msg)
        assertEquals("网络请求超时，请稍后重试", latestToast())
    }
}
