package com.zendelia.rxk.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.zendelia.rxk.R
import com.zendelia.rxk.ui.other.GuideActivity
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.login.PasswordForgetActivity
import com.zendelia.rxk.dialog.UpdateDialog
import api.CacheApiClient
import kotlinx.coroutines.runBlocking
import com.zendelia.rxk.ui.login.ProtocolActivity
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.other.WelcomeActivity
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.UserSession
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.TestServer.waitUntil

/** 启动路径：从启动页经协议、引导到登录，再进入主页，对着替身服务端走一遍 */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    @Before
    fun startServer() {
        TestServer.baseUrl
    }

    private fun nextStarted(activity: Activity): String? = shadowOf(activity).peekNextStartedActivity()?.component?.className

    /** Waits for the next screen that the activity starts and takes it off the queue. */
    private fun awaitStarted(activity: Activity): String? {
        waitUntil { nextStarted(activity) != null }
        return shadowOf(activity).nextStartedActivity.component?.className
    }

    private fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    @Test
    fun firstRunGoesFromWelcomeThroughConsentAndGuideToLogin() {
        // 全新安装：其他测试在同一进程里留下的首次标记和登录态先清掉
        listOf("SP_FIRST_TIME", "SP_FIRST_AGREEMENT", "sp_login_data", "sp_user_info_data", "SP_LOGIN_USER_TOKEN").forEach(KvStore::remove)
        val welcome = start(WelcomeActivity::class.java)
        assertEquals(ProtocolActivity::class.java.name, awaitStarted(welcome))

        val protocol = start(ProtocolActivity::class.java)
        protocol.findViewById<View>(R.id.tv_sure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // 未勾选协议时不能继续
        assertEquals(null, nextStarted(protocol))
        // 连点防抖：隔一会儿再点
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        protocol.findViewById<CheckBox>(R.id.cb_select).isChecked = true
        protocol.findViewById<View>(R.id.tv_sure).performClick()
        // 同一进程里别的测试留下的页面也会往启动队列里放东西：找协议页启动的引导页
        waitUntil { generateSequence { shadowOf(protocol).nextStartedActivity }.any { it.component?.className == GuideActivity::class.java.name } }
        assertTrue(UserSession.isFirstAgreementAccepted())

        val guide = start(GuideActivity::class.java)
        val pager = guide.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.itemCount)
        pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        guide.findViewById<View>(R.id.tv_step).performClick()
        assertEquals(LoginActivity::class.java.name, awaitStarted(guide))
        assertTrue(!UserSession.isFirstTime())
    }

    /** 短信验证码登录，登录态由应用自己存下 */
    private fun logInBySms() {
        KvStore.put("SP_FIRST_TIME", true)
        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { latestToast() == "获取验证码成功" }

        login.findViewById<EditText>(R.id.et_code).setText("2468")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted(login))
    }

    @Test
    fun smsLoginFetchesTheServerAddressThenLogsInToTheMainScreen() {
        logInBySms()
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun laterRunOffersTheServersNewerVersionThenGoesToTheMainScreenWhenLoggedIn() {
        // 账号密码登录同短信登录存下服务地址与登录态
        listOf("SP_SERVER_PATH", "SP_SOCKET_SERVER_PATH").forEach(KvStore::remove)
        KvStore.put("SP_FIRST_TIME", true)
        val login = accountLoginScreen()
        login.findViewById<EditText>(R.id.et_pwd).setText("rxk123456")
        login.findViewById<View>(R.id.tv_login).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted(login))
        KvStore.put("SP_FIRST_AGREEMENT", true)
        val welcome = start(WelcomeActivity::class.java)
        // 服务端有更高版本时先弹升级框（非强制，可取消）
        waitUntil { welcome.supportFragmentManager.fragments.any { it is UpdateDialog } }
        val dialog = welcome.supportFragmentManager.fragments.filterIsInstance<UpdateDialog>().first().requireView()
        assertEquals("发现新版本(1.0.0)", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        // 取消后按登录态走，已登录进主页
        assertEquals(MainActivity::class.java.name, awaitStarted(welcome))
    }

    @Test
    fun forgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() = runBlocking {
        val screen = start(PasswordForgetActivity::class.java)
        screen.findViewById<EditText>(R.id.et_phone_num).setText("13800000001")
        screen.findViewById<View>(R.id.tv_get_code).performClick()
        waitUntil { latestToast() == "获取验证码成功" }
        screen.findViewById<EditText>(R.id.ed_code).setText("2468")
        screen.findViewById<EditText>(R.id.ed_new_password).setText("abc12345")
        screen.findViewById<EditText>(R.id.ed_confirm_password).setText("abc1234")
        screen.findViewById<View>(R.id.bt_right).performClick()
        assertEquals("两次输入密码不一致", latestToast())

        screen.findViewById<EditText>(R.id.ed_confirm_password).setText("abc12345")
        screen.findViewById<View>(R.id.bt_right).performClick()
        waitUntil { screen.isFinishing }
        assertEquals("密码修改成功，请妥善保管", latestToast())
        val api = CacheApiClient.cacheService
        try {
            assertEquals(1000, api.login(mapOf("account" to "rxkdemo", "password" to "abc12345", "type" to 0)).code)
        } finally {
            api.sendPhoneCode(mapOf("phone" to "13800000001"))
            api.forgetPasswordByCode("13800000001", 2468, "rxk123456")
        }
        Unit
    }

    /** 登录页切到账号密码，填好演示账号、勾上协议 */
    private fun accountLoginScreen(): LoginActivity {
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.tv_change_login).performClick()
        login.findViewById<EditText>(R.id.et_acount).setText("rxkdemo")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        return login
    }

    @Test
    fun accountLoginShowsTheServersMessageOnAWrongPassword() {
        val login = accountLoginScreen()
        login.findViewById<EditText>(R.id.et_pwd).setText("wrong")
        login.findViewById<View>(R.id.tv_login).performClick()
        waitUntil { latestToast()?.contains("密码") == true }
        assertEquals(null, nextStarted(login))

        login.findViewById<EditText>(R.id.et_pwd).setText("rxk123456")
        login.findViewById<View>(R.id.tv_login).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted(login))
    }

    @Test
    fun anEmptyPhoneIsRefusedBeforeAnyRequest() {
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.tv_send).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入手机号", latestToast())
    }
}
