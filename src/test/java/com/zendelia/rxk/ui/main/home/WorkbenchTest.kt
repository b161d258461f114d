package com.zendelia.rxk.ui.main.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.main.message.activity.TodoManageActivity
import com.zendelia.rxk.ui.main.message.fragment.CustomerListFragment as TodoCustomerList
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.customer.CustomerListFragment
import com.zendelia.rxk.adapter.CustomerListAdapter
import com.zendelia.rxk.widget.SearchEditView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import api.CacheApiClient
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.dialog.CustomerLinkDialog
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.ui.public_.SearchAllActivity
import com.zendelia.rxk.ui.public_.SingleSearchActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.RxkServer

/** 工作台、全局搜索、速拨：真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {

    private val api get() = CacheApiClient.cacheService

    /** 本测试开过的页面：测试完关掉（它们在事件总线上登记着，留着会在后面的测试里刷新、发请求） */
    private val opened = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).also { opened += it }.setup().get()

    @After
    fun closeScreens() {
        opened.reversed().forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun logIn() = TestServer.logIn()

    private fun views(v: View?): List<View> =
        listOfNotNull(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(v: View?) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map(list::getChildAt)

    /** 新建一个普通客户，回它的 id */
    private fun addCustomer(name: String, phone: String): Int = runBlocking {
        api.addOrderOrgOrder(mapOf("realName" to name, "phone" to phone)).data!!.getValue("id").toString().toDouble().toInt()
    }

    private fun started(activity: Activity): Intent {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** 经登录页进入主界面（工作台是第一个标签页）；whenShown 在工作台一显示（数据还没回来）时执行 */
    private fun openHome(whenShown: (View) -> Unit = {}): Pair<MainActivity, View> {
        val login = open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { latestToast() == "获取验证码成功" }
        login.findViewById<EditText>(R.id.et_code).setText("2468")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        val controller = Robolectric.buildActivity(MainActivity::class.java, started(login)).also { opened += it }
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: android.os.Bundle?) { if (f.tag == "home") whenShown(v) }
        }, false)
        val main = controller.setup().get()
        return main to main.supportFragmentManager.findFragmentByTag("home")!!.requireView()
    }

    /** 等工作台的简报、绩效与排行都收到服务端的数据 */
    private fun MainActivity.loaded() {
        val vm = ViewModelProvider(this)[HomeVM::class.java]
        waitUntil { vm.salesBrieData.value != null && vm.performanceTaskData.value != null && vm.rankData.value != null }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** 销售简报里某一项的数 */
    private fun View.metric(name: String) = rows(findViewById(R.id.saleRecyclerView))
        .firstOrNull { it.text(R.id.tv_metric_name) == name }?.text(R.id.tv_value)?.toInt()

    @Test
    fun theWorkbenchShowsTilesToDosBriefPerformanceAndRankingFromTheServersRecords() {
        var (main, home) = openHome()
        // 模块入口按菜单权限排出，点"签约管理"进入签约列表
        val tiles = home.findViewById<RecyclerView>(R.id.rvModule)
        waitUntil { texts(tiles).contains("签约管理") }
        rows(tiles).first { texts(it).contains("签约管理") }.performClick()
        val list = started(main)
        assertEquals(BusinessManageActivity::class.java.name, list.component?.className)
        assertEquals(CustomerType.SIGN, list.getSerializableExtra("businessType"))
        // 待办：各组的客户数来自服务端（waitCount）
        val todo = home.findViewById<RecyclerView>(R.id.rvTodo)
        waitUntil { rows(todo).any { it.findViewById<View>(R.id.tvReadNum).visibility == View.VISIBLE } }
        // 今天的新增客户、本月签约金额与数量、签约金额排行榜
        main.loaded()
        val added = home.metric("新增客户")!!
        val money = home.text(R.id.tv_task_money).toDouble()
        val count = home.text(R.id.tv_task_num).toInt()
        // 待办"将掉公海客户"一行的数，同点开它的列表所列
        TestServer.awaitRequestsDone()
        val seaTodo = rows(todo).first { it.text(R.id.tvGroupName) == "将掉公海客户" }
        val said = seaTodo.text(R.id.tvReadMsg)
        seaTodo.performClick()
        val seaList = open(TodoManageActivity::class.java, started(main))
        TestServer.awaitRequestsDone()
        shadowOf(Looper.getMainLooper()).idle()
        val listed = rows(seaList.supportFragmentManager.fragments.filterIsInstance<TodoCustomerList>().single().requireView().findViewById(R.id.recyclerView))
            .mapNotNull { it.findViewById<TextView>(R.id.tv_name)?.text?.toString() }
        assertEquals(said, listed.size, Regex("\\d+").find(said)?.value?.toInt() ?: 0)
        main.finish()

        // 今天新建一个客户、签一单 20 万：再进工作台，各数随之变化
        addCustomer("工作台客户", "13600000501")
        runBlocking { api.insertSign(mapOf("realName" to "工作台客户", "loanMoney" to 200000)) }
        openHome().let { main = it.first; home = it.second }
        main.loaded()
        assertEquals(added + 1, home.metric("新增客户"))
        assertEquals((count + 1).toString(), home.text(R.id.tv_task_num))
        assertEquals(money + 20, home.text(R.id.tv_task_money).toDouble(), 0.001)
        val first = home.findViewById<View>(R.id.firstRankTopView)
        waitUntil { texts(first).contains("张三") }
        // 点"新增客户"：客户列表只列今天新增的，条数同简报
        rows(home.findViewById(R.id.saleRecyclerView)).first { it.text(R.id.tv_metric_name) == "新增客户" }.performClick()
        val brief = open(BusinessManageActivity::class.java, started(main))
        fun listed() = (brief.supportFragmentManager.fragments.filterIsInstance<CustomerListFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? CustomerListAdapter)?.data
        waitUntil { listed()?.any { it.realName == "工作台客户" } == true }
        TestServer.awaitRequestsDone()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(home.metric("新增客户"), listed()!!.size)
        // 点"超期未跟进客户"：列表（不带时间段）与简报数的是同一批客户（今天新建的"工作台客户"两边都不算）
        rows(home.findViewById(R.id.saleRecyclerView)).first { it.text(R.id.tv_metric_name) == "超期未跟进客户" }.performClick()
        val overdue = open(BusinessManageActivity::class.java, started(main))
        fun total() = overdue.supportFragmentManager.fragments.filterIsInstance<CustomerListFragment>().firstOrNull { it.view != null }?.viewModel?.summaryData?.value?.meta?.total
        waitUntil { total() != null }
        assertEquals(home.metric("超期未跟进客户"), total())
        main.finish()
    }

    @Test
    fun aPerformanceTabPickedBeforeTheFiguresArriveShowsItsOwnFiguresWhenTheyDo() {
        // 工作台一显示、绩效数据还没到就点"回款金额"：数据到了，标题与数是回款的，不是原先的签约
        var tapped = false
        val (main, home) = openHome { if (!tapped) { tapped = true; it.findViewById<View>(R.id.tv_payback_money).performClick() } }
        main.loaded()
        assertEquals("回款金额(元)：", home.text(R.id.tv_task_money_title))
        main.finish()
    }

    @Test
    fun aPresetPeriodPickedForTheBriefIsSentAsThatPeriodsRange() {
        val (main, home) = openHome()
        main.loaded()
        TestServer.awaitRequestsDone()
        val before = RxkServer.lastRequest("shop_work_bench/aggregations")
        // 简报的时间筛选里点"今天"、确定：请求带今天的起止时间
        home.findViewById<View>(R.id.tv_sale_time).performClick()
        val dialog = TestServer.shown<com.zendelia.rxk.widget.dialog.DateRangeDialog>(main)
        val presets = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows(presets).any { "今天" in texts(it) } }
        rows(presets).first { "今天" in texts(it) }.performClick()
        dialog.requireView().findViewById<View>(R.id.tv_sure).performClick()
        waitUntil { RxkServer.lastRequest("shop_work_bench/aggregations") !== before }
        val today = com.zendelia.rxk.util.DateRangeUtils.getRangeByType(10)
        assertEquals(today.first, RxkServer.lastRequest("shop_work_bench/aggregations")!!.get("startTime").asString)
        assertEquals(today.second, RxkServer.lastRequest("shop_work_bench/aggregations")!!.get("endTime").asString)
        main.finish()
    }

    @Test
    fun globalSearchShowsEachSectionAndOpensTheHitAndItsWholeSection() {
        val ids = (1..4).map { addCustomer("检索客户$it", "1360000010$it") }
        val screen = open(SearchAllActivity::class.java)
        // 输入后按键盘的搜索
        val edit = screen.findViewById<SearchEditView>(R.id.searchEdit).searchEdit!!
        edit.setText("检索客户")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // 普通客户一栏：标题带总数，预览前 3 条
        waitUntil { texts(list).contains("普通客户（4）") }
        assertEquals(listOf("检索客户4", "检索客户3", "检索客户2"), texts(list).filter { it.startsWith("检索客户") })
        assertEquals("检索客户", RxkServer.lastRequest("shop-main/searchOrderInfoByQyClueRecycle")!!.get("keyStr").asString)

        // 点一条：先问服务端能否查看，再打开客户详情
        rows(list).first { texts(it).contains("检索客户4") }.performClick()
        val detail = started(screen)
        assertEquals(CustomerDetailsActivity::class.java.name, detail.component?.className)

        // 查看全部：单栏分页列出全部 4 条
        rows(list).first { texts(it).contains("普通客户（4）") }.findViewById<View>(R.id.button).performClick()
        val all = open(SingleSearchActivity::class.java, started(screen))
        val allList = all.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { texts(allList).count { it.startsWith("检索客户") } == 4 }
        // 打开的是点的那一条
        assertEquals(ids.last(), detail.getIntExtra("CUSTOMER_ID", -1))
    }

    private fun SpeedDialActivity.press(keys: String) {
        val pad = findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { pad.adapter!!.itemCount == 15 && pad.childCount == 15 }
        keys.forEach { key -> rows(pad).first { texts(it).contains(key.toString()) }.performClick() }
    }

    private fun SpeedDialActivity.call() {
        val pad = findViewById<RecyclerView>(R.id.recyclerView)
        pad.getChildAt(13).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun speedDialLooksTheNumberUpAndCallsTheMatchingCustomer() {
        addCustomer("速拨客户", "13600000201")
        val screen = open(SpeedDialActivity::class.java)
        screen.press("13600000201")
        assertEquals("136 0000 0201", screen.findViewById<TextView>(R.id.tv_input).text.toString())
        screen.call()
        // 号码只对上一个客户：直接进入拨号流程
        waitUntil { screen.supportFragmentManager.findFragmentByTag("CallFragment") is CallFragment }
        assertEquals("13600000201", RxkServer.lastRequest("callCenter/inbound/queryLinkInfo")!!.get("callerPhone").asString)
    }

    @Test
    fun speedDialLetsTheUserPickWhenSeveralCustomersShareTheNumber() {
        addCustomer("同号甲", "13600000301")
        addCustomer("同号乙", "13600000301")
        val screen = open(SpeedDialActivity::class.java)
        screen.press("13600000301")
        screen.call()
        waitUntil { screen.supportFragmentManager.fragments.any { it is CustomerLinkDialog } }
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<CustomerLinkDialog>().single()
        val names = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { names.childCount == 2 }
        assertEquals(setOf("同号甲", "同号乙"), rows(names).map { it.findViewById<TextView>(R.id.tvName).text.toString() }.toSet())
    }

    @Test
    fun speedDialRefusesAWrongNumberAndAnotherUsersCustomer() {
        val screen = open(SpeedDialActivity::class.java)
        screen.press("1234")
        screen.call()
        assertEquals("请输入正确的号码拨号", latestToast())
        // 别人跟进的客户：服务端不让拨，页面显示服务端的原因
        runBlocking { api.addOrderOrgOrder(mapOf("realName" to "他人客户", "phone" to "13600000401", "followUserName" to "李四")) }
        screen.findViewById<View>(R.id.iv_del).performClick()
        screen.press("13600000401")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        screen.call()
        waitUntil { TestServer.toasted("该号码属于李四的客户") }
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("CallFragment"))
    }
}
