package com.zendelia.rxk.ui.main.work

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import api.CacheApiClient
import auth.MenuPermissionBuilder
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.dialog.PageSizeDialog
import com.zendelia.rxk.ui.main.work.customer.CustomerListFragment
import com.zendelia.rxk.ui.public_.ConfigScreenActivity
import com.zendelia.rxk.ui.public_.FilterScreenFragment
import com.zendelia.rxk.widget.FilterView
import com.zendelia.rxk.dialog.ViewPagerDialog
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
import stubs.server.RxkServer

/** 业务列表的标签、排序、状态、筛选方案、每页条数，与筛选字段配置：以客户列表为例 */
@RunWith(RobolectricTestRunner::class)
class BusinessListHostTest {

    private val api get() = CacheApiClient.cacheService
    private val listPath = "shop_product_flow_order/selectOrgOrdersList"

    @Before
    fun logIn() = TestServer.logIn()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(v: View?): List<View> =
        listOfNotNull(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun textViews(root: View?, text: String) = views(root).filterIsInstance<TextView>().filter { it.text.toString() == text }

    /** 点列表里含这段文字的那一行 */
    private fun clickRow(list: RecyclerView, text: String) {
        waitUntil { textViews(list, text).isNotEmpty() }
        (0 until list.childCount).map(list::getChildAt).first { textViews(it, text).isNotEmpty() }.performClick()
    }

    /** 从工作台的"客户管理"入口打开（第 index 个标签页） */
    private fun open(index: Int = 0): BusinessManageActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.CUSTOMER).putExtra("index", index)
        return Robolectric.buildActivity(BusinessManageActivity::class.java, intent).setup().get()
    }

    private fun BusinessManageActivity.list() = supportFragmentManager.fragments.filterIsInstance<CustomerListFragment>().first()

    private fun lastQuery(key: String) = RxkServer.lastRequest(listPath)?.get(key)?.asString

    /** 点筛选栏第 tab 个标签，返回弹出的那一页 */
    private fun CustomerListFragment.openTab(tab: Int): Fragment {
        requireView().findViewById<FilterView>(R.id.filterView).getChildAt(tab).performClick()
        idle()
        val dialog = childFragmentManager.fragments.filterIsInstance<ViewPagerDialog>().single()
        waitUntil { dialog.fragments[tab].view != null }
        return dialog.fragments[tab]
    }

    @Test
    fun sortStatusAndFilterSchemeChangeWhatTheListAsksTheServer() {
        val screen = open()
        val list = screen.list()
        // 首次加载按服务端的筛选方案与排序列：默认"创建时间"升序、第一个方案
        waitUntil { lastQuery("templateId") == "1" }
        assertEquals("81", lastQuery("sortColumnId"))
        assertEquals("1", lastQuery("sortType"))

        // 排序：选"最新跟进时间"（update_time 在客户列表里的名字）降序
        val sort = list.openTab(0)
        waitUntil { textViews(sort.view, "最新跟进时间").isNotEmpty() }
        val rows = sort.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rows.getChildAt(1).findViewById<View>(R.id.iv_descend).performClick()
        textViews(sort.view, "确定").first().performClick()
        waitUntil { lastQuery("sortColumnId") == "82" }
        assertEquals("2", lastQuery("sortType"))

        // 状态：服务端的联系情况选项"已接通"（value 1）
        val status = list.openTab(1)
        val options = status.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        clickRow(options, "已接通")
        waitUntil { lastQuery("cstCurrentStatus") == "1" }

        // 筛选方案：换成"我负责的"
        val filter = list.openTab(2) as FilterScreenFragment
        clickRow(filter.requireView().findViewById<View>(R.id.rangeRecyclerView).findViewById(R.id.rcvView), "我负责的")
        textViews(filter.view, "确定").last().performClick()
        waitUntil { lastQuery("templateId") == "3" }
        assertEquals("我负责的", views(list.requireView().findViewById(R.id.filterView)).filterIsInstance<TextView>()[2].text.toString())
        screen.finish()
    }

    @Test
    fun theTabsFollowTheMenuPermissions() = runBlocking {
        val all = api.getOrganMenuList(11).data!!
        // 只有个人客户菜单：一个标签
        MenuPermissionBuilder.build(all.copy(frontMenus = all.frontMenus!!.filter { it.perms != "ENTERPRISE_ORDER_MANAGER" }))
        assertEquals(listOf("普通客户"), BusinessManageActivity.customerTabs().second)
        // 两个都没有：列表区收起，显示空页
        MenuPermissionBuilder.build(all.copy(frontMenus = all.frontMenus!!.filter { it.perms !in listOf("SHOP_ORDER_MANAGER", "ENTERPRISE_ORDER_MANAGER") }))
        val screen = open()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.emptyLayout).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.contentLayout).visibility)
        // 之后的测试类按完整权限跑
        MenuPermissionBuilder.build(all)
    }

    @Test
    fun thePageSizeDialogRefusesSizesOutsideOneToAThousand() {
        var chosen: com.customer.entity.PageQuery? = null
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val dialog = PageSizeDialog().setOnConfirm { chosen = it }
        dialog.showDialog(host.supportFragmentManager)
        idle()
        val view = dialog.requireView()
        val edit = view.findViewById<EditText>(R.id.pageSizeEdit)
        val warn = view.findViewById<View>(R.id.warnText)
        edit.setText("1001")
        view.findViewById<View>(R.id.submitText).performClick()
        assertEquals(View.VISIBLE, warn.visibility)
        assertEquals(null, chosen)
        edit.setText("0")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        view.findViewById<View>(R.id.submitText).performClick()
        assertEquals(null, chosen)
        edit.setText("50")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        view.findViewById<View>(R.id.submitText).performClick()
        assertEquals(50, chosen!!.pageSize)
        assertTrue(chosen!!.front)
    }

    @Test
    fun theFieldsChosenOnTheConfigScreenShowInTheFilterPanel() {
        val screen = open()
        val list = screen.list()
        waitUntil { lastQuery("templateId") != null }
        val filter = list.openTab(2) as FilterScreenFragment
        // "编辑筛选项" 打开字段配置页，带上列表的表类型
        filter.requireView().findViewById<View>(R.id.tv_edit).performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(ConfigScreenActivity::class.java.name, started.component?.className)
        val config = Robolectric.buildActivity(ConfigScreenActivity::class.java, started).setup().get()
        val notAdded = config.findViewById<RecyclerView>(R.id.rvNotAdd)
        waitUntil { notAdded.adapter!!.itemCount == 3 }
        // 点"所在城市"加入已添加，保存
        clickRow(notAdded, "所在城市")
        assertEquals(1, config.findViewById<RecyclerView>(R.id.rvAdded).adapter!!.itemCount)
        config.findViewById<View>(R.id.tv_save).performClick()
        idle()
        assertTrue(config.isFinishing)
        // 筛选面板按保存的字段重建
        val fields = filter.requireView().findViewById<FrameLayout>(R.id.frameLayout)
        waitUntil { textViews(fields, "所在城市").isNotEmpty() }
        screen.finish()
    }
}
