package com.zendelia.rxk.ui.main.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.BaseApiClient
import api.CacheApiClient
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.main.message.activity.CompanyWDetailActivity
import com.zendelia.rxk.ui.main.message.activity.NoticeActivity
import com.zendelia.rxk.ui.main.message.activity.ReplyDetailActivity
import com.zendelia.rxk.ui.main.message.activity.ScheduleDetailActivity
import com.zendelia.rxk.ui.main.message.fragment.MessageFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.RxkServer

/** 消息页、一组消息、日程与企微详情：真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class MessageScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = TestServer.logIn()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private val controllers = ArrayList<ActivityController<*>>()

    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers.add(it) }.get()

    @org.junit.After
    fun close() {
        controllers.reversed().forEach { it.pause().stop().destroy() }
        awaitRequestsDone()
    }

    /** 等应用的 OkHttp 把排队和进行中的请求都做完（主界面一开就发一串请求，别留到下一个测试里去发） */
    private fun awaitRequestsDone() {
        val cache = BaseApiClient::class.java.getDeclaredField("serviceCache").apply { isAccessible = true }
            .get(CacheApiClient.instance) as Map<*, *>
        val clients = cache.values.map { (it as retrofit2.Retrofit).callFactory() as okhttp3.OkHttpClient }
        waitUntil { clients.all { it.dispatcher.runningCallsCount() == 0 && it.dispatcher.queuedCallsCount() == 0 } }
    }

    private fun unread(group: Int) = runBlocking { api.listAllMessageGroups().data!! }.first { it.group == group }.notReadCount

    /** 如同消息页点一组：NoticeActivity 带上 MSG_TAG 与 TODO_NAME */
    private fun openGroup(group: Int, name: String): NoticeActivity =
        start(NoticeActivity::class.java, Intent(org.robolectric.RuntimeEnvironment.getApplication(), NoticeActivity::class.java)
            .putExtra("MSG_TAG", group).putExtra("TODO_NAME", name))

    private fun noticeRows(screen: NoticeActivity) = rows(screen.findViewById(R.id.recyclerView)).filter { it.findViewById<View>(R.id.tv_content) != null }

    @Test
    fun messageTabListsTheGroupsWithTheirUnreadCountsAndOpensOne() {
        val main = start(MainActivity::class.java, Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity::class.java))
        main.findViewById<View>(R.id.tv_tab_message).performClick()
        idle()
        val tab = main.supportFragmentManager.findFragmentByTag("message") as MessageFragment
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerList)
        fun group(name: String) = rows(list).firstOrNull { it.findViewById<TextView>(R.id.tv_name)?.text?.toString() == name }
        waitUntil { group("审批通知") != null }
        // 每组的未读数与最后一条消息，由服务端的消息算出
        val customers = group("客户通知")!!
        assertEquals(unread(1).toString(), customers.text(R.id.tv_num))
        assertEquals("客户赵六已分配给你", customers.text(R.id.tv_description))
        list.scrollToPosition(3)
        waitUntil { group("企微通知") != null }
        assertEquals(View.GONE, group("企微通知")!!.findViewById<View>(R.id.tv_num).visibility)

        list.scrollToPosition(0)
        waitUntil { group("客户通知") != null }
        group("客户通知")!!.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(NoticeActivity::class.java.name, next.component?.className)
        assertEquals(1, next.getIntExtra("MSG_TAG", 0))
        assertEquals("客户通知", next.getStringExtra("TODO_NAME"))
    }

    @Test
    fun aRecycledNoticeCountsTheCustomersNamedInItsBody() {
        // 公海回收通知：正文是带 content 与 sum 的 JSON，列表先把 content 换成里面那句
        val notice = com.google.gson.JsonObject().apply {
            addProperty("id", 9091); addProperty("msgGroup", 9); addProperty("msgGroupName", "公海通知"); addProperty("msgType", "440")
            addProperty("content", "{\"content\":\"客户已回收\",\"sum\":3}"); addProperty("read", 1); addProperty("createTime", "2024-03-08 06:00:00")
        }
        RxkServer.store!!.records("message").add(notice)
        try {
            val screen = openGroup(9, "公海通知")
            waitUntil { noticeRows(screen).isNotEmpty() }
            assertEquals("您有3位客户已经自动回收至公海", noticeRows(screen).first().text(R.id.tv_content))
        } finally {
            RxkServer.store!!.records("message").remove(notice)
        }
    }

    @Test
    fun aGroupsNoticesOpenTheirCustomerAndAreMarkedReadOneByOneOrAllAtOnce() {
        val screen = openGroup(1, "客户通知")
        waitUntil { noticeRows(screen).size == 3 }
        // 只看未读
        val onlyUnread = screen.findViewById<android.widget.CompoundButton>(R.id.cb_msg)
        onlyUnread.isChecked = true
        waitUntil { noticeRows(screen).size == 2 }
        assertTrue(noticeRows(screen).all { it.findViewById<View>(R.id.tv_read).visibility == View.VISIBLE })
        onlyUnread.isChecked = false
        waitUntil { noticeRows(screen).size == 3 }
        val first = noticeRows(screen).first()
        assertEquals("赵六", first.text(R.id.tv_name))
        assertEquals("客户赵六已分配给你", first.text(R.id.tv_content))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tv_read).visibility)
        val before = unread(1)

        // 点一条未读：标为已读，打开该客户的详情
        first.performClick()
        idle()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CustomerDetailsActivity::class.java.name, next.component?.className)
        waitUntil { unread(1) == before - 1 }
        assertEquals(View.GONE, noticeRows(screen).first().findViewById<View>(R.id.tv_read).visibility)

        // 全部已读：确认后整组标为已读，列表重载
        screen.findViewById<View>(R.id.action_text).performClick()
        idle()
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btn_common_option_right) != null }
            .findViewById<View>(R.id.btn_common_option_right).performClick()
        waitUntil { unread(1) == 0 }
        waitUntil { noticeRows(screen).isNotEmpty() && noticeRows(screen).all { it.findViewById<View>(R.id.tv_read).visibility == View.GONE } }
    }

    @Test
    fun approvalScheduleAndWeComNoticesOpenTheirOwnDetail() {
        // 审批通知 → 审批详情，带流程 id
        val approvals = openGroup(2, "审批通知")
        waitUntil { noticeRows(approvals).isNotEmpty() }
        noticeRows(approvals).first().performClick()
        val detail = shadowOf(approvals).nextStartedActivity
        assertEquals(ReplyDetailActivity::class.java.name, detail.component?.className)
        assertEquals(7001, detail.getIntExtra("REPLY_ID", 0))

        // 日程通知 → 日程详情
        val schedules = openGroup(3, "日程通知")
        waitUntil { noticeRows(schedules).isNotEmpty() }
        noticeRows(schedules).first().performClick()
        val schedule = start(ScheduleDetailActivity::class.java, shadowOf(schedules).nextStartedActivity)
        waitUntil { schedule.findViewById<TextView>(R.id.tvContent).text.toString() == "回访赵六，确认贷款资料" }
        assertEquals("赵六", schedule.findViewById<TextView>(R.id.tvCompany).text.toString())
        // 右上角进该客户详情
        schedule.findViewById<View>(R.id.tv_common_right).performClick()
        val customer = shadowOf(schedule).nextStartedActivity
        assertEquals(CustomerDetailsActivity::class.java.name, customer.component?.className)

        // 企微通知 → 企微详情（按消息自身 id 取）
        val wecom = openGroup(4, "企微通知")
        waitUntil { noticeRows(wecom).isNotEmpty() }
        noticeRows(wecom).first().performClick()
        val wecomDetail = start(CompanyWDetailActivity::class.java, shadowOf(wecom).nextStartedActivity)
        waitUntil { wecomDetail.findViewById<TextView>(R.id.tv_detail).text.toString() == "企业微信：客户周八发来消息" }
        assertTrue(true)
    }
}
