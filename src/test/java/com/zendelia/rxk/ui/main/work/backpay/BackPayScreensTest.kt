package com.zendelia.rxk.ui.main.work.backpay

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.CacheApiClient
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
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

/** 回款：列表、详情、新增与修改，真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class BackPayScreensTest {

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

    private fun personalRepayments() =
        runBlocking { api.listSaasCollectionPage(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas

    private fun openList(): Pair<org.robolectric.android.controller.ActivityController<BusinessManageActivity>, () -> List<View>> {
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.BACK_PAY).putExtra("index", -1)
        val controller = Robolectric.buildActivity(BusinessManageActivity::class.java, intent).setup()
        return controller to {
            controller.get().supportFragmentManager.fragments.filterIsInstance<BackPayListFragment>()
                .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recyclerView) }.flatMap { rows(it) }
        }
    }

    @Test
    fun backPayTabListsPersonalAndEnterpriseRepaymentsAndARowOpensItsDetail() {
        val (controller, rows) = openList()
        val screen = controller.get()
        fun row(name: String) = rows().firstOrNull { text(it, R.id.tvName) == name }
        waitUntil { row("赵六") != null }
        val row = row("赵六")!!
        assertEquals("HK202403150001", text(row, R.id.idTv))
        assertEquals("待回款", text(row, R.id.stateTv))
        assertEquals("4000元", text(row, R.id.chargeTv))

        row.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(BackPayDetailActivity::class.java.name, started.component!!.className)
        assertEquals(801, started.getIntExtra("BACK_PAY_ID", -1))

        // 企业回款标签页（shop-saas-enterprise-collection/listPage）
        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil { row("示例贸易有限公司") != null }
        assertEquals("已回款", text(row("示例贸易有限公司")!!, R.id.stateTv))
        controller.pause().stop().destroy()
    }

    @Test
    fun detailShowsTheRepaymentItsFormAndItsCustomer() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        BackPayDetailActivity.start(from, 801, false)
        val controller = Robolectric.buildActivity(BackPayDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val screen = controller.get()
        val top = screen.findViewById<CustomerTopView>(R.id.customerTopView)
        // 回款（shop_saas_collection/getInfoById，包在 collection 下）给出金额与状态，客户给出姓名
        waitUntil { text(top, R.id.tv_name) == "赵六" }
        assertTrue(texts(top).toString(), texts(top).containsAll(listOf("30", "4500", "4000", "待回款")))
        // 第一页是回款表单，填入这条回款的值
        waitUntil { texts(screen.findViewById(R.id.viewPager)).contains("HK202403150001") }
        controller.pause().stop().destroy()

        BackPayDetailActivity.start(from, 811, true)
        val enterprise = Robolectric.buildActivity(BackPayDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val enterpriseTop = enterprise.get().findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { text(enterpriseTop, R.id.tv_name) == "示例贸易有限公司" }
        assertTrue(texts(enterpriseTop).contains("已回款"))
        // 各标签页（企业的带联系人）逐一打开
        val pager = enterprise.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter?.count == 4 }
        for (page in 0 until 4) {
            pager.currentItem = page
            idle()
        }
        enterprise.pause().stop().destroy()
    }

    @Test
    fun repaymentAddedFromTheListIsSavedForThePickedCustomerAndTheListReloads() {
        val (controller, rows) = openList()
        val screen = controller.get()
        waitUntil { rows().isNotEmpty() }
        screen.supportFragmentManager.fragments.filterIsInstance<BackPayListFragment>().first()
            .requireView().findViewById<View>(R.id.llAdd).performClick()
        val started = shadowOf(screen).nextStartedActivity
        val add = Robolectric.buildActivity(AddBackPayActivity::class.java, started).setup()
        fun fields() = fieldViews(add.get().findViewById(R.id.frameLayout))
        fun state() = fields().map { runCatching { input(it).text.toString() }.getOrDefault("?") }
        // 回款编号（getSerialNumber）、客户、放款金额、应收与实收服务费
        waitUntil(::state) { fields().size == 5 && input(fields()[0]).text.toString().startsWith("HK") }
        val (serial, customer, promote, _, charge) = fields()

        // 必填的客户未选：不提交
        input(promote).text = "60"
        add.get().findViewById<View>(R.id.tv_save).performClick()
        idle()
        assertFalse(add.get().isFinishing)

        // 选客户：引用字段的搜索框（quoteFieldData/list）
        input(customer).performClick()
        idle()
        // 按姓名搜（客户多了，第一页未必有他）
        TestServer.pickInSearch(add.get(), "周八")
        assertEquals("周八", input(customer).text.toString())
        input(charge).text = "5000"
        add.get().findViewById<View>(R.id.tv_save).performClick()
        waitUntil({ state() + personalRepayments().map { it["realName"] } }) { add.get().isFinishing }
        add.pause().stop().destroy()

        val saved = personalRepayments().first { it["collectionNum"] == input(serial).text.toString() }
        assertEquals("周八", saved["realName"])
        assertEquals(603, saved["flowOrderId"])
        assertEquals(1001, saved["followUserId"])
        // 列表按刷新事件重载，新回款在列
        waitUntil { rows().any { text(it, R.id.tvName) == "周八" } }
        controller.pause().stop().destroy()
    }

    @Test
    fun editFromTheDetailSavesAndTheDetailReloads() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        BackPayDetailActivity.start(from, 811, true)
        val detail = Robolectric.buildActivity(BackPayDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val top = detail.get().findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { text(top, R.id.tv_name) == "示例贸易有限公司" }

        detail.get().findViewById<View>(R.id.iv_edit).performClick()
        val edit = Robolectric.buildActivity(AddBackPayActivity::class.java, shadowOf(detail.get()).nextStartedActivity).setup()
        fun fields() = fieldViews(edit.get().findViewById(R.id.frameLayout))
        waitUntil({ fields().map { runCatching { input(it).text.toString() }.getOrDefault("?") } }) {
            fields().size == 5 && input(fields()[4]).text.toString() == "30000"
        }
        // 修改时客户不可改
        assertFalse(input(fields()[1]).isEnabled)
        input(fields()[4]).text = "28000"
        edit.get().findViewById<View>(R.id.tv_save).performClick()
        waitUntil { edit.get().isFinishing }
        edit.pause().stop().destroy()

        waitUntil { texts(top).contains("28000") }
        // 重新加载后四个标签页仍在，回款信息页带新值，点标签切换
        val pager = detail.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        waitUntil({ pager.adapter?.count to texts(pager) }) { pager.adapter?.count == 4 && texts(pager).contains("28,000") }
        fun tab(title: String): View = generateSequence(listOf<View>(detail.get().findViewById(R.id.magicIndicator))) { level ->
            level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.takeIf { it.isNotEmpty() }
        }.flatten().first { it is TextView && it.text.toString() == title }
        tab("基本资料").performClick()
        idle()
        assertEquals(2, pager.currentItem)
        detail.pause().stop().destroy()
    }
}
