package com.zendelia.rxk.ui.main.message

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import api.CacheApiClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.dialog.RecycleRuleDialog
import com.zendelia.rxk.dialog.SearchableSelectDialog
import com.zendelia.rxk.ui.main.message.activity.TodoManageActivity
import com.zendelia.rxk.ui.main.message.fragment.CustomerListFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.widget.dialog.CustomerMoreDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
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

/** 待办管理：工作台待办行打开的各待办客户列表、掉海回收规则、列表上的移入公海 */
@RunWith(RobolectricTestRunner::class)
class TodoScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = TestServer.logIn()

    private var controller: ActivityController<TodoManageActivity>? = null

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 如同工作台点一行待办：TODO_NAME 为分组名，MSG_TAG 为分组 */
    private fun open(group: Int, name: String): TodoManageActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TodoManageActivity::class.java)
            .putExtra("TODO_NAME", name).putExtra("MSG_TAG", group)
        return Robolectric.buildActivity(TodoManageActivity::class.java, intent).setup().also { controller = it }.get()
    }

    private fun list(screen: TodoManageActivity, code: Int) = screen.supportFragmentManager.fragments
        .filterIsInstance<CustomerListFragment>().firstOrNull { it.arguments?.getInt("code") == code }
        ?.view?.findViewById<RecyclerView>(R.id.recyclerView)

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()
        .filter { it.findViewById<TextView>(R.id.tv_name) != null }

    private fun names(screen: TodoManageActivity, code: Int) = rows(list(screen, code)).map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    @Test
    fun todaysListHasTodayAndOverdueTabsAndARowOpensTheCustomer() {
        val screen = open(10, "今日需要联系的客户")
        assertEquals("今日需要联系的客户", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("普通客户", screen.findViewById<TextView>(R.id.tv_customer).text.toString())
        waitUntil { names(screen, 10) == listOf("吴一") }
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitUntil { names(screen, 20) == listOf("陈二") }

        // 点一行：打开客户详情
        rows(list(screen, 20)).first().findViewById<View>(R.id.item_layout).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CustomerDetailsActivity::class.java.name, next.component?.className)
        assertEquals(662, next.getIntExtra("CUSTOMER_ID", 0))
    }

    @Test
    fun theSoonToTheSeaListShowsTheRecycleRulesAndMovesACustomerToTheSea() {
        val screen = open(30, "即将掉入公海的客户")
        assertEquals("3日内将掉公海客户", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        waitUntil { names(screen, 10) == listOf("杨四") }

        // 回收规则：服务端的两条规则拼成文字
        val rule = screen.findViewById<View>(R.id.recycleRuleText)
        waitUntil { rule.visibility == View.VISIBLE }
        rule.performClick()
        idle()
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<RecycleRuleDialog>().single()
        val rules = dialog.requireView().findViewById<RecyclerView>(R.id.ruleRecyclerView)
        fun text(v: View): String? = if (v is TextView) v.text.toString()
            else (0 until (v as android.view.ViewGroup).childCount).firstNotNullOfOrNull { text(v.getChildAt(it)) }
        assertEquals(listOf("当获取客户3天内, 员工未产生有效行为写跟进", "当客户当前阶段等于初次接触时，7天内，员工未产生有效行为更新阶段"),
            (0 until rules.childCount).map { text(rules.getChildAt(it)) })
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.titleText).text.toString().endsWith("默认公海"))
        dialog.dismiss()

        // 更多 → 移入公海 → 选公海 → 确认
        rows(list(screen, 10)).first().findViewById<View>(R.id.iv_more).performClick()
        waitUntil { ShadowDialog.getShownDialogs().any { it is CustomerMoreDialog && it.isShowing } }
        ShadowDialog.getShownDialogs().last { it is CustomerMoreDialog }.findViewById<View>(R.id.tv_option_group_option_h).performClick()
        idle()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<CustomerListFragment>().first()
        val seas = fragment.childFragmentManager.fragments.filterIsInstance<SearchableSelectDialog>().single()
        val seaList = seas.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (seaList.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && seaList.childCount > 0 }
        seaList.getChildAt(0).performClick()
        seas.requireView().findViewById<View>(R.id.sureText).performClick()
        idle()
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btn_common_option_right) != null }
            .findViewById<View>(R.id.btn_common_option_right).performClick()
        // 已移入公海：列表重载后没有这位客户
        waitUntil { names(screen, 10).isEmpty() }
        assertTrue(runBlocking { api.selectOrderOrgOrders(mapOf("pageNum" to 1, "pageSize" to 50)) }.data!!.datas.none { it.id == 664 })
    }
}
