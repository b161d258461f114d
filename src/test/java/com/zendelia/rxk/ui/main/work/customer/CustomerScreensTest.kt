package com.zendelia.rxk.ui.main.work.customer

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.CacheApiClient
import com.chad.library.adapter.base.BaseQuickAdapter
import app.message.AppPrefs
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CustomerListAdapter
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.SearchableSelectDialog
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.widget.CustomerTopView
import com.zendelia.rxk.widget.dialog.CustomerMoreDialog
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
import org.robolectric.shadows.ShadowDialog

/** 客户列表与客户详情：真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class CustomerScreensTest {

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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun customerTabListsTheServersCustomersWithTheirStageAndLoadsTheStatusOptions() {
        // 工作台"客户"入口：BusinessManageActivity 的客户标签页，第一页是普通客户
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.CUSTOMER).putExtra("index", -1)
        val controller = Robolectric.buildActivity(BusinessManageActivity::class.java, intent).setup()
        val screen = controller.get()
        fun list() = screen.supportFragmentManager.fragments.filterIsInstance<CustomerListFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        fun named(name: String) = rows(list()).firstOrNull { it.findViewById<TextView>(R.id.tvName).text.toString() == name }
        fun adapter() = list()?.adapter as? CustomerListAdapter
        waitUntil { adapter()?.data?.map { it.realName }?.containsAll(listOf("赵六", "孙七")) == true }
        list()!!.scrollToPosition(adapter()!!.data.indexOfFirst { it.realName == "赵六" })
        // 行里显示姓名；列配置（listByType → childFlowList → setExtraFields）给出阶段名
        waitUntil { named("赵六")?.findViewById<TextView>(R.id.tvProgress)?.text?.toString() == "初次接触" }
        // 状态选项（loadCustomerContactConfig）
        assertEquals(listOf("已接通", "未接通"), AppPrefs.getContactList().map { it.content })

        // 企业客户标签页（shop-enterprise/get/pageList），行里显示企业名称
        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        fun enterpriseRows() = screen.supportFragmentManager.fragments.filterIsInstance<CustomerListFragment>()
            .flatMap { rows(it.view?.findViewById(R.id.recyclerView)) }
        waitUntil { enterpriseRows().any { it.findViewById<TextView>(R.id.tvName).text.toString() == "示例贸易有限公司" } }
        assertEquals(emptyList<String>(), toasts())
        // 页面在事件总线上登记着，测试完关掉
        controller.pause().stop().destroy()
    }

    @Test
    fun customerDetailShowsTheCardAndTagsAndMovesTheCustomerToTheSea() {
        // 如同列表点一行
        val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        CustomerDetailsActivity.start(list, 604, false)
        val controller = Robolectric.buildActivity(CustomerDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val screen = controller.get()
        val top = screen.findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { top.findViewById<TextView>(R.id.tv_name).text.toString() == "郑十" }
        // 标签分组（loadBaseData → itemList）匹配出客户的标签
        waitUntil { top.findViewById<View>(R.id.tagLayout).visibility == View.VISIBLE }
        val tags = top.findViewById<RecyclerView>(R.id.tagRecyclerView)
        assertEquals(1, tags.adapter!!.itemCount)
        // 标签卡片上看得见标签名
        waitUntil { tags.childCount == 1 }
        fun shownTexts(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is android.view.ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
            v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
            else -> emptyList()
        }
        assertEquals(listOf("高意向"), shownTexts(tags.getChildAt(0)))
        // 标签的白字落在看得见的底色上：标签外最近一层底色不是字的颜色
        val chip = tags.getChildAt(0).findViewById<TextView>(R.id.tvSelected)
        val behind = generateSequence(chip.parent as View) { it.parent as? View }.firstNotNullOf {
            when (val bg = it.background) {
                is android.graphics.drawable.ColorDrawable -> bg.color
                is android.graphics.drawable.GradientDrawable -> bg.color?.defaultColor
                else -> null
            }
        }
        assertTrue(chip.currentTextColor != behind)

        // 更多 → 移入公海 → 选公海 → 确认
        screen.findViewById<View>(R.id.tv_more).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is CustomerMoreDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_option_group_option_h).performClick()
        idle()
        val seas = screen.supportFragmentManager.fragments.filterIsInstance<SearchableSelectDialog>().single()
        val seaList = seas.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (seaList.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows(seaList).isNotEmpty() }
        rows(seaList).first().performClick()
        seas.requireView().findViewById<View>(R.id.sureText).performClick()
        idle()
        val confirm = screen.supportFragmentManager.findFragmentByTag(ConfirmDialog::class.java.name) as ConfirmDialog
        assertEquals("是否将郑十移入默认公海？", confirm.requireView().findViewById<TextView>(R.id.contentText).text.toString())
        confirm.requireView().findViewById<View>(R.id.confirmText).performClick()
        waitUntil { screen.isFinishing }
        // 完成后页面还会按刷新事件重载一次，所以不看最后一条
        assertTrue("移入公海完成" in toasts())
        // 客户已不在客户列表里
        assertTrue(runBlocking { api.selectOrderOrgOrders(mapOf("pageNum" to 1, "pageSize" to 50)) }.data!!.datas.none { it.id == 604 })
        controller.pause().stop().destroy()
    }
}
