package com.zendelia.rxk.ui.main.personal

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import api.CacheApiClient
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.main.personal.setting.AcountSettingActivity
import com.zendelia.rxk.ui.main.personal.setting.BindPhoneNumActivity
import com.zendelia.rxk.ui.main.personal.setting.PasswordResetActivity
import com.zendelia.rxk.ui.main.personal.setting.PushSettingActivity
import com.zendelia.rxk.ui.main.personal.setting.SettingActivity
import com.zendelia.rxk.dialog.UpdateDialog
import com.zendelia.rxk.ui.other.InteractionActivity
import com.zendelia.rxk.util.UserSession
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.ui.public_.ImageChooseFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.RxkServer
import java.time.Duration
import android.os.Build
import android.os.Environment
import android.telephony.SubscriptionManager
import app.message.AppPrefs
import com.google.gson.Gson
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.InputDialogFragment
import com.zendelia.rxk.ui.main.personal.setting.CallAudioBrowserActivity
import com.zendelia.rxk.ui.main.personal.setting.CallRecordSetting
import com.zendelia.rxk.ui.main.personal.setting.DefaultSimCardActivity
import com.zendelia.rxk.ui.main.personal.setting.RecordPremissGuideActivity
import com.zendelia.rxk.ui.main.personal.setting.WaitUploadRecordActivity
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.widget.PersonalInfoView
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import java.io.File

/** 我的、账号、推送设置、通话录音设置、拨号设置：对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class MeScreensTest {

    private val api get() = CacheApiClient.cacheService
    private val phone = "13800000001"

    @Before
    fun startServer() {
        TestServer.baseUrl
    }

    private fun views(v: View?): List<View> =
        listOfNotNull(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun named(root: View?, text: String) = views(root).filterIsInstance<TextView>().first { it.text.toString() == text }

    private fun started(activity: Activity): Intent {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** 短信验证码登录，回登录页要打开的主界面 */
    private fun logIn(account: String = phone): MainActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(account)
        login.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { latestToast() == "获取验证码成功" }
        login.findViewById<EditText>(R.id.et_code).setText(RxkServer.lastCode(account))
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        return Robolectric.buildActivity(MainActivity::class.java, started(login)).also { opened += it }.setup().get()
    }

    /** 账号设置页的一行打开的页面 */
    private fun <T : Activity> fromAccountSettings(row: Int, cls: Class<T>): T {
        val account = Robolectric.buildActivity(AcountSettingActivity::class.java).also { opened += it }.setup().get()
        account.findViewById<View>(row).performClick()
        val intent = started(account)
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()
    }

    /** 页面的"获取验证码"，回发到原手机号上的验证码 */
    private fun Activity.requestCode(): String {
        findViewById<View>(R.id.tv_get_code).performClick()
        waitUntil { latestToast() == "获取验证码成功" }
        return RxkServer.lastCode(phone)!!
    }

    @Test
    fun theProfileTabShowsTheUserChangesTheAvatarAndLogsOut() {
        val main = logIn()
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mine = main.supportFragmentManager.findFragmentByTag("mine")!!.requireView()
        waitUntil { mine.findViewById<TextView>(R.id.tv_name).text.toString() == "张三" }
        assertEquals("销售一部-销售", mine.findViewById<TextView>(R.id.tv_description).text.toString())
        assertEquals("演示机构", mine.findViewById<TextView>(R.id.tv_organName).text.toString())

        // 主界面开头的请求都回来了（晚到的用户资料会盖过新头像）
        TestServer.awaitRequestsDone()
        // 换头像：选图（已授权读取存储）→ 传到服务端 → 用服务端给的地址改用户资料
        shadowOf(main.application).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        mine.findViewById<View>(R.id.user_head).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = mine.let { main.supportFragmentManager.findFragmentByTag("mine")!!.childFragmentManager.findFragmentByTag(ImageChooseFragment.TAG)!! }
        val options = chooser.childFragmentManager.fragments.filterIsInstance<OptionSelectDialog<*>>().single()
        val list = options.requireView().findViewById<RecyclerView>(R.id.optionRecyclerView)
        waitUntil { views(list).filterIsInstance<TextView>().any { it.text.toString() == "选择图片" } }
        (0 until list.childCount).map(list::getChildAt).first { v -> views(v).filterIsInstance<TextView>().any { it.text.toString() == "选择图片" } }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // 相册是选择器自己的页面
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", started(main).component?.className)
        val file = java.io.File(main.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia.generateLocalMedia(file.absolutePath, "image/png").apply { realPath = file.absolutePath }))
        waitUntil { RxkServer.lastRequest("user-info/changeUserInfo") != null }
        val head = RxkServer.lastRequest("user-info/changeUserInfo")!!.get("headImg").asString
        assertTrue(head, head.contains("/files/"))
        waitUntil { UserSession.getUserInfo()?.headImg == head }
        assertEquals(head, runBlocking { api.getUserInfos() }.data!!.headImg)

        // 退出登录：确认后服务端会话结束，回到登录页
        mine.findViewById<View>(R.id.tv_logout).performClick()
        named(ShadowDialog.getLatestDialog().window!!.decorView, "退出").performClick()
        assertEquals(LoginActivity::class.java.name, started(main).component?.className)
        assertFalse(UserSession.isLoggedIn())
        assertEquals(5000, runBlocking { api.getUserInfos() }.code)
    }

    /** 用这个号码经短信登录（接口），再凭发到它的验证码做 block */
    private fun <T> withSmsSession(account: String, block: suspend (Int) -> T): T = runBlocking {
        api.sendPhoneCode(mapOf("phone" to account, "channel" to "c"))
        api.login(mapOf("account" to account, "code" to RxkServer.lastCode(account), "type" to 1))
        api.sendPhoneCode(mapOf("phone" to account, "channel" to "c"))
        block(RxkServer.lastCode(account)!!.toInt())
    }

    @Test
    fun thePasswordIsChangedWithAnSmsCodeAndTheNewOneLogsIn() = try {
        logIn()
        val screen = fromAccountSettings(R.id.ll_password, PasswordResetActivity::class.java)
        assertEquals(phone, screen.findViewById<TextView>(R.id.tv_phone_num).text.toString())
        val code = screen.requestCode()
        screen.findViewById<EditText>(R.id.ed_code).setText(code)
        screen.findViewById<EditText>(R.id.ed_new_password).setText("new12345")
        screen.findViewById<EditText>(R.id.ed_confirm_password).setText("new12345")
        screen.findViewById<View>(R.id.bt_right).performClick()
        waitUntil { TestServer.toasted("修改密码成功,请重新登录") }
        assertEquals(LoginActivity::class.java.name, started(screen).component?.className)
        assertEquals(1000, runBlocking { api.login(mapOf("account" to "rxkdemo", "password" to "new12345", "type" to 2)).code })
    } finally {
        // 改回种子里的密码，后面的测试照旧登录
        withSmsSession(phone) { api.changePasswordByCode(it, "rxk123456") }
    }

    @Test
    fun aNewPhoneIsBoundWithTheCodeSentToTheOldOneAndThenLogsIn() = try {
        logIn()
        val screen = fromAccountSettings(R.id.ll_bind_phone, BindPhoneNumActivity::class.java)
        val code = screen.requestCode()
        screen.findViewById<EditText>(R.id.ed_new_phone).setText("13800000009")
        // 验证码不对：不换绑，页面不关
        screen.findViewById<EditText>(R.id.ed_code).setText(((code.toInt() + 1) % 10000).toString())
        screen.findViewById<View>(R.id.bt_right).performClick()
        waitUntil { RxkServer.lastRequest("user-info/updateUserPhoneForSaaS") != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(screen.isFinishing)
        // 重新获取再提交
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        screen.findViewById<EditText>(R.id.ed_code).setText(screen.requestCode())
        screen.findViewById<View>(R.id.bt_right).performClick()
        // 服务端换了号：新号码能收验证码，原号码不再是账号
        waitUntil { runBlocking { api.sendPhoneCode(mapOf("phone" to "13800000009", "channel" to "c")) }.code == 1000 }
        assertTrue(runBlocking { api.sendPhoneCode(mapOf("phone" to phone, "channel" to "c")) }.code != 1000)
        // 页面收到换绑结果：退出登录，回登录页并清掉任务里的页面（主界面、账号设置、换绑页），它们不再发请求
        waitUntil { !UserSession.isLoggedIn() }
        assertEquals(LoginActivity::class.java.name, started(screen).component?.className)
        closeScreens()
        TestServer.awaitRequestsDone()
        // 新手机号能登录
        logIn("13800000009")
        assertTrue(UserSession.isLoggedIn())
    } finally {
        // 换回种子里的号码，后面的测试照旧登录
        if (runBlocking { api.sendPhoneCode(mapOf("phone" to "13800000009", "channel" to "c")) }.code == 1000) {
            withSmsSession("13800000009") { api.updateUserPhoneForSaas(phone, it) }
        }
    }

    @Test
    fun theSettingsHubOffersTheUpdateTheAgreementsCacheAndDeletionNotice() {
        val main = logIn()
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mine = main.supportFragmentManager.findFragmentByTag("mine")!!.requireView()
        // 联系我们
        mine.findViewById<View>(R.id.tv_contact).performClick()
        assertEquals(ContactUsActivity::class.java.name, started(main).component?.className)
        mine.findViewById<View>(R.id.tv_setting).performClick()
        val screen = Robolectric.buildActivity(SettingActivity::class.java, started(main)).setup().get()
        // 服务端有更高版本：版本行显示它，点"关于我们"弹出升级
        waitUntil { screen.findViewById<TextView>(R.id.tv_version).text.toString() == "版本号 1.0.0" }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_force).visibility)
        screen.findViewById<View>(R.id.ll_about).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is UpdateDialog })
        // 用户协议：地址取自系统参数
        screen.findViewById<View>(R.id.tv_user_register).performClick()
        var agreement = started(screen)
        while (agreement.component?.className != InteractionActivity::class.java.name) agreement = started(screen)
        assertEquals("https://agreement.example/sassUserRegisterProtocol.html", agreement.extras!!.getString("url"))
        // 清除缓存、注销说明
        screen.findViewById<View>(R.id.ll_clear_cache).performClick()
        assertEquals("清理成功", latestToast())
        screen.findViewById<View>(R.id.tv_destroy).performClick()
        assertTrue(views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().any { it.text.startsWith("请联系您企业的系统管理员") })
        // 没有更高版本时"关于我们"打开的关于页：版本号是应用的版本名
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).also { opened += it }.setup().get()
        assertEquals("版本号V0.9.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun pushSettingsShowTheServersSwitchesAndSaveAChange() {
        logIn()
        val screen = Robolectric.buildActivity(PushSettingActivity::class.java).setup().get()
        val schedule = screen.findViewById<View>(R.id.view_schedule)
        fun checked(id: Int) = screen.findViewById<com.zendelia.rxk.widget.PersonalInfoView>(id).isChecked
        waitUntil { checked(R.id.view_customer) }
        assertFalse(checked(R.id.view_schedule))
        // 打开日程通知：存到服务端，再进来仍是开的
        views(schedule).first { it.id == R.id.checkBox }.performClick()
        waitUntil { RxkServer.lastRequest("push-config/save")?.get("enableScheduleNotice")?.asString == "1" }
        val again = Robolectric.buildActivity(PushSettingActivity::class.java).setup().get()
        waitUntil { again.findViewById<com.zendelia.rxk.widget.PersonalInfoView>(R.id.view_schedule).isChecked }
    }

    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closeScreens() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** from 打开的 cls 页面（跳过同时发出的别的 intent） */
    private fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        var intent = started(from)
        while (intent.component?.className != cls.name) intent = started(from)
        return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
    }

    private fun Activity.row(id: Int) = findViewById<PersonalInfoView>(id)

    /** 页面上 tag 这个确认框点"确认" */
    private fun androidx.fragment.app.FragmentActivity.confirm(tag: String) {
        waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(R.id.confirmText).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** 接口登录（同登录页），本地存的用户资料按会员（userType 200） */
    private fun logInAsVip() = runBlocking {
        api.sendPhoneCode(mapOf("phone" to phone, "channel" to "c"))
        api.login(mapOf("account" to phone, "code" to RxkServer.lastCode(phone), "type" to 1))
        KvStore.put("sp_user_info_data", Gson().toJsonTree(api.getUserInfos().data).asJsonObject.apply { addProperty("userType", 200) }.toString())
    }

    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().also { opened += it }.get()

    @Test
    fun recordSettingsSaveTheSwitchesGuideThePermissionAndChooseTheRecordingsFolder() = try {
        logInAsVip()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // 外部存储（Environment.isExternalStorageManager 查的第一个外部目录）
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(File(app.cacheDir, "sdcard").path)
        // 还没给"所有文件访问"
        shadowOf(app.getSystemService(android.app.AppOpsManager::class.java)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            android.os.Process.myUid(), app.packageName, android.app.AppOpsManager.MODE_ERRORED)
        val hub = settings()
        hub.findViewById<View>(R.id.layoutRecord).performClick()
        val screen = open(hub, CallRecordSetting::class.java)
        waitUntil { screen.row(R.id.lyRecordPerm).isChecked() }
        // WiFi 下自动上传：开关跟着服务端存下的值
        screen.row(R.id.lyAutoUpload).findViewById<View>(R.id.checkBox).performClick()
        waitUntil { screen.row(R.id.lyAutoUpload).isChecked() }
        assertTrue(AppPrefs.isWifiCallRecordEnabled())
        // 关掉再开上传录音：还没有录音目录，先同意上传授权，再提示打开自动录音（去文件访问设置）
        screen.row(R.id.lyRecordPerm).findViewById<View>(R.id.checkBox).performClick()
        waitUntil { !screen.row(R.id.lyRecordPerm).isChecked() }
        screen.row(R.id.lyRecordPerm).findViewById<View>(R.id.checkBox).performClick()
        screen.confirm("uploadRecordDialog")
        waitUntil { screen.row(R.id.lyRecordPerm).isChecked() }
        screen.confirm("recordPremDialog")
        waitUntil { generateSequence { shadowOf(screen).nextStartedActivity }.any { it.action == android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION } }
        val saved = runBlocking { api.getDefaultUserInfoConfig(emptyMap()) }.data!!["configJsonStr"] as Map<*, *>
        assertEquals(listOf(1.0, 1.0), listOf(saved["uploadRecording"], saved["allowAutoUploadByWifi"]).map { (it as Number).toDouble() })
        // 录音开启指引的三步
        screen.row(R.id.lyPermGuide).performClick()
        val guide = open(screen, RecordPremissGuideActivity::class.java)
        assertTrue(guide.findViewById<TextView>(R.id.tv_step3_title).text.contains("通话自动录音"))
        assertTrue(guide.findViewById<TextView>(R.id.tv_step2_title).text.startsWith("找到通话录音"))
        // 选录音文件夹：从服务端给的目录开始，经路径回到根目录，进 Music/Calls 选它
        val root = Environment.getExternalStorageDirectory()
        File(root, "Recordings/Call/13900000001.amr").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        File(root, "Music/Calls").mkdirs()
        screen.row(R.id.audioFolderView).performClick()
        val browser = open(screen, CallAudioBrowserActivity::class.java)
        fun names() = browser.adapter!!.data.map { it.name }
        waitUntil { names() == listOf("13900000001.amr") }
        val crumbs = browser.findViewById<RecyclerView>(R.id.contentContainerLayout)
        waitUntil { crumbs.childCount == 3 }
        crumbs.getChildAt(0).performClick()
        fun enter(name: String) {
            waitUntil { name in names() }
            val list = browser.findViewById<RecyclerView>(R.id.recyclerView)
            waitUntil { list.childCount == names().size }
            list.getChildAt(names().indexOf(name)).findViewById<View>(R.id.tv_file_name).performClick()
        }
        enter("Music")
        enter("Calls")
        browser.findViewById<View>(R.id.rightText).performClick()
        waitUntil { browser.isFinishing }
        assertEquals("保存成功", latestToast())
        opened.first { it.get() === screen }.pause().resume()
        assertEquals("Music/Calls", screen.row(R.id.audioFolderView).getText())
        assertEquals("Music/Calls", runBlocking { api.getCallRecordingPath(mapOf("phoneBrand" to Build.MANUFACTURER)) }.data)
    } finally {
        runBlocking { api.updateUserConfig(mapOf("configJsonStr" to mapOf("uploadRecording" to 1, "allowAutoUploadByWifi" to 0))) }
        RxkServer.store!!.records("callRecordPath").removeIf { it.get("phoneBrand").asString == Build.MANUFACTURER }
    }

    @Test
    fun deletingHistoryRecordingsRemovesOnlyTheFilesOlderThanThirtyDays() {
        logInAsVip()
        val dir = File(Environment.getExternalStorageDirectory(), "Recordings/Call").apply { mkdirs() }
        val old = (1..2).map { File(dir, "old$it.amr").apply { writeBytes(byteArrayOf(1)); setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000) } }
        val recent = File(dir, "recent.amr").apply { writeBytes(byteArrayOf(1)) }
        val screen = Robolectric.buildActivity(WaitUploadRecordActivity::class.java).setup().also { opened += it }.get()
        screen.findViewById<View>(R.id.delete_history_text_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.confirm(ConfirmDialog::class.java.name)
        waitUntil { TestServer.toasted("已删除2个历史录音文件") }
        assertTrue(old.none { it.exists() } && recent.exists())
        waitUntil { screen.supportFragmentManager.fragments.none { it is com.zendelia.rxk.dialog.DeleteProgressDialog } }
    }

    @Test
    fun thePcEvokeSwitchIsTurnedOnAfterItsNoticeAndReadBack() = try {
        TestServer.logIn()
        // 同登录页 requestUserInfo：用户信息（坐席与呼叫开关）存到本地
        KvStore.put("sp_user_info_data", Gson().toJson(runBlocking { api.getUserInfos() }.data))
        val hub = settings()
        waitUntil { hub.row(R.id.callByPCView).visibility == View.VISIBLE }
        assertFalse(hub.row(R.id.callByPCView).isChecked())
        // 打开前先看说明，"我知道了"后才存
        hub.row(R.id.callByPCView).findViewById<View>(R.id.checkBox).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val notice = hub.supportFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.CommonMessageDialog>().single()
        named(notice.requireView(), "我知道了").performClick()
        waitUntil { hub.row(R.id.callByPCView).isChecked() }
        // 再进设置页：开关按服务端存下的值
        val again = settings()
        waitUntil { again.row(R.id.callByPCView).visibility == View.VISIBLE && again.row(R.id.callByPCView).isChecked() }
    } finally {
        RxkServer.store!!.records("callWay").first().remove("currentEvokeSwitch")
    }

    @Test
    fun aDialNumberIsCheckedByTheServerMadeDefaultAndReadBack() = try {
        logInAsVip()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("中国移动").buildSubscriptionInfo(),
            SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("中国联通").buildSubscriptionInfo())
        val hub = settings()
        hub.findViewById<View>(R.id.layoutSim).performClick()
        val screen = open(hub, DefaultSimCardActivity::class.java)
        // 会员：自动切卡的限制取自呼叫中心配置
        waitUntil { screen.row(R.id.singleDayCallCountText).getText() == "200" }
        // 卡2号码：格式不对本地拒；别的员工已绑的服务端拒，框不关；新号码校验过了才填上
        screen.row(R.id.simCard2View).performClick()
        fun input() = screen.supportFragmentManager.fragments.filterIsInstance<InputDialogFragment>().firstOrNull()
        fun enter(number: String) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            input()!!.requireView().findViewById<EditText>(R.id.et_dialog_content).setText(number)
            input()!!.requireView().findViewById<View>(R.id.btn_dialog_ok).performClick()
        }
        waitUntil { input()?.view != null }
        enter("1390000")
        assertEquals("请输入正确的手机号码", latestToast())
        enter("13900000099")
        waitUntil { TestServer.toasted("该号码已被其他员工绑定") }
        enter("13912345678")
        waitUntil { input() == null }
        assertEquals("13912345678", screen.row(R.id.simCard2View).getText())
        // 默认卡选卡2，保存：服务端记下它为默认号码，设置页显示默认卡
        screen.row(R.id.layoutSim).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val options = screen.supportFragmentManager.fragments.filterIsInstance<OptionSelectDialog<*>>().single()
        views(options.requireView()).filterIsInstance<TextView>().first { it.text.toString() == "卡2-中国联通" }.performClick()
        screen.findViewById<View>(R.id.saveText).performClick()
        waitUntil { screen.isFinishing }
        assertEquals("13912345678", runBlocking { api.queryDialNum(emptyMap()) }.data!!.callerPhone)
        opened.first { it.get() === hub }.pause().resume()
        waitUntil { hub.row(R.id.layoutSim).getText() == "卡2-中国联通" }
    } finally {
        RxkServer.store!!.records("dialNum").removeIf { it.get("userId").asString == "1001" }
    }
}
