package com.zendelia.rxk.ui.main.work

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import api.CacheApiClient
import com.google.gson.Gson
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerListFragment
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.dialog.CreateCustomerDialog
import com.zendelia.rxk.ui.main.work.customer.CustomerCreateActivity
import com.zendelia.rxk.dialog.CustomerFollowDialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.dialog.SoftPhoneCallDialog
import com.zendelia.rxk.ui.main.home.GlobalViewModelHolder
import com.zendelia.rxk.ui.main.home.SipCallManager
import com.customer.entity.CallStatus2
import app.voip2.CurrentContext
import org.junit.Assert.assertTrue
import android.telephony.TelephonyManager
import com.zendelia.linphone.LinphoneCoreService
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.main.home.call.callstatus.CallStatus
import org.linphone.core.RegistrationState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.RxkServer
import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.provider.CallLog
import com.blankj.utilcode.util.TimeUtils
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.ui.main.personal.setting.CallRecordSetting
import com.zendelia.rxk.ui.main.personal.setting.WaitUploadRecordActivity
import okhttp3.MultipartBody
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

/** 通话：真实的拨号链路对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class CallScreensTest {

    private val api get() = CacheApiClient.cacheService
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun logIn(): Unit = runBlocking {
        TestServer.logIn()
        // 坐席是付费订阅，替身回已过期：本类的通话先续上（@After 放回过期）
        RxkServer.renewSeat("rxkdemo")
        // 同登录页 requestUserInfo：用户信息（坐席与呼叫开关）存到本地
        KvStore.put("sp_user_info_data", Gson().toJson(api.getUserInfos().data))
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_CALL_LOG, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // 外部存储（录音目录；Environment.isExternalStorageManager 查的第一个外部目录）
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(java.io.File(app.cacheDir, "sdcard").path)
        Unit
    }

    @After
    fun expireSeat() {
        RxkServer.renewSeat("rxkdemo", false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun callingFromTheCustomerDetailRecordsTheCallAndHandsTheNumberToTheDialer() {
        useCallType(3)
        // 每个测试一个新的 Application（如同新进程）：拨号链路把电话状态的接收登记到这一个上
        CallStatus::class.java.getDeclaredField("receiverRegistered").apply { isAccessible = true }.set(null, false)
        val controller = openCustomer(newCustomer())
        val screen = controller.get()
        waitUntil { screen.findViewById<TextView>(R.id.tv_name)?.text?.toString() == "吴九" }
        screen.findViewById<View>(R.id.tv_call).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        assertEquals("tel:13700000008", shadowOf(app).nextStartedActivity.dataString)
        // 系统发来的电话状态：摘机、挂机；挂机后放开拨号锁
        val released = RxkServer.lastRequest("callCenter/releaseGlobalDialLock")
        listOf(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE).forEach {
            app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, it))
        }
        waitUntil { RxkServer.lastRequest("callCenter/releaseGlobalDialLock") !== released }
        // 通话后标记结果：拨号时弹出的通话标记框，选"已接通"保存
        val call = screen.supportFragmentManager.findFragmentByTag("CallFragment")!!
        fun follow() = call.childFragmentManager.fragments.filterIsInstance<CustomerFollowDialogFragment>().firstOrNull()
        waitUntil { follow()?.view?.findViewById<RecyclerView>(R.id.rvPopup)?.childCount == 2 }
        val marks = follow()!!.requireView().findViewById<RecyclerView>(R.id.rvPopup)
        assertEquals("已接通", marks.getChildAt(0).findViewById<TextView>(R.id.tvContent).text.toString())
        marks.getChildAt(0).performClick()
        follow()!!.requireView().findViewById<View>(R.id.tv_save).performClick()
        // 标记存好后框才关
        waitUntil { follow() == null }
        assertEquals("1", runBlocking { api.getOrderById(mapOf("id" to screen.intent.getIntExtra("CUSTOMER_ID", 0))) }.data!!["callMark"].toString())
        controller.pause().stop().destroy()
    }

    @Test
    fun callingFromACustomerListRowLooksTheNumberUpAndDialsIt() {
        useCallType(3)
        CallStatus::class.java.getDeclaredField("receiverRegistered").apply { isAccessible = true }.set(null, false)
        val id = newCustomer()
        // 工作台"客户"入口：列表的行拨打时不带号码，没有联系人时按客户 id 查被叫号码
        val intent = Intent(app, BusinessManageActivity::class.java).putExtra("businessType", CustomerType.CUSTOMER).putExtra("index", -1)
        val controller = Robolectric.buildActivity(BusinessManageActivity::class.java, intent).setup()
        val screen = controller.get()
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        fun row() = screen.supportFragmentManager.fragments.filterIsInstance<CustomerListFragment>().firstOrNull { it.arguments?.getBoolean("ENTERPRISE") == false }
            ?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.let { rv -> (0 until rv.childCount).map(rv::getChildAt) }?.firstOrNull { "吴九" in texts(it) }
        waitUntil { row() != null }
        row()!!.findViewById<View>(R.id.tvCall).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        assertEquals("tel:13700000008", shadowOf(app).nextStartedActivity.dataString)
        assertEquals(id.toString(), RxkServer.lastRequest("todo_item_list/getCalleeNumber")!!.get("objectId").asString)
        controller.pause().stop().destroy()
    }

    @Test
    fun aSpeedDialToAnUnknownNumberOffersToCreateTheCustomerWithThatCall() {
        useCallType(3)
        // 同速拨页：按号码拨打，没有客户
        val controller = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup()
        val host = controller.get()
        CallFragment.startCallByPhone(host.supportFragmentManager, "13911112222", false)
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        assertEquals("tel:13911112222", shadowOf(app).nextStartedActivity.dataString)
        val callId = CallDataStore.getLocalCallRecords()!!.last().callId
        // 拨完弹出"立即新建客户"，选普通客户：新建页带着号码与这通电话
        val call = host.supportFragmentManager.findFragmentByTag("CallFragment")!!
        fun create() = call.childFragmentManager.fragments.filterIsInstance<CreateCustomerDialog>().firstOrNull()
        waitUntil { create()?.view != null }
        assertEquals("立即新建客户", create()!!.requireView().findViewById<TextView>(R.id.titleText).text.toString())
        create()!!.requireView().findViewById<View>(R.id.layout_customer).performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(CustomerCreateActivity::class.java.name, next.component?.className)
        assertEquals("13911112222", next.getStringExtra("PHONE"))
        assertEquals(callId, next.getLongExtra("POINT_ID", 0))

        // 存下新客户（号码已预填）：这通电话关联到它，它的本机通话记录列出这通电话
        val create = Robolectric.buildActivity(CustomerCreateActivity::class.java, next).setup()
        fun edits(v: View?): List<android.widget.EditText> = if (v is android.widget.EditText) listOf(v)
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } }.orEmpty()
        val form = create.get().findViewById<View>(R.id.frameLayout)
        waitUntil { edits(form).size == 2 && edits(form)[1].text.toString() == "13911112222" }
        edits(form)[0].setText("蔡新")
        create.get().findViewById<View>(R.id.btn_save).performClick()
        waitUntil { create.get().isFinishing }
        val records = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
        val calls = com.zendelia.rxk.ui.main.work.customer.CustomerListFragment2.newInstance(create.get().viewModel.callStatus.value!!.customerId, false, "蔡新")
        records.get().supportFragmentManager.beginTransaction().add(android.R.id.content, calls).commitNow()
        fun texts(v: View?): List<String> = if (v is TextView) listOf(v.text.toString())
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        waitUntil { "13911112222" in texts(calls.view) }
        // 它的详情里"通话记录"页签（有通话记录权限时为呼叫中心的记录）同样列出这通电话
        val detail = openCustomer(create.get().viewModel.callStatus.value!!.customerId.toInt())
        val pager = detail.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        waitUntil { (pager.adapter?.count ?: 0) > 2 }
        pager.currentItem = 2
        waitUntil { "蔡新(13911112222)" in texts(TestServer.shown<com.zendelia.rxk.ui.main.work.customer.CustomerCallRecordFragment>(detail.get()).view) }
        detail.pause().stop().destroy()
        records.pause().stop().destroy()
        create.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun aCallCentreRecordingPlaysFromThePlayButtonOnTheCustomersCallRecordTab() {
        val id = newCustomer()
        // 呼叫中心一通接通、有录音的通话，关联到这位客户
        RxkServer.store!!.records("callCenterRecord").add(com.google.gson.JsonParser.parseString(
            """{"id": 8290, "linkType": 1, "linkDataId": $id, "linkName": "吴九", "linkNumber": "13700000008", "staffId": 1001, "staffName": "张三",
                "direction": 0, "callStatus": 1, "duration": 40, "beginTime": "2024-03-09 10:00:00", "hasRecording": 1}""").asJsonObject)
        val detail = openCustomer(id)
        val pager = detail.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        waitUntil { (pager.adapter?.count ?: 0) > 2 }
        pager.currentItem = 2
        val tab = TestServer.shown<com.zendelia.rxk.ui.main.work.customer.CustomerCallRecordFragment>(detail.get())
        waitUntil { tab.view?.findViewById<View>(R.id.iv_play)?.visibility == View.VISIBLE }
        // 点这一行的播放：弹出这通电话的录音播放
        tab.requireView().findViewById<View>(R.id.iv_play).performClick()
        fun player() = tab.childFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.AudioPlayDialog>().firstOrNull()
        waitUntil { player()?.view != null }
        assertEquals("13700000008", player()!!.requireView().findViewById<TextView>(R.id.phoneText).text.toString())
        detail.pause().stop().destroy()
    }

    /** 呼叫方式：同拨号弹窗勾选"记住"时 updateCallType 所发（2 线路、3 本机号码） */
    private fun useCallType(type: Int) = runBlocking {
        assertEquals(1000, api.queryOrUpdateCallType(mapOf("callType" to type, "popWindow" to 0)).code)
    }

    /** 每个测试自己的客户（别的测试会把种子里的客户移入公海） */
    private fun newCustomer(): Int = runBlocking {
        (api.addOrderOrgOrder(mapOf("realName" to "吴九", "phone" to "13700000008")).data!!["id"] as Number).toInt()
    }

    private fun openCustomer(id: Int): org.robolectric.android.controller.ActivityController<CustomerDetailsActivity> {
        val intent = Intent(app, CustomerDetailsActivity::class.java).putExtra("CUSTOMER_ID", id)
        return Robolectric.buildActivity(CustomerDetailsActivity::class.java, intent).setup()
    }

    @Test
    fun aSipCallShowsTheInCallPanelAndTheBadgeFollowsTheCall() {
        useCallType(2)
        // 主界面拿到用户信息后按服务端给的 SIP 账号注册到线路（先注销别的测试留下的）
        SipCallManager.release()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { SipCallManager.sipStatus == CallStatus2.Ready }
        val sip = UserSession.getUserInfo()!!.sipInfo
        val account = CurrentContext.current!!.core.accountList.single()
        assertEquals(listOf(sip.sipNum, sip.sip, RegistrationState.Ok), listOf(account.username, account.domain, account.state))
        val controller = openCustomer(newCustomer())
        val screen = controller.get()
        waitUntil { screen.findViewById<TextView>(R.id.tv_name)?.text?.toString() == "吴九" }
        screen.findViewById<View>(R.id.tv_call).performClick()
        fun panel() = screen.supportFragmentManager.findFragmentByTag("SoftPhoneCallDialog") as? SoftPhoneCallDialog
        waitUntil { panel()?.view != null }
        val view = panel()!!.requireView()
        // 预检回的联系人与号码
        assertEquals("吴九", view.findViewById<TextView>(R.id.nameText).text.toString())
        assertEquals("137****0008", view.findViewById<TextView>(R.id.phoneText).text.toString())
        assertEquals("系统已发起呼叫，请等待接通.....", view.findViewById<TextView>(R.id.statusText).text.toString())
        assertEquals(CallStatus2.Calling, SipCallManager.sipStatus)
        // 通话期间的前台服务（SDK 找清单里登记的 CoreService 子类来启动）
        assertEquals(LinphoneCoreService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // 对方接听：线路上的通话接通
        CurrentContext.current!!.core.currentCall!!.accept()
        idle()
        assertEquals("挂断", view.findViewById<TextView>(R.id.cancelText).text.toString())
        view.findViewById<View>(R.id.muteText).performClick()
        assertEquals("取消静音", view.findViewById<TextView>(R.id.muteText).text.toString())
        assertTrue(CurrentContext.current!!.core.currentCall!!.microphoneMuted)
        // 挂断：通话结束，面板关闭，状态回到就绪
        view.findViewById<View>(R.id.cancelText).performClick()
        waitUntil { panel() == null && SipCallManager.sipStatus == CallStatus2.Ready }
        assertEquals(0, CurrentContext.current!!.core.callsNb)
        assertEquals(LinphoneCoreService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        // 线路挂断后弹出这通电话的跟进标记框
        waitUntil { screen.supportFragmentManager.fragments.any { it is CustomerFollowDialogFragment && it.view != null } }
        // 面板关掉后，当前页面上的通话状态浮标显示线路状态
        waitUntil { screen.window.decorView.findViewById<TextView>(R.id.tv_status)?.text?.toString() == "已就绪" }
        controller.pause().stop().destroy()
        main.pause().stop().destroy()
        TestServer.awaitRequestsDone()
        useCallType(3)
    }

    /** 录音机存下的录音：默认录音目录里名含号码、在通话开始之后写成的小文件 */
    private fun recording(phone: String, callStart: Long): ByteArray {
        val bytes = "rec-$phone".toByteArray()
        File(Environment.getExternalStorageDirectory(), "Recordings/Call").apply { mkdirs() }.resolve("$phone.m4a")
            .apply { writeBytes(bytes); setLastModified(callStart + 2000) }
        return bytes
    }

    @Test
    fun afterACallTheMainScreenSendsTheCallRecordAndUploadsItsRecording() {
        useCallType(3)
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup()
        CallFragment.startCallByPhone(host.get().supportFragmentManager, "13922223333", false)
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        host.pause().stop().destroy()
        val call = CallDataStore.getLocalCallRecords()!!.last()
        // 系统通话记录里这通电话接通了 30 秒，录音目录里有它的录音
        Robolectric.setupContentProvider(CallLogTable::class.java, CallLog.AUTHORITY)
        app.contentResolver.insert(CallLog.Calls.CONTENT_URI, ContentValues().apply {
            put("name", ""); put("number", "13922223333"); put("date", call.saveTime + 1000); put("duration", 30); put("type", CallLog.Calls.OUTGOING_TYPE)
        })
        val audio = recording("13922223333", call.saveTime + 1000)
        // 主界面一开就补传：通话记录到服务端，回来的记录 id 带着录音上传（等这次的上传，不是前一个测试留下的）
        val earlier = RxkServer.lastRequest("callCenterRecord/uploadCallAudio")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { RxkServer.lastRequest("callCenterRecord/uploadCallAudio")?.takeIf { it !== earlier }?.has("audio") == true }
        val record = RxkServer.lastRequest("callCenterRecord/uploadCallRecord")!!
        assertEquals(call.callId.toString(), record["callId"].asString)
        assertEquals("30", record["duration"].asString)
        assertEquals("1", record["callStatus"].asString)
        val upload = RxkServer.lastRequest("callCenterRecord/uploadCallAudio")!!
        assertEquals(upload["callRecordId"].asString, CallDataStore.getLocalCallRecords()!!.single { it.callId == call.callId }.recordId.toString())
        assertEquals(audio.toList(), java.net.URL(upload["audio"].asString).readBytes().toList())
        main.pause().stop().destroy()
    }

    /** 服务端一条接通过、还没有录音的通话记录（同 GlobalViewModel 所报），回它的 id */
    private fun callWithoutAudio(phone: String, begin: Long): Long = runBlocking {
        val parts = mapOf("linkNumber" to phone, "duration" to "20", "callStatus" to "1", "beginTime" to TimeUtils.millis2String(begin))
        api.uploadCallRecord(parts.map { (k, v) -> MultipartBody.Part.createFormData(k, v) }).data!!
    }

    /** 通话录音设置 → 待上传录音 */
    private fun openPendingUploads(): org.robolectric.android.controller.ActivityController<WaitUploadRecordActivity> {
        val settings = Robolectric.buildActivity(CallRecordSetting::class.java).setup()
        settings.get().findViewById<View>(R.id.lyWaitUpload).performClick()
        val intent = shadowOf(settings.get()).nextStartedActivity
        settings.pause().stop().destroy()
        assertEquals(WaitUploadRecordActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(WaitUploadRecordActivity::class.java, intent).setup()
    }

    private fun WaitUploadRecordActivity.row(phone: String): View? = findViewById<RecyclerView>(R.id.recyclerView).let { list ->
        (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.tv_phone)?.text?.toString() == phone }
    }

    private fun wifi() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

    private fun pendingIds() = runBlocking { api.listCallAudio(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas

    @Test
    fun aPendingRecordingIsListedAndItsUploadTakesItOffTheList() {
        val begin = System.currentTimeMillis() - 60_000
        val id = callWithoutAudio("13944445555", begin)
        val audio = recording("13944445555", begin)
        wifi()
        val pending = openPendingUploads()
        val screen = pending.get()
        waitUntil { screen.row("13944445555") != null }
        assertEquals(View.VISIBLE, screen.row("13944445555")!!.findViewById<View>(R.id.iv_audio_play).visibility)
        // 重传：录音到服务端，这条离开列表
        screen.row("13944445555")!!.findViewById<View>(R.id.iv_recording).performClick()
        waitUntil { TestServer.toasted("上传成功") && screen.row("13944445555") == null }
        val upload = RxkServer.lastRequest("callCenterRecord/uploadCallAudio")!!
        assertEquals(id.toString(), upload["callRecordId"].asString)
        assertEquals(audio.toList(), java.net.URL(upload["audio"].asString).readBytes().toList())
        assertTrue(pendingIds().none { it.id.toLong() == id })
        pending.pause().stop().destroy()
    }

    @Test
    fun aBatchUploadMovesPastARecordingTheServerRefusesAndEnds() {
        val begin = System.currentTimeMillis() - 60_000
        val id = callWithoutAudio("13977778888", begin)
        recording("13977778888", begin)
        wifi()
        val pending = openPendingUploads()
        val screen = pending.get()
        waitUntil { screen.row("13977778888") != null }
        // 这条通话记录已在服务端删掉：它的录音传不上去
        RxkServer.store!!.records("callRecord").removeIf { it.get("id").asLong == id }
        screen.findViewById<View>(R.id.upload_all_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = screen.supportFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.ConfirmDialog>().single()
        confirm.requireView().findViewById<View>(R.id.confirmText).performClick()
        // 失败的这条不再重传：批量上传走完，列表重新加载
        waitUntil { screen.row("13977778888") == null && GlobalViewModelHolder.getViewModel()?.isUploading == false }
        TestServer.awaitRequestsDone()
        pending.pause().stop().destroy()
    }

    @Test
    fun uploadsWaitForWifiAndARecordingOver120MbIsReportedBySizeOnly() {
        val begin = System.currentTimeMillis() - 60_000
        val id = callWithoutAudio("13955556666", begin)
        val size = 121L * 1024 * 1024
        File(Environment.getExternalStorageDirectory(), "Recordings/Call").apply { mkdirs() }.resolve("13955556666.m4a")
            .let { java.io.RandomAccessFile(it, "rw").use { f -> f.setLength(size) } }
        val pending = openPendingUploads()
        waitUntil { pending.get().row("13955556666") != null }
        // 没连 Wi-Fi，也没允许用流量传
        pending.get().row("13955556666")!!.findViewById<View>(R.id.iv_recording).performClick()
        assertEquals("请连接WIFI后上传", latestToast())
        wifi()
        pending.get().row("13955556666")!!.findViewById<View>(R.id.iv_recording).performClick()
        waitUntil { TestServer.toasted("上传成功") }
        val upload = RxkServer.lastRequest("callCenterRecord/uploadCallAudio")!!
        assertEquals(listOf(id.toString(), size.toString(), false), listOf(upload["callRecordId"].asString, upload["fileLength"].asString, upload.has("audio")))
        pending.pause().stop().destroy()
        // 服务端记为超限，仍待上传；再传时不再发
        assertEquals(true, pendingIds().single { it.id.toLong() == id }.outOfSize)
        val again = openPendingUploads()
        waitUntil { again.get().row("13955556666") != null }
        again.get().row("13955556666")!!.findViewById<View>(R.id.iv_recording).performClick()
        assertEquals("录音文件大小超出限制", latestToast())
        again.pause().stop().destroy()
    }

    @Test
    fun withTheSeatExpiredTheLineRegistersInArrearsALineCallAndARecordingUploadAreRefused() {
        RxkServer.renewSeat("rxkdemo", false)
        useCallType(2)
        // 主界面拿到用户信息：坐席过期，线路按欠费登记，不登录
        SipCallManager.release()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { SipCallManager.sipStatus == CallStatus2.InArrears }
        assertTrue(CurrentContext.current?.core?.accountList.isNullOrEmpty())
        // 客户详情里线路外呼：提示续费，不起呼叫
        val controller = openCustomer(newCustomer())
        val screen = controller.get()
        waitUntil { screen.findViewById<TextView>(R.id.tv_name)?.text?.toString() == "吴九" }
        screen.findViewById<View>(R.id.tv_call).performClick()
        waitUntil { TestServer.toasted("坐席已过期，请续费") }
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("SoftPhoneCallDialog"))
        assertEquals(0, CurrentContext.current?.core?.callsNb ?: 0)
        controller.pause().stop().destroy()
        main.pause().stop().destroy()
        TestServer.awaitRequestsDone()
        useCallType(3)
        // 待上传录音：上传被拒，这条留在列表里
        val begin = System.currentTimeMillis() - 60_000
        callWithoutAudio("13966667777", begin)
        recording("13966667777", begin)
        wifi()
        val uploaded = RxkServer.lastRequest("callCenterRecord/uploadCallAudio")
        val pending = openPendingUploads()
        waitUntil { pending.get().row("13966667777") != null }
        pending.get().row("13966667777")!!.findViewById<View>(R.id.iv_recording).performClick()
        assertEquals("呼叫服务已过期", latestToast())
        assertTrue(RxkServer.lastRequest("callCenterRecord/uploadCallAudio") === uploaded)
        assertTrue(pending.get().row("13966667777") != null)
        pending.pause().stop().destroy()
    }
}

/** 系统通话记录（CallLog 的表）：一张 SQLite 表，按应用给的条件与排序查 */
class CallLogTable : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply { execSQL("create table calls(name text, number text, date integer, duration integer, type integer)") }
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        db.query("calls", projection, selection, args, null, null, sort)
    override fun insert(uri: Uri, values: ContentValues?): Uri { db.insert("calls", null, values); return uri }
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
