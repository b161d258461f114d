package com.zendelia.rxk.ui.main.work.sea

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import api.CacheApiClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.adapter.CustomerInfoAdapter
import com.zendelia.rxk.dialog.PageSizeDialog
import com.zendelia.rxk.dialog.SeaTransferDialog
import com.zendelia.rxk.dialog.SearchableSelectDialog
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.widget.CustomerTopView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.RxkServer
import java.time.Duration

/** 公海列表与公海客户详情：真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class SeaScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = TestServer.logIn()

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    /** 本测试里弹过的全部吐司（ToastUtils 的吐司用自己的视图） */
    private fun toasts(): List<String> {
        fun find(v: View?): String? = when (v) {
            is TextView -> v.text.toString()
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { find(it.view) ?: "?" }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 批量进度按 key 轮询前先等 500 毫秒：等待时让主线程的钟往前走 */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun customerNames() = runBlocking { api.selectOrderOrgOrders(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas.map { it.realName }

    /** 工作台"公海"入口：BusinessManageActivity 的公海标签页，第一页是个人公海 */
    private fun openSeaTab(): Pair<ActivityController<BusinessManageActivity>, () -> SeaListFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.SEA).putExtra("index", -1)
        val controller = Robolectric.buildActivity(BusinessManageActivity::class.java, intent).setup()
        return controller to {
            controller.get().supportFragmentManager.fragments.filterIsInstance<SeaListFragment>().first { it.arguments?.getBoolean("ENTERPRISE") == false }
        }
    }

    private fun SeaListFragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private fun SeaListFragment.names() = (list().adapter as CustomerInfoAdapter).data.map { it["realName"] }
    private fun SeaListFragment.check(name: String) {
        val adapter = list().adapter as CustomerInfoAdapter
        list().scrollToPosition(adapter.data.indexOfFirst { it["realName"] == name })
        waitUntil { rows(list()).any { it.findViewById<TextView>(R.id.tv_name).text.toString() == name } }
        rows(list()).first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }.findViewById<View>(R.id.iv_star).performClick()
        idle()
    }

    @Test
    fun seaTabListsTheChosenSeaAndAClaimedCustomerLeavesItForMyCustomerList() {
        val (controller, sea) = openSeaTab()
        // 公海选项（configList）里的第一个公海被选中，只列这个公海里的客户
        waitUntil { sea().view != null && "钱一" in sea().names() && "卫五" !in sea().names() }
        // 我是这个公海的管理员（permissionFlag），可分配
        assertTrue(sea().requireView().findViewById<View>(R.id.tv_btn2).isShown)

        // 没勾选时不领取
        sea().requireView().findViewById<View>(R.id.tv_btn1).performClick()
        assertEquals("请先勾选人员", toasts().last())
        // 勾选钱一 → 领取 → 确定（领取键点过一次后锁 500 毫秒）
        sea().check("钱一")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        sea().requireView().findViewById<View>(R.id.tv_btn1).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("领取到我的线索或客户", confirm.findViewById<TextView>(R.id.tv_common_content).text.toString())
        confirm.findViewById<View>(R.id.btn_common_option_right).performClick()
        waitUntil { "领取完成" in toasts() }
        // 列表刷新后钱一已离开公海，出现在我的客户列表里
        waitUntil { "钱一" !in sea().names() }
        assertTrue("钱一" in customerNames())
        // 页面在事件总线上登记着，测试完关掉
        controller.pause().stop().destroy()
    }

    @Test
    fun seaCustomersAreAssignedToStaffAndTransferredToAnotherSea() {
        val (controller, sea) = openSeaTab()
        val screen = controller.get()
        waitUntil { sea().view != null && sea().names().containsAll(listOf("冯二", "陈三")) && "卫五" !in sea().names() }

        // 勾选冯二 → 分配 → 选人页列出这个公海的成员 → 勾李雷 → 确定 → 批量进度轮询到完成
        sea().check("冯二")
        sea().requireView().findViewById<View>(R.id.tv_btn2).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PersonnelActivity::class.java.name, started.intent.component!!.className)
        val pickerController = Robolectric.buildActivity(PersonnelActivity::class.java, started.intent).setup()
        val picker = pickerController.get()
        val people = picker.findViewById<RecyclerView>(R.id.recyclerView)
        fun lilei() = rows(people).firstOrNull { "李雷" in texts(it) }
        waitUntil { lilei() != null }
        assertEquals(1, RxkServer.lastRequest("department/openSeaMemberTreeList")!!.get("openSeaId").asInt)
        lilei()!!.performClick()
        picker.findViewById<View>(R.id.tv_ok).performClick()
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        pickerController.pause().stop().destroy()
        waitUntil { tick(); "分配完成" in toasts() }
        waitUntil { "冯二" !in sea().names() }
        val assigned = runBlocking { api.selectOrderOrgOrders(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas.single { it.realName == "冯二" }
        assertEquals(1002, assigned.followUserId)

        // 勾选陈三 → 转移 → 选目标公海 → 确定：陈三转到二号公海
        sea().check("陈三")
        sea().requireView().findViewById<View>(R.id.tv_btn3).performClick()
        idle()
        val transfer = sea().childFragmentManager.fragments.filterIsInstance<SeaTransferDialog>().single()
        // 没选目标公海时不提交
        transfer.requireView().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请选择目标公海", toasts().last())
        transfer.requireView().findViewById<View>(R.id.seaText).performClick()
        idle()
        val seas = transfer.childFragmentManager.fragments.filterIsInstance<SearchableSelectDialog>().single()
        val seaList = seas.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (seaList.adapter as BaseQuickAdapter<*, *>).data.size == 2 && rows(seaList).size == 2 }
        rows(seaList)[1].performClick()
        seas.requireView().findViewById<View>(R.id.sureText).performClick()
        idle()
        assertEquals("二号公海", transfer.requireView().findViewById<TextView>(R.id.seaText).text.toString())
        // 确定键点过一次后锁 500 毫秒
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        transfer.requireView().findViewById<View>(R.id.tv_sure).performClick()
        waitUntil { "公海客户转移成功" in toasts() && "陈三" !in sea().names() }
        val moved = runBlocking { api.selectOrderGhList(mapOf("belongOpenSeaId" to 2, "pageNum" to 1, "pageSize" to 20)) }.data!!.datas
        assertTrue(moved.any { it["realName"] == "陈三" })
        // 页面在事件总线上登记着，测试完关掉
        controller.pause().stop().destroy()
    }

    @Test
    fun seaDetailShowsTheSeaCustomerAndClaimsIt() {
        // 如同公海列表点一行
        val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        CustomerSeaDetailActivity.start(list, 704, false)
        val controller = Robolectric.buildActivity(CustomerSeaDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val screen = controller.get()
        // 详情（getByIdForSaas）给出卡片上的姓名；我是这个公海的管理员，可分配
        val top = screen.findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { top.findViewById<TextView>(R.id.tv_name).text.toString() == "褚四" }
        assertEquals("普通客户公海详情", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        waitUntil { screen.findViewById<View>(R.id.tv_allot).visibility == View.VISIBLE }

        // 领取 → 确定：褚四原是线索，领取后进了我的线索，页面关闭
        screen.findViewById<View>(R.id.tv_receive).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("领取到我的线索", confirm.findViewById<TextView>(R.id.tv_common_content).text.toString())
        confirm.findViewById<View>(R.id.btn_common_option_right).performClick()
        waitUntil { screen.isFinishing }
        waitUntil { "领取完成" in toasts() }
        // 领取后详情发出刷新，基本信息页按 id 重新加载：记录离开了公海仍找得到
        TestServer.awaitRequestsDone()
        idle()
        assertTrue("资源不存在" !in toasts())
        val clues = runBlocking { api.selectClueOrgOrders(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas
        assertTrue(clues.any { it["realName"] == "褚四" })
        assertTrue(runBlocking { api.selectOrderGhList(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas.none { it["realName"] == "褚四" })
        controller.pause().stop().destroy()

        // 企业公海详情（getGhDetailById）：基本资料给出企业名称；领取后按 id 仍找得到
        CustomerSeaDetailActivity.start(list, 801, true)
        val enterprise = Robolectric.buildActivity(CustomerSeaDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        waitUntil { "海天贸易有限公司" in texts(enterprise.get().findViewById(R.id.viewPager)) }
        enterprise.get().findViewById<View>(R.id.tv_receive).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_common_option_right).performClick()
        waitUntil { toasts().count { it == "领取完成" } == 2 }
        TestServer.awaitRequestsDone()
        idle()
        assertTrue("资源不存在" !in toasts())
        enterprise.pause().stop().destroy()
    }

    @Test
    fun aSeaNoticeNamingSeveralCustomersListsOnlyThem() {
        // 如同消息页点一条"公海掉入普通客户"通知：它带着两位客户与所在公海，打开公海列表
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val notice = com.customer.entity.NoticeBean(msgType = "330", modelType = 20, customerId = "706,707", openSeaId = "1")
        com.zendelia.rxk.ui.main.message.activity.notice.NoticeFactory.createNoticeItem(host, notice).onItemClick(null)
        val controller = Robolectric.buildActivity(BusinessManageActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        fun sea() = controller.get().supportFragmentManager.fragments.filterIsInstance<SeaListFragment>().first { it.arguments?.getBoolean("ENTERPRISE") == false }
        waitUntil { sea().view != null && sea().names().isNotEmpty() }
        TestServer.awaitRequestsDone()
        idle()
        assertEquals(setOf("孔六", "曹七"), sea().names().toSet())
        controller.pause().stop().destroy()
    }

    @Test
    fun batchSelectionAsksForAPageSizeAndChecksTheRowsOfThatPage() {
        val (controller, sea) = openSeaTab()
        waitUntil { sea().view != null && sea().names().containsAll(listOf("孔六", "曹七")) && "卫五" !in sea().names() }
        // 批量选择 → 条数 → 超过单次上限 1000 时提示，不提交
        sea().requireView().findViewById<View>(R.id.tv_btn4).performClick()
        idle()
        val dialog = sea().childFragmentManager.fragments.filterIsInstance<PageSizeDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.pageSizeEdit).setText("1001")
        dialog.requireView().findViewById<View>(R.id.submitText).performClick()
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.warnText).visibility)
        assertTrue(dialog.isAdded)
        // 2 条：按这个条数取第一页，取回的行全都勾上，按钮数着勾选的行
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        dialog.requireView().findViewById<EditText>(R.id.pageSizeEdit).setText("2")
        dialog.requireView().findViewById<View>(R.id.submitText).performClick()
        val batch = sea().requireView().findViewById<TextView>(R.id.tv_btn4)
        waitUntil { sea().names().size == 2 && batch.text.toString() == "取消选择(2)" }
        assertTrue((sea().list().adapter as CustomerInfoAdapter).data.all { it["check"] == true })
        controller.pause().stop().destroy()
    }
}
