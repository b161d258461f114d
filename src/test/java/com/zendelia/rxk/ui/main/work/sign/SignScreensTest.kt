package com.zendelia.rxk.ui.main.work.sign

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import api.CacheApiClient
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.adapter.ContractAdapter
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.income.AddIncomeActivity
import com.zendelia.rxk.widget.CustomerTopView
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

/** 签约：列表、详情（签约信息、成本项、进件入口）、新增与修改、成本项编辑，真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class SignScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = TestServer.logIn()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 等不到时带上最后一条吐司，便于看出服务端或页面回了什么 */
    private fun waitUntil(condition: () -> Boolean) = try {
        TestServer.waitUntil(condition)
    } catch (e: AssertionError) {
        throw AssertionError("condition not met in time; last toast: ${latestToast()}")
    }

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** 工作台"签约"入口：BusinessManageActivity 的签约标签页 */
    private fun openList() = Robolectric.buildActivity(BusinessManageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.SIGN).putExtra("index", -1)).setup()

    private fun list(screen: AppCompatActivity, enterprise: Boolean) =
        screen.supportFragmentManager.fragments.filterIsInstance<SignListFragment>()
            .firstOrNull { it.arguments?.getBoolean("ENTERPRISE") == enterprise }

    /** 列表里名为 name 的一行（先滑到它） */
    private fun rowNamed(screen: AppCompatActivity, name: String, enterprise: Boolean = false): View? {
        val rv = list(screen, enterprise)?.view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return null
        val index = (rv.adapter as ContractAdapter).data.indexOfFirst { (if (enterprise) it.name else it.realName) == name }
        if (index < 0) return null
        rv.scrollToPosition(index)
        idle()
        return rows(rv).firstOrNull { it.findViewById<TextView>(R.id.first).text.toString() == name }
    }

    private fun openDetail(signId: Int, enterprise: Boolean): Pair<SignDetailActivity, () -> Unit> {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SignDetailActivity.start(caller, signId, enterprise)
        val controller = Robolectric.buildActivity(SignDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        return controller.get() to { controller.pause().stop().destroy(); Unit }
    }

    @Test
    fun contractListShowsBothKindsAndOpensTheDetail() {
        val controller = openList()
        val screen = controller.get()
        waitUntil { rowNamed(screen, "钱十一") != null }
        val row = rowNamed(screen, "钱十一")!!
        assertEquals("HT-60-0001", row.findViewById<TextView>(R.id.orderNum).text.toString())
        assertEquals("张三", row.findViewById<TextView>(R.id.Follower).text.toString())
        // 行上的"进件"：带着签约与客户打开新增进件
        row.findViewById<View>(R.id.layoutSignProgress).performClick()
        val income = shadowOf(screen).nextStartedActivity
        assertEquals(AddIncomeActivity::class.java.name, income.component!!.className)
        assertEquals(801, income.getIntExtra("SIGN_ID", -1))
        assertEquals("钱十一", income.getStringExtra("NAME"))
        assertEquals(651, income.getIntExtra("QUOTE_ID", -1))

        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil { rowNamed(screen, "预约示例有限公司", true) != null }
        assertEquals("HT-360-0001", rowNamed(screen, "预约示例有限公司", true)!!.findViewById<TextView>(R.id.orderNum).text.toString())

        rowNamed(screen, "预约示例有限公司", true)!!.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(SignDetailActivity::class.java.name, started.component!!.className)
        assertEquals(851, started.getIntExtra("SIGN_ID", -1))
        controller.pause().stop().destroy()
    }
    /** 表单里按顺序排好的字段视图 */
    private fun fieldViews(root: View): List<View> =
        if (root.id == R.id.fieldGroup) (0 until (root as ViewGroup).childCount).map { root.getChildAt(it) }
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { fieldViews(g.getChildAt(it)) } }.orEmpty()

    private fun input(v: View): TextView =
        (v as? com.zendelia.rxk.widget.SimpleTableEditView)?.textView ?: v.findViewById(R.id.editInputText)

    private fun sign(id: Int) = runBlocking { api.getSaasSignInfo(id, 0) }.data

    @Test
    fun enterpriseContractDetailShowsTheCardSignTableAndCostsAndOpensTheLoanApplication() {
        val (screen, close) = openDetail(851, true)
        val top = screen.findViewById<CustomerTopView>(R.id.customerTopView)
        // 签约详情 → 企业客户详情（shop-enterprise/getById）填客户卡
        waitUntil { top.findViewById<TextView>(R.id.tv_name).text.toString() == "预约示例有限公司" }
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(5, pager.adapter!!.count)
        // 签约信息页：字段配置与签约记录
        waitUntil { texts(pager).containsAll(listOf("签约编号", "HT-360-0001")) }
        // 系统信息的客户归属：所签客户现在的归属人
        waitUntil { texts(pager).let { it.indexOf("客户归属") in 0 until it.size - 1 && it[it.indexOf("客户归属") + 1] == "张三" } }
        // 成本项页：还没有成本项时显示空页
        pager.currentItem = 1
        waitUntil { screen.supportFragmentManager.fragments.filterIsInstance<CostListFragment>().any { it.view != null } }

        // 进件：带着签约与客户打开新增进件
        screen.findViewById<View>(R.id.tv_income).performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(AddIncomeActivity::class.java.name, started.component!!.className)
        assertEquals(851, started.getIntExtra("SIGN_ID", -1))
        assertEquals(551, started.getIntExtra("QUOTE_ID", -1))
        assertEquals("预约示例有限公司", started.getStringExtra("NAME"))
        close()
    }

    @Test
    fun newContractNamesItsCustomerAndIsOpenedEditedAndGivenACostItem() {
        val controller = openList()
        val screen = controller.get()
        waitUntil { rowNamed(screen, "钱十一") != null }
        list(screen, false)!!.requireView().findViewById<View>(R.id.llAdd).performClick()
        val add = Robolectric.buildActivity(AddSignActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val form = add.get()
        waitUntil { fieldViews(form.findViewById(R.id.frameLayout)).size == 3 }
        val (number, name, rate) = fieldViews(form.findViewById(R.id.frameLayout))
        // 新单号由 getSerialNumber 给出，填进合同编号
        assertTrue(texts(number).toString(), texts(number).any { it.startsWith("HT-60-") })

        // 必填的客户未选：不提交
        form.findViewById<View>(R.id.btnDraft).performClick()
        idle()
        assertFalse(form.isFinishing)

        // 选客户：引用字段的搜索框（quoteFieldData/list）
        input(name).performClick()
        idle()
        TestServer.pickInSearch(form, "李十三")
        input(rate).setText("1.5")
        form.findViewById<View>(R.id.btnDraft).performClick()
        waitUntil { form.isFinishing }
        assertEquals("新建签约成功", latestToast())
        add.pause().stop().destroy()
        waitUntil { rowNamed(screen, "李十三") != null }
        val row = rowNamed(screen, "李十三")!!
        assertTrue(row.findViewById<TextView>(R.id.orderNum).text.startsWith("HT-60-"))
        // 新签约归创建人：跟进人是自己，不是"已移入公海"
        assertEquals("张三", row.findViewById<TextView>(R.id.Follower).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvClientStatus).visibility)

        // 点这一行：详情的客户卡是所选的客户
        row.performClick()
        val detail = Robolectric.buildActivity(SignDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val top = detail.get().findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { top.findViewById<TextView>(R.id.tv_name).text.toString() == "李十三" }
        val signId = detail.get().intent.getIntExtra("SIGN_ID", -1)

        // 编辑：表单带出服务费率，改了保存
        detail.get().findViewById<View>(R.id.tv_edit).performClick()
        val edit = Robolectric.buildActivity(AddSignActivity::class.java, shadowOf(detail.get()).nextStartedActivity).setup()
        waitUntil { fieldViews(edit.get().findViewById(R.id.frameLayout)).size == 3 }
        val editRate = fieldViews(edit.get().findViewById(R.id.frameLayout))[2]
        waitUntil { input(editRate).text.toString() == "1.5" }
        input(editRate).setText("3.5")
        edit.get().findViewById<View>(R.id.btnDraft).performClick()
        waitUntil { edit.get().isFinishing }
        assertEquals("修改签约成功", latestToast())
        assertEquals("3.5", sign(signId)!!["serviceRate"].toString())
        assertEquals("李十三", sign(signId)!!["realName"])
        edit.pause().stop().destroy()

        // 还没有成本项：空页的"添加费用"，加一项保存，成本项页列出它
        val pager = detail.get().findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter?.count == 4 }
        pager.currentItem = 1
        fun costs() = detail.get().supportFragmentManager.fragments.filterIsInstance<CostListFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.recyclerView).adapter as com.zendelia.rxk.adapter.CostAdapter
        waitUntil { costs().emptyLayout?.isShown == true }
        costs().emptyLayout!!.findViewById<View>(R.id.tv_add_empty).performClick()
        val items = Robolectric.buildActivity(CostItemActivity::class.java, shadowOf(detail.get()).nextStartedActivity).setup()
        val rv = items.get().findViewById<RecyclerView>(R.id.recyclerView)
        // 先等已存的成本项（还没有）读回来，读回时会替换掉已加的行
        TestServer.awaitRequestsDone()
        idle()
        items.get().findViewById<View>(R.id.tv_add_cost).performClick()
        waitUntil { rows(rv).size == 1 }
        rows(rv)[0].findViewById<EditText>(R.id.item_ed_name).setText("公证费")
        rows(rv)[0].findViewById<EditText>(R.id.item_ed_money).setText("200")
        items.get().findViewById<View>(R.id.bt_right).performClick()
        waitUntil { items.get().isFinishing }
        waitUntil { costs().data.map { it.costTerm } == listOf("公证费") }
        items.pause().stop().destroy()
        detail.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun costItemsEditedFromTheDetailShowThereAfterSaving() {
        val (screen, close) = openDetail(801, false)
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter?.count == 4 }
        pager.currentItem = 1
        fun costs() = screen.supportFragmentManager.fragments.filterIsInstance<CostListFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.recyclerView).adapter as com.zendelia.rxk.adapter.CostAdapter
        waitUntil { costs().data.map { it.costTerm } == listOf("评估费") }
        assertEquals("首期费用", costs().footerLayout!!.findViewById<TextView>(R.id.tv_footer).text.toString())

        // 成本项页头的"+" → 编辑成本项
        costs().headerLayout!!.findViewById<View>(R.id.ivAdd).performClick()
        val edit = Robolectric.buildActivity(CostItemActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val items = edit.get()
        val rv = items.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows(rv).size == 1 }
        assertEquals("评估费", rows(rv)[0].findViewById<EditText>(R.id.item_ed_name).text.toString())
        assertEquals("首期费用", items.findViewById<EditText>(R.id.ed_remake).text.toString())
        items.findViewById<View>(R.id.tv_add_cost).performClick()
        waitUntil { rows(rv).size == 2 }
        rows(rv)[1].findViewById<EditText>(R.id.item_ed_name).setText("公证费")
        rows(rv)[1].findViewById<EditText>(R.id.item_ed_money).setText("200")
        items.findViewById<View>(R.id.bt_right).performClick()
        waitUntil { items.isFinishing }
        assertEquals("操作成功", latestToast())

        // 详情的成本项页按 REFRESH_COST_LIST 重新读取
        waitUntil { costs().data.map { it.costTerm } == listOf("评估费", "公证费") }

        // 写跟进：带着客户打开写跟进
        screen.findViewById<View>(R.id.tv_contact).performClick()
        assertEquals(com.zendelia.rxk.ui.main.work.WriteFollowActivity::class.java.name,
            shadowOf(screen).nextStartedActivity.component!!.className)
        edit.pause().stop().destroy()
        close()
    }
}
