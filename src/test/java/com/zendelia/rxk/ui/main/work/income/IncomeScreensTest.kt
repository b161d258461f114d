package com.zendelia.rxk.ui.main.work.income

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.CacheApiClient
import auth.MenuPermissionBuilder
import com.customer.entity.MenuBean
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.adapter.IntoRecordAdapter
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.widget.CustomerTopView
import com.zendelia.rxk.widget.SimpleTableEditView
import kotlinx.coroutines.runBlocking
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

/** 进件：列表、详情、新增与修改，真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class IncomeScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = TestServer.logIn()

    /** TestServer.waitUntil，超时时说明当时的状态 */
    private fun waitUntil(state: () -> Any? = { null }, condition: () -> Boolean) = try {
        TestServer.waitUntil(condition)
    } catch (e: AssertionError) {
        throw AssertionError("condition not met in time; state: ${state()}; toast: ${latestToast()}")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** 表单各分组里的字段视图 */
    private fun fieldViews(root: View): List<View> =
        if (root.id == R.id.fieldGroup) (0 until (root as ViewGroup).childCount).map { root.getChildAt(it) }
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { fieldViews(g.getChildAt(it)) } }.orEmpty()

    private fun input(v: View): TextView =
        (v as? SimpleTableEditView)?.textView ?: v.findViewById(R.id.editInputText)

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun personalApplications() =
        runBlocking { api.selectIntoList(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas

    @Test
    fun incomeTabListsPersonalAndEnterpriseApplicationsAndARowOpensItsDetail() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.INCOME).putExtra("index", -1)
        val controller = Robolectric.buildActivity(BusinessManageActivity::class.java, intent).setup()
        val screen = controller.get()
        fun lists() = screen.supportFragmentManager.fragments.filterIsInstance<IncomeListFragment>()
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        fun names() = lists().flatMap { (it.adapter as IntoRecordAdapter).data.map { d -> d.realName ?: d.name } }
        fun row(name: String) = lists().flatMap { rows(it) }.firstOrNull { text(it, R.id.first) == name }
        waitUntil({ names() }) { names().containsAll(listOf("赵六", "孙七")) && row("赵六") != null }
        val row = row("赵六")!!
        assertEquals("30万元", text(row, R.id.applyLimit))
        assertEquals("JJ202403100001", text(row, R.id.tvApplicationNumber))
        assertEquals("示例银行", text(row, R.id.joinForm))

        row.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(IncomeDetailActivity::class.java.name, started.component!!.className)
        assertEquals(701, started.getIntExtra("INCOME_ID", -1))
        assertFalse(started.getBooleanExtra("ENTERPRISE", true))

        // 企业进件标签页（shop-saas-enterprise-into/listPage），行里显示企业名称
        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil({ names() }) { row("示例贸易有限公司") != null }
        assertEquals("QJ202403120001", text(row("示例贸易有限公司")!!, R.id.tvApplicationNumber))
        controller.pause().stop().destroy()
    }

    @Test
    fun detailShowsTheApplicationItsFormAndItsCustomer() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IncomeDetailActivity.start(from, 701, false)
        val controller = Robolectric.buildActivity(IncomeDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val screen = controller.get()
        val top = screen.findViewById<CustomerTopView>(R.id.customerTopView)
        // 进件（shop-saas-into/getById）给出金额、状态与客户 id，客户（getOrderByIdToBusinessCenter）给出姓名
        waitUntil { text(top, R.id.tv_name) == "赵六" }
        val summary = texts(top)
        assertTrue(summary.toString(), summary.containsAll(listOf("30", "1.5", "经营贷", "审核中")))
        // 第一页是进件表单（详情页字段），填入这条进件的值
        waitUntil { fieldViews(screen.findViewById(R.id.viewPager)).isNotEmpty() }
        waitUntil { texts(screen.findViewById(R.id.viewPager)).contains("JJ202403100001") }
        controller.pause().stop().destroy()

        // 企业进件（getInfoById 的记录包在 into 下），客户为企业客户
        IncomeDetailActivity.start(from, 711, true)
        val enterprise = Robolectric.buildActivity(IncomeDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val enterpriseTop = enterprise.get().findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { text(enterpriseTop, R.id.tv_name) == "示例贸易有限公司" }
        assertTrue(texts(enterpriseTop).contains("已通过"))
        // 各标签页逐一打开：进件信息、基本资料、跟进记录、联系人（没有签约时不列签约信息）
        val pager = enterprise.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter?.count == 4 }
        for (page in 0 until 4) {
            pager.currentItem = page
            idle()
        }
        enterprise.pause().stop().destroy()
    }

    @Test
    fun applicationAddedFromAContractIsSavedForItsCustomerAndTheListReadsItBack() {
        // 如同签约详情的"添加进件"按钮所放的参数
        val intent = Intent(RuntimeEnvironment.getApplication(), AddIncomeActivity::class.java)
            .putExtra("ADD_OR_EDIT", true).putExtra("SIGN_ID", 9001).putExtra("ENTERPRISE", false)
            .putExtra("NAME", "周八").putExtra("QUOTE_ID", 603)
        val controller = Robolectric.buildActivity(AddIncomeActivity::class.java, intent).setup()
        val screen = controller.get()
        fun fields() = fieldViews(screen.findViewById(R.id.frameLayout))
        fun state() = fields().map { runCatching { input(it).text.toString() }.getOrDefault("?") }
        // 进件编号（getSerialNumber）、客户（带入且锁定）、合同、金额、服务费
        waitUntil(::state) { fields().size == 5 && input(fields()[1]).text.toString() == "周八" }
        val (serial, customer, _, amount) = fields()
        assertTrue(input(serial).text.toString().startsWith("JJ"))
        assertFalse(input(customer).isEnabled)

        // 必填的金额为空：不提交
        screen.findViewById<View>(R.id.btn_save).performClick()
        idle()
        assertFalse(screen.isFinishing)

        input(amount).text = "80"
        screen.findViewById<View>(R.id.btn_save).performClick()
        waitUntil(::state) { screen.isFinishing }
        assertEquals("新建进件成功", latestToast())
        val saved = personalApplications().first { it.realName == "周八" }
        assertEquals(603, saved.flowOrderId)
        assertEquals(9001, saved.signId)
        assertEquals(80.0, saved.intoMoney, 0.0)
        assertEquals(input(serial).text.toString(), saved.intoId)
        controller.pause().stop().destroy()
    }

    @Test
    fun followFromTheDetailIsUndoneByTheNextTap() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IncomeDetailActivity.start(from, 701, false)
        val detail = Robolectric.buildActivity(IncomeDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        waitUntil { text(detail.get().findViewById(R.id.customerTopView), R.id.tv_name) == "赵六" }
        fun tap(): String {
            val before = stubs.server.RxkServer.lastRequest("shop_product_flow_order/customerFocus")
            detail.get().findViewById<View>(R.id.ivAttention).performClick()
            waitUntil { stubs.server.RxkServer.lastRequest("shop_product_flow_order/customerFocus") !== before }
            TestServer.awaitRequestsDone()
            idle()
            return stubs.server.RxkServer.lastRequest("shop_product_flow_order/customerFocus")!!.get("attentionUser").asString
        }
        // 赵六未被关注：第一下关注，第二下取消关注
        assertEquals("1", tap())
        assertEquals("0", tap())
        detail.pause().stop().destroy()
    }

    @Test
    fun editFromTheDetailSavesAndTheDetailReloads() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IncomeDetailActivity.start(from, 702, false)
        val detail = Robolectric.buildActivity(IncomeDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val top = detail.get().findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { text(top, R.id.tv_name) == "孙七" }

        detail.get().findViewById<View>(R.id.ivEdit).performClick()
        val started = shadowOf(detail.get()).nextStartedActivity
        assertFalse(started.getBooleanExtra("ADD_OR_EDIT", true))
        val edit = Robolectric.buildActivity(AddIncomeActivity::class.java, started).setup()
        fun fields() = fieldViews(edit.get().findViewById(R.id.frameLayout))
        fun state() = fields().map { runCatching { input(it).text.toString() }.getOrDefault("?") }
        // 修改页的表单载入这条进件的值
        waitUntil(::state) { fields().size == 5 && input(fields()[3]).text.toString() == "50" }
        input(fields()[3]).text = "65"
        edit.get().findViewById<View>(R.id.btn_save).performClick()
        waitUntil(::state) { edit.get().isFinishing }
        edit.pause().stop().destroy()

        // 保存后详情按刷新事件重载，显示新的金额
        waitUntil({ texts(top) }) { texts(top).contains("65") }
        assertEquals("65", personalApplications().first { it.id == 702 }.intoMoney.toString().removeSuffix(".0"))
        detail.pause().stop().destroy()
    }

    @Test
    fun eachKindsOwnPermissionsDecideTheAddEntryAndTheEditAction() {
        // 角色没有个人进件的新增、也没有企业进件的修改
        val menus = runBlocking { api.getOrganMenuList(11).data }!!
        fun without(parent: String, child: String) = { m: MenuBean ->
            if (m.perms == parent) m.copy(childMenus = m.childMenus!!.filter { it.perms != child }) else m }
        MenuPermissionBuilder.build(menus.copy(frontMenus = menus.frontMenus!!
            .map(without("INTO_LIST_MANAGER", "ADD")).map(without("ENTERPRISE_INTO_MANAGER", "EDIT"))))
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
                .putExtra("businessType", CustomerType.INCOME).putExtra("index", -1)
            val list = Robolectric.buildActivity(BusinessManageActivity::class.java, intent).setup()
            val personal = list.get().supportFragmentManager.fragments.filterIsInstance<IncomeListFragment>().first()
            assertFalse(personal.requireView().findViewById<View>(R.id.llAdd).isShown)
            list.pause().stop().destroy()

            // 个人进件按个人进件的修改权限打开修改页
            val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            IncomeDetailActivity.start(from, 701, false)
            val detail = Robolectric.buildActivity(IncomeDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
            waitUntil { text(detail.get().findViewById(R.id.customerTopView), R.id.tv_name) == "赵六" }
            detail.get().findViewById<View>(R.id.ivEdit).performClick()
            assertEquals(AddIncomeActivity::class.java.name, shadowOf(detail.get()).nextStartedActivity?.component?.className)
            detail.pause().stop().destroy()
        } finally {
            MenuPermissionBuilder.build(menus)
        }
    }
}
