package com.zendelia.rxk.ui.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import api.CacheApiClient
import app.socket.SocketClient
import app.socket.SocketManager
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.main.home.HomeFragment
import com.zendelia.rxk.ui.main.message.fragment.MessageFragment
import com.zendelia.rxk.ui.main.personal.MineFragment
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.UserSession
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

/** 主界面与强制重新登录：真实登录后进入 MainActivity，对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun startServer() {
        TestServer.baseUrl
    }

    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /** 主界面登记在事件总线上，且一开就排队发一串请求：关掉它，等请求做完，免得应答（和吐司）落进下一个测试 */
    @org.junit.After
    fun awaitRequestsDone() {
        opened.forEach { it.pause().stop().destroy() }
        val cache = api.BaseApiClient::class.java.getDeclaredField("serviceCache").apply { isAccessible = true }
            .get(CacheApiClient.instance) as Map<*, *>
        val clients = cache.values.map { (it as retrofit2.Retrofit).callFactory() as okhttp3.OkHttpClient }
        waitUntil { clients.all { it.dispatcher.runningCallsCount() == 0 && it.dispatcher.queuedCallsCount() == 0 } }
    }

    /** 按短信验证码登录（默认方式），返回登录页要打开的主界面 */
    private fun logIn(): Intent {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { latestToast() == "获取验证码成功" }
        login.findViewById<EditText>(R.id.et_code).setText("2468")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return shadowOf(login).nextStartedActivity
    }

    private fun openMain(): MainActivity {
        val intent = logIn()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { opened.add(it) }.get()
    }

    private fun MainActivity.tab(tag: String) = supportFragmentManager.findFragmentByTag(tag)

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun afterLoginTheMainScreenSwitchesBetweenItsThreeTabs() {
        val main = openMain()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.tab("home") is HomeFragment)
        assertTrue(main.tab("home")!!.isVisible)

        main.click(R.id.tv_tab_message)
        assertTrue(main.tab("message") is MessageFragment)
        assertTrue(main.tab("message")!!.isVisible)
        assertTrue(main.tab("home")!!.isHidden)

        main.click(R.id.tv_tab_mine)
        val mine = main.tab("mine")
        assertTrue(mine is MineFragment && mine.isVisible)
        assertEquals("张三", mine!!.requireView().findViewById<TextView>(R.id.tv_name).text.toString())
        assertTrue(main.tab("message")!!.isHidden)

        // 未读数：各组未读之和（种子里 2 + 1；消息页的测试可能已标了一些为已读）
        val unread = runBlocking { CacheApiClient.cacheService.listAllMessageGroups() }.data!!.sumOf { it.notReadCount }
        val badge = main.findViewById<TextView>(R.id.tv_tab_badge)
        waitUntil { badge.text.toString() == unread.toString() && badge.visibility == (if (unread > 0) View.VISIBLE else View.GONE) }
        // 来源列表存到本地，供客户页按来源查找
        waitUntil { OrderPermissions.loadSourceList().size == 2 }
    }

    @Test
    fun aSessionTheServerNoLongerKnowsSendsTheUserBackToLogin() {
        val main = openMain()
        // 会话在服务端结束（如在别处退出）：之后带这个令牌的请求都回 5000
        runBlocking { CacheApiClient.cacheService.logout() }
        main.click(R.id.tv_tab_message)
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertEquals("登录过期，请重新登录", latestToast())
        assertFalse(UserSession.isLoggedIn())
    }

    @Test
    fun aPermissionChangePushedOnTheSocketAsksToLogInAgain() {
        val main = openMain()
        shadowOf(Looper.getMainLooper()).idle()
        // 主界面启动的长连接：把服务端推来的事件交给它注册的监听（不经网络）
        val client = SocketManager::class.java.getDeclaredField("socket\$delegate")
            .apply { isAccessible = true }.get(null).let { (it as Lazy<*>).value as SocketClient }
        val socket = SocketClient::class.java.getDeclaredField("socket")
            .apply { isAccessible = true }.get(client) as io.socket.client.Socket
        socket.listeners("server_push_event_permission_change").forEach { it.call("您的角色已调整，请重新登录") }
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = main.supportFragmentManager.findFragmentByTag("FORCE_LOGIN_DIALOG") as CommonMessageDialog
        val view = dialog.requireView()
        assertEquals("您的角色已调整，请重新登录", view.findViewById<TextView>(R.id.contentText).text.toString())
        assertFalse(UserSession.isLoggedIn())
        assertEquals(null, shadowOf(main).peekNextStartedActivity())

        val close = view.findViewById<TextView>(R.id.closeText)
        assertEquals("重新登录", close.text.toString())
        close.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
