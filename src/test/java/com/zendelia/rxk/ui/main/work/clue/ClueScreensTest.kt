package com.zendelia.rxk.ui.main.work.clue

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import api.CacheApiClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.dialog.AppointmentOperationDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.PoolSelectDialog
import com.zendelia.rxk.dialog.SearchableSelectDialog
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerCreateActivity
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.widget.CustomerTopView
import com.zendelia.rxk.widget.SimpleTableEditView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.RxkServer
import stubs.server.Store
import java.time.Duration

/** 线索列表与线索详情、转客户：真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class ClueScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = TestServer.logIn()

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** 本测试里弹过的全部吐司（ToastUtils 的吐司用自己的视图） */
    private fun toasts(): List<String> =
        shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { it.view?.let(::texts)?.firstOrNull() ?: "?" }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 批量进度按 key 轮询前先等 500 毫秒：等待时让主线程的钟往前走 */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun clueNames() = runBlocking { api.selectClueOrgOrders(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas.map { it["realName"] }
    private fun customerNames() = runBlocking { api.selectOrderOrgOrders(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas.map { it.realName }

    private fun <T : View> all(v: View, type: Class<T>): List<T> =
        if (type.isInstance(v)) listOf(type.cast(v)!!)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), type) } }.orEmpty()

    private inline fun <reified T> FragmentManager.single() = fragments.filterIsInstance<T>().single()

    /** 工作台"线索"入口：BusinessManageActivity 的线索标签页，第一页是个人线索 */
    private fun openClueTab(): Pair<ActivityController<BusinessManageActivity>, () -> ClueListFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.CLUE).putExtra("index", -1)
        val controller = Robolectric.buildActivity(BusinessManageActivity::class.java, intent).setup()
        return controller to {
            controller.get().supportFragmentManager.fragments.filterIsInstance<ClueListFragment>().first { it.arguments?.getBoolean("ENTERPRISE") == false }
        }
    }

    private fun ClueListFragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private fun ClueListFragment.names() = (list().adapter as BaseQuickAdapter<*, *>).data.map { (it as Map<*, *>)["realName"] }
    private fun ClueListFragment.row(name: String): View {
        val adapter = list().adapter as BaseQuickAdapter<*, *>
        list().scrollToPosition(adapter.data.indexOfFirst { (it as Map<*, *>)["realName"] == name })
        waitUntil { rows(list()).any { it.findViewById<TextView>(R.id.valueName).text.toString() == name } }
        return rows(list()).first { it.findViewById<TextView>(R.id.valueName).text.toString() == name }
    }

    @Test
    fun clueListMovesAClueToTheSeaFromItsRowMenuAndDistributesAnotherToAStaffsCustomers() {
        val (controller, clues) = openClueTab()
        waitUntil { clues().view != null && clues().names().containsAll(listOf("蒋一", "沈二")) }

        // 行上的"操作" → 移入公海 → 选公海 → 确认：蒋一离开线索，进了默认公海
        clues().row("蒋一").findViewById<View>(R.id.operation).performClick()
        idle()
        val menu = clues().childFragmentManager.single<AppointmentOperationDialog>()
        val operations = menu.requireView().findViewById<RecyclerView>(R.id.operationRecyclerView)
        val moveToSea = (operations.adapter as AppointmentOperationDialog.OperationAdapter).data.indexOfFirst { it.desc == "移入公海" }
        operations.scrollToPosition(moveToSea)
        waitUntil { rows(operations).any { "移入公海" in texts(it) } }
        rows(operations).first { "移入公海" in texts(it) }.performClick()
        idle()
        val seas = clues().childFragmentManager.single<SearchableSelectDialog>()
        val seaList = seas.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (seaList.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows(seaList).isNotEmpty() }
        rows(seaList).first().performClick()
        seas.requireView().findViewById<View>(R.id.sureText).performClick()
        idle()
        val confirm = clues().childFragmentManager.single<ConfirmDialog>()
        assertEquals("是否将选中的1个线索移入默认公海？", confirm.requireView().findViewById<TextView>(R.id.contentText).text.toString())
        confirm.requireView().findViewById<View>(R.id.confirmText).performClick()
        waitUntil { "移入公海完成" in toasts() && "蒋一" !in clues().names() }
        val sea = runBlocking { api.selectOrderGhList(mapOf("belongOpenSeaId" to 1, "pageNum" to 1, "pageSize" to 100)) }.data!!.datas
        assertTrue(sea.any { it["realName"] == "蒋一" })

        // 没勾选时不分配
        clues().requireView().findViewById<View>(R.id.distributionText).performClick()
        assertEquals("请先勾选人员", toasts().last())
        // 勾选沈二 → 分配 → 客户池 → 选人 → 批量进度轮询到完成：沈二成了客户（分配键点过一次后锁 500 毫秒）
        clues().row("沈二").findViewById<View>(R.id.checkLayout).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        clues().requireView().findViewById<View>(R.id.distributionText).performClick()
        idle()
        clues().childFragmentManager.single<PoolSelectDialog>().requireView().findViewById<View>(R.id.customerPoolText).performClick()
        idle()
        val screen = controller.get()
        val picker = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("ids", "1001"))
        waitUntil { tick(); "分配完成" in toasts() }
        waitUntil { "沈二" !in clues().names() }
        assertTrue("沈二" in customerNames())
        // 页面在事件总线上登记着，测试完关掉
        controller.pause().stop().destroy()
    }

    @Test
    fun clueDetailShowsTheClueAndItsEditScreenTurnsItIntoACustomer() {
        // 如同线索列表点一行
        val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ClueDetailActivity.start(list, 903, false)
        val controller = Robolectric.buildActivity(ClueDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val screen = controller.get()
        val top = screen.findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { top.findViewById<TextView>(R.id.tv_name).text.toString() == "韩三" }
        assertEquals("普通客户线索详情", screen.findViewById<TextView>(R.id.tv_title).text.toString())

        // 编辑 → 表单带出线索的值 → 数据属性选"客户" → 保存
        screen.findViewById<View>(R.id.tv_edit).performClick()
        val editIntent = shadowOf(screen).nextStartedActivity
        assertEquals(CustomerCreateActivity::class.java.name, editIntent.component!!.className)
        val edit = Robolectric.buildActivity(CustomerCreateActivity::class.java, editIntent).setup().get()
        assertEquals("编辑线索", edit.findViewById<TextView>(R.id.titleText).text.toString())
        val form = edit.findViewById<View>(R.id.frameLayout)
        waitUntil { "韩三" in texts(form) }
        val dataType = all(form, SimpleTableEditView::class.java).first { field -> texts(field).any { "数据属性" in it } }
        dataType.textView!!.performClick()
        idle()
        val chips = edit.supportFragmentManager.fragments.last()
        val options = chips.requireView().findViewById<RecyclerView>(R.id.optionRecyclerView)
        waitUntil { rows(options).size == 2 }
        rows(options).first { "客户" in texts(it) }.performClick()
        chips.requireView().findViewById<View>(R.id.confirm).performClick()
        idle()
        edit.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { edit.isFinishing }

        // 韩三已从线索转为客户
        assertTrue("韩三" in customerNames())
        assertTrue("韩三" !in clueNames())
        controller.pause().stop().destroy()
    }

    @Test
    fun aFollowUpWrittenOnAClueShowsInTheCluesTimeline() {
        val id = (runBlocking { api.addClueOrgOrder(mapOf("realName" to "沈八", "phone" to "13500000028", "dataType" to -1)) }.data!!["id"] as Number).toInt()
        val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ClueDetailActivity.start(list, id, false)
        val controller = Robolectric.buildActivity(ClueDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val screen = controller.get()
        waitUntil { screen.findViewById<CustomerTopView>(R.id.customerTopView).findViewById<TextView>(R.id.tv_name).text.toString() == "沈八" }
        // 写跟进 → 填内容 → 发布
        screen.findViewById<View>(R.id.tv_write).performClick()
        val writeController = Robolectric.buildActivity(WriteFollowActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val write = writeController.get()
        write.findViewById<android.widget.EditText>(R.id.et_follow).setText("线索已电话沟通")
        write.findViewById<View>(R.id.title_layout).findViewById<View>(R.id.bt_right).performClick()
        waitUntil { write.isFinishing }
        writeController.pause().stop().destroy()
        // 线索详情的跟进记录页（第一页）列出这条跟进
        val records = screen.supportFragmentManager.fragments.filterIsInstance<ClueRecordFragment>().single()
        val rv = records.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun layOut() = screen.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        waitUntil { layOut(); rows(rv).any { "线索已电话沟通" in texts(it) } }
        controller.pause().stop().destroy()
    }

    @Test
    fun clueDetailReceivesTheClueAndCloses() {
        val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ClueDetailActivity.start(list, 904, false)
        val controller = Robolectric.buildActivity(ClueDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val screen = controller.get()
        waitUntil { screen.findViewById<CustomerTopView>(R.id.customerTopView).findViewById<TextView>(R.id.tv_name).text.toString() == "杨四" }
        // 领取 → 确定：领取的结果（receive）报"操作成功"，页面关闭
        screen.findViewById<View>(R.id.iv_receive).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("是否领取到我的线索池？", confirm.findViewById<TextView>(R.id.tv_common_content).text.toString())
        confirm.findViewById<View>(R.id.btn_common_option_right).performClick()
        waitUntil { screen.isFinishing }
        assertTrue("操作成功" in toasts())
        controller.pause().stop().destroy()
    }

    /** 行上"操作"或详情"更多"的操作菜单里点 title */
    private fun operate(fm: FragmentManager, title: String) {
        idle()
        val operations = fm.single<AppointmentOperationDialog>().requireView().findViewById<RecyclerView>(R.id.operationRecyclerView)
        val index = (operations.adapter as AppointmentOperationDialog.OperationAdapter).data.indexOfFirst { it.desc == title }
        operations.scrollToPosition(index)
        waitUntil { rows(operations).any { title in texts(it) } }
        rows(operations).first { title in texts(it) }.performClick()
        idle()
    }

    @Test
    fun theClueCallMarkPickersOfferTheContactSituationsTheOrganisationConfigured() {
        // 机构新配的一种联系情况，和一条线索
        val situation = JsonObject().apply { addProperty("value", 7); addProperty("name", "约了面谈") }
        val clue = RxkServer.store!!.records("clue").first().deepCopy().apply { addProperty("id", 951); addProperty("realName", "卫九") }
        RxkServer.store!!.records("contactConfig").add(situation)
        RxkServer.store!!.records("clue").add(0, clue)
        try {
            val (controller, clues) = openClueTab()
            // 列表取第一页时自己取来联系情况
            waitUntil { clues().view != null && "卫九" in clues().names() && RxkServer.lastRequest("saas_customer_contact_config/selectList") != null }
            TestServer.awaitRequestsDone()
            idle()
            clues().row("卫九").findViewById<View>(R.id.operation).performClick()
            operate(clues().childFragmentManager, "通话标记")
            val picker = clues().childFragmentManager.single<OptionSelectDialog<*>>().requireView().findViewById<RecyclerView>(R.id.optionRecyclerView)
            waitUntil { rows(picker).any { "约了面谈" in texts(it) } }
            rows(picker).first { "约了面谈" in texts(it) }.performClick()
            waitUntil { Store.text(RxkServer.lastRequest("shop_product_flow_order_clue/updateCallRemark")?.get("callMark")) == "7" }

            // 点行进详情："更多" → 通话标记，标记结果报"操作成功"
            clues().row("卫九").performClick()
            val detailController = Robolectric.buildActivity(ClueDetailActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup()
            val detail = detailController.get()
            waitUntil { detail.findViewById<CustomerTopView>(R.id.customerTopView).findViewById<TextView>(R.id.tv_name).text.toString() == "卫九" }
            detail.findViewById<View>(R.id.tv_more).performClick()
            operate(detail.supportFragmentManager, "通话标记")
            val options = detail.supportFragmentManager.single<OptionSelectDialog<*>>().requireView().findViewById<RecyclerView>(R.id.optionRecyclerView)
            waitUntil { rows(options).any { "约了面谈" in texts(it) } }
            // 列表的标记已报过一次"操作成功"：等详情这次的
            val shown = toasts().count { it == "操作成功" }
            rows(options).first { "未接通" in texts(it) }.performClick()
            waitUntil { toasts().count { it == "操作成功" } > shown }
            assertEquals("2", Store.text(RxkServer.lastRequest("shop_product_flow_order_clue/updateCallRemark")!!.get("callMark")))
            detailController.pause().stop().destroy()
            controller.pause().stop().destroy()
        } finally {
            RxkServer.store!!.records("contactConfig").remove(situation)
            RxkServer.store!!.records("clue").removeIf { it.get("id").asInt == 951 }
        }
    }

    @Test
    fun theClueListsHeaderTogglesTheUsersAcceptDistributeAndReadsItBack() {
        // 这一栏给能改单的非主账号：演示账号暂挂到上级名下
        val user = RxkServer.accounts!!.session(UserSession.getLoginToken())!!.getAsJsonObject("userInfo")
        user.addProperty("parentId", 1002)
        user.addProperty("allowEditOrderSwitch", 1)
        try {
            val (controller, clues) = openClueTab()
            waitUntil { clues().view != null }
            val icon = clues().requireView().findViewById<View>(R.id.selectAll)
            // 用户资料里接单开着
            waitUntil { (icon.parent as View).visibility == View.VISIBLE && icon.isSelected }
            icon.performClick()
            waitUntil { !icon.isSelected }
            assertEquals("0", Store.text(RxkServer.lastRequest("user-info/updateAcceptDistribute")!!.get("acceptDistribute")))
            assertEquals("0", Store.text(user.get("acceptDistribute")))
            // 再点打开（点过一次后锁 500 毫秒）
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            icon.performClick()
            waitUntil { icon.isSelected }
            assertEquals("1", Store.text(user.get("acceptDistribute")))
            controller.pause().stop().destroy()
        } finally {
            user.addProperty("parentId", 0)
            user.remove("allowEditOrderSwitch")
        }
    }
}
