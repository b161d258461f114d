package app.socket

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import api.CacheApiClient
import app.message.ApiConfig
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.other.WelcomeActivity
import com.zendelia.rxk.dialog.UpdateDialog
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.UserSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.SocketStandIn
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** 长连接、电脑端拨号、电脑端关联客户与强制重新登录：对着本机的 socket.io 替身 */
@RunWith(RobolectricTestRunner::class)
class SocketChannelTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private var main: ActivityController<MainActivity>? = null

    @Before
    fun startServers() {
        TestServer.baseUrl
        // 登录时服务地址接口把它作为 socketUrl 交给应用保存
        SocketStandIn.start()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_CALL_LOG, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(java.io.File(app.cacheDir, "sdcard").path)
        runBlocking {
            CacheApiClient.cacheService.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c"))
            CacheApiClient.cacheService.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1))
            // 电脑端拨号走本机号码
            CacheApiClient.cacheService.queryOrUpdateCallType(mapOf("callType" to 3, "popWindow" to 0))
        }
    }

    @After
    fun stopServers() {
        main?.pause()?.stop()?.destroy()
        SocketManager.stop()
        SocketStandIn.stop()
    }

    /** 按账号密码登录后打开主界面（它连上登录时存下的长连接地址） */
    private fun openMain(): MainActivity {
        com.zendelia.rxk.util.KvStore.remove("SP_SOCKET_SERVER_PATH")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_change_login).performClick()
        login.findViewById<EditText>(R.id.et_acount).setText("rxkdemo")
        login.findViewById<EditText>(R.id.et_pwd).setText("rxk123456")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        return main!!.get()
    }

    private fun decrypt(key: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(ApiConfig.getAesKey().toByteArray(), "AES"), IvParameterSpec(ApiConfig.getAesIv().toByteArray()))
        return String(cipher.doFinal(Base64.getMimeDecoder().decode(key.removePrefix("enc-"))))
    }

    @Test
    fun theMainScreenConnectsWithItsKeyAndAPcDialRequestDialsAndLinksTheCall() {
        openMain()
        // 连上：带加密的登录令牌，连上即发心跳
        waitUntil { SocketStandIn.clients() == 1 && "heart" in SocketStandIn.received }
        assertEquals(UserSession.authorization, decrypt(SocketStandIn.keys.single()))

        // 电脑端呼起手机拨打客户郑十
        SocketStandIn.push("evoke_mobile_phone_dial_event",
            """{"customerId":604,"plaintextPhone":"13700000007","tableType":10,"bizType":1,"ticket":"T-1","gcId":"gc-pc"}""")
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        assertEquals("tel:13700000007", shadowOf(app).nextStartedActivity.dataString)
        val record = CallDataStore.getLocalCallRecords()!!.last()
        assertEquals("13700000007", record.linkNumber)

        // 电脑端把这通电话关联到客户孙七（605）
        SocketStandIn.push("evoke_mobile_phone_rc_relate_customer_action",
            """{"objectId":605,"localDialId":${record.callId},"bizType":1,"dataType":1}""")
        waitUntil { CallDataStore.getLocalCallRecords()!!.first { it.callId == record.callId }.customerId == 605 }
    }

    @Test
    fun aRelaunchKeepsOneConnectionAndLoggingInAgainLeavesNone() {
        openMain()
        waitUntil { SocketStandIn.clients() == 1 }
        // 返回关掉主界面，同一进程里再从启动页打开应用
        main!!.pause().stop().destroy()
        listOf("SP_FIRST_TIME", "SP_FIRST_AGREEMENT").forEach { com.zendelia.rxk.util.KvStore.put(it, true) }
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        waitUntil { welcome.supportFragmentManager.fragments.any { it is UpdateDialog } }
        welcome.supportFragmentManager.fragments.filterIsInstance<UpdateDialog>().first().requireView().findViewById<View>(R.id.tv_cancel).performClick()
        waitUntil { shadowOf(welcome).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup()
        waitUntil { SocketStandIn.keys.size == 2 && SocketStandIn.clients() == 1 }

        // 权限变更只弹一次重新登录；点了之后不留连接
        SocketStandIn.push("server_push_event_permission_change", "权限已变更")
        val fm = main!!.get().supportFragmentManager
        waitUntil { fm.findFragmentByTag("FORCE_LOGIN_DIALOG") != null }
        assertEquals(1, fm.fragments.count { it.tag == "FORCE_LOGIN_DIALOG" })
        (fm.findFragmentByTag("FORCE_LOGIN_DIALOG") as CommonMessageDialog).requireView().findViewById<View>(R.id.closeText).performClick()
        waitUntil { SocketStandIn.clients() == 0 }
    }

    @Test
    fun aSeatSwitchPushedOnTheChannelAsksToLogInAgain() {
        val screen = openMain()
        waitUntil { SocketStandIn.clients() == 1 }
        SocketStandIn.push("event_change_seat_switch", "")
        waitUntil { screen.supportFragmentManager.findFragmentByTag("FORCE_LOGIN_DIALOG") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("FORCE_LOGIN_DIALOG") as CommonMessageDialog
        Looper.getMainLooper().let { shadowOf(it).idle() }
        assertEquals("您的账号权限已发生变化，请重新登录!", dialog.requireView().findViewById<TextView>(R.id.contentText).text.toString())
        assertFalse(UserSession.isLoggedIn())
    }
}
