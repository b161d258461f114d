package com.zendelia.rxk.ui.main.work.appointment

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
import com.zendelia.rxk.dialog.AppointmentOperationDialog
import com.zendelia.rxk.dialog.DepartmentUserDialog
import com.zendelia.rxk.ui.public_.OptionPickerFragment
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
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
import org.robolectric.shadows.ShadowDialog

/** 预约上门：列表、操作菜单、详情、新增与编辑，真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class AppointmentScreensTest {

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

    private fun visit(id: Int, enterprise: Boolean = false) = runBlocking {
        if (enterprise) api.getAppointVisitEnterpriseById(mapOf("id" to id)) else api.getAppointVisitById(mapOf("id" to id))
    }.data

    /** 工作台"预约"入口：BusinessManageActivity 的预约标签页 */
    private fun openList() = Robolectric.buildActivity(BusinessManageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.APPOINTMENT).putExtra("index", -1)).setup()

    private fun listOf(screen: AppCompatActivity, enterprise: Boolean) =
        screen.supportFragmentManager.fragments.filterIsInstance<AppointmentListFragment>()
            .firstOrNull { it.arguments?.getBoolean("ENTERPRISE") == enterprise }

    /** 列表里名为 name 的一行（先滑到它） */
    private fun rowNamed(screen: AppCompatActivity, name: String, enterprise: Boolean = false): View? {
        val rv = listOf(screen, enterprise)?.view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return null
        val index = (rv.adapter as com.zendelia.rxk.adapter.CustomerAdapter).data
            .indexOfFirst { it[if (enterprise) "name" else "realName"] == name }
        if (index < 0) return null
        rv.scrollToPosition(index)
        idle()
        return rows(rv).firstOrNull { it.findViewById<TextView>(R.id.nameTv).text.toString() == name }
    }

    private fun operate(screen: AppCompatActivity, name: String, action: String) {
        rowNamed(screen, name)!!.findViewById<View>(R.id.detailTv).performClick()
        idle()
        val menu = listOf(screen, false)!!.childFragmentManager.fragments.filterIsInstance<AppointmentOperationDialog>().single()
        val buttons = menu.requireView().findViewById<RecyclerView>(R.id.operationRecyclerView)
        val titles = (buttons.adapter as AppointmentOperationDialog.OperationAdapter).data.map { it.desc }
        assertEquals(listOf("标记上门", "标记未上门", "修改谈单人", "调整预约时间", "编辑", "删除"), titles)
        // 横向排开，滑到那一项再点
        buttons.scrollToPosition(titles.indexOf(action))
        idle()
        rows(buttons).first { it.findViewById<TextView>(R.id.text).text.toString() == action }.performClick()
        idle()
    }

    /** 表单里按顺序排好的字段视图 */
    private fun fieldViews(root: View): List<View> =
        if (root.id == R.id.fieldGroup) (0 until (root as ViewGroup).childCount).map { root.getChildAt(it) }
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { fieldViews(g.getChildAt(it)) } }.orEmpty()

    private fun input(v: View): TextView =
        (v as? com.zendelia.rxk.widget.SimpleTableEditView)?.textView ?: v.findViewById(R.id.editInputText)

    @Test
    fun appointmentListShowsEachStatusAssignsTheNegotiatorAndDeletes() {
        val controller = openList()
        val screen = controller.get()
        waitUntil { rowNamed(screen, "钱十一") != null && rowNamed(screen, "孙七") != null }
        assertEquals("已预约", rowNamed(screen, "钱十一")!!.findViewById<TextView>(R.id.appointmentState).text.toString())
        assertEquals("已上门", rowNamed(screen, "孙七")!!.findViewById<TextView>(R.id.appointmentState).text.toString())

        // 筛选栏"状态"：选"已上门"只列已上门的预约，选回"全部预约"列出全部
        fun pickStatus(status: String) {
            val list = listOf(screen, false)!!
            list.requireView().findViewById<ViewGroup>(R.id.filterView).getChildAt(1).performClick()
            idle()
            // 筛选弹窗的各页由宿主页面的 FragmentManager 管着
            fun all(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
                fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
            waitUntil { all(screen.supportFragmentManager).any { it is OptionPickerFragment<*> && it.view != null } }
            val page = all(screen.supportFragmentManager).filterIsInstance<OptionPickerFragment<*>>().single()
            val options = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            waitUntil { rows(options).size == 4 }
            rows(options).first { status in texts(it) }.performClick()
        }
        pickStatus("已上门")
        waitUntil { rowNamed(screen, "钱十一") == null && rowNamed(screen, "孙七") != null }
        pickStatus("全部预约")
        waitUntil { rowNamed(screen, "钱十一") != null && rowNamed(screen, "孙七") != null }

        // 操作 → 修改谈单人：人员来自 aloneColumnInfo，已是谈单人的张三预先选中，再选李雷
        operate(screen, "钱十一", "修改谈单人")
        val fragment = listOf(screen, false)!!
        waitUntil { fragment.childFragmentManager.fragments.any { it is DepartmentUserDialog && it.view != null } }
        val picker = fragment.childFragmentManager.fragments.filterIsInstance<DepartmentUserDialog>().single().requireView()
        val people = picker.findViewById<RecyclerView>(R.id.personRV)
        waitUntil { rows(people).size == 2 }
        rows(people).first { "李雷" in texts(it) }.performClick()
        picker.findViewById<View>(R.id.submitText).performClick()
        waitUntil { visit(701)!!["userId"] == "1001,1002" }

        // 操作 → 删除 → 确认
        operate(screen, "孙七", "删除")
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(texts(confirm.window!!.decorView).contains("删除后数据无法恢复，是否删除？"))
        confirm.findViewById<View>(R.id.btn_common_option_right).performClick()
        waitUntil { rowNamed(screen, "孙七") == null && rowNamed(screen, "钱十一") != null }
        assertEquals(null, visit(702))

        // 企业预约标签页
        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil { rowNamed(screen, "预约示例有限公司", true) != null }
        controller.pause().stop().destroy()
    }
    @Test
    fun appointmentDetailShowsTheCustomerCardAndTheAppointmentAndMarksItNotVisited() {
        // 如同列表点一行：预约 id 与客户 id
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppointmentDetailActivity.start(caller, false, 703L, 652)
        val controller = Robolectric.buildActivity(AppointmentDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val screen = controller.get()
        val top = screen.findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { top.findViewById<TextView>(R.id.tv_name).text.toString() == "李十三" }
        // 第一页"预约信息"：按服务端的字段配置展示预约记录
        val pager = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        waitUntil { texts(pager).containsAll(listOf("预约备注", "上午十点到店")) }
        assertEquals(3, pager.adapter!!.count)

        // 底部"标记未上门"
        screen.findViewById<View>(R.id.tv_call).performClick()
        waitUntil { visit(703)!!["status"].toString().startsWith("100") }
        controller.pause().stop().destroy()
    }

    @Test
    fun newAppointmentFromTheListIsCheckedSavedAndListed() {
        val controller = openList()
        val screen = controller.get()
        waitUntil { rowNamed(screen, "钱十一") != null }
        listOf(screen, false)!!.requireView().findViewById<View>(R.id.llAdd).performClick()
        val create = Robolectric.buildActivity(CreateAppointmentActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val form = create.get()
        assertEquals("新增预约", form.findViewById<TextView>(R.id.tv_title).text.toString())
        waitUntil { fieldViews(form.findViewById(R.id.frameLayout)).size == 2 }
        val (name, remark) = fieldViews(form.findViewById(R.id.frameLayout))

        // 必填的客户姓名为空：不提交
        form.findViewById<View>(R.id.tv_save).performClick()
        idle()
        assertFalse(form.isFinishing)

        // 选客户：引用字段的搜索框（quoteFieldData/list）
        input(name).performClick()
        idle()
        TestServer.pickInSearch(form, "钱一")
        input(remark).setText("周五下午")
        form.findViewById<View>(R.id.tv_save).performClick()
        waitUntil { form.isFinishing }
        assertEquals("创建成功", latestToast())
        // 列表按 APPOINTMENT_ADD 刷新，新预约出现在里面
        waitUntil { rowNamed(screen, "钱一") != null }
        create.pause().stop().destroy()

        // 新预约归创建人：点这一行，详情的客户卡是所选客户，"编辑"带出它的值，改了保存
        rowNamed(screen, "钱一")!!.performClick()
        val detail = Robolectric.buildActivity(AppointmentDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val top = detail.get().findViewById<CustomerTopView>(R.id.customerTopView)
        waitUntil { top.findViewById<TextView>(R.id.tv_name).text.toString() == "钱一" }
        detail.get().findViewById<View>(R.id.tv_edit).performClick()
        val edit = Robolectric.buildActivity(CreateAppointmentActivity::class.java, shadowOf(detail.get()).nextStartedActivity).setup()
        val editForm = edit.get()
        assertEquals("编辑预约", editForm.findViewById<TextView>(R.id.tv_title).text.toString())
        waitUntil { fieldViews(editForm.findViewById(R.id.frameLayout)).size == 2 }
        val (editName, editRemark) = fieldViews(editForm.findViewById(R.id.frameLayout))
        waitUntil { input(editRemark).text.toString() == "周五下午" }
        // 客户姓名没有详情可改标记，只显示
        assertTrue(texts(editName).contains("钱一"))
        input(editRemark).setText("改到周六上午")
        editForm.findViewById<View>(R.id.tv_save).performClick()
        waitUntil { editForm.isFinishing }
        assertEquals("更新成功", latestToast())
        val id = editForm.intent.extras!!.get("appointmentId").toString().toInt()
        assertEquals("改到周六上午", visit(id)!!["remark"])
        // 详情仍开着：按 APPOINTMENT_UPDATE 重建的页面显示改后的备注
        val pages = detail.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        waitUntil { "改到周六上午" in texts(pages) }
        edit.pause().stop().destroy()
        detail.pause().stop().destroy()

        // 企业预约：企业名称从企业客户里选，新预约的详情客户卡是这家企业，底部"标记上门"选了时间记为已上门
        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil { listOf(screen, true)?.view != null }
        listOf(screen, true)!!.requireView().findViewById<View>(R.id.llAdd).performClick()
        val enterprise = Robolectric.buildActivity(CreateAppointmentActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        waitUntil { fieldViews(enterprise.get().findViewById(R.id.frameLayout)).size == 2 }
        input(fieldViews(enterprise.get().findViewById(R.id.frameLayout))[0]).performClick()
        idle()
        TestServer.pickInSearch(enterprise.get(), "星河贸易有限公司")
        enterprise.get().findViewById<View>(R.id.tv_save).performClick()
        waitUntil { enterprise.get().isFinishing && rowNamed(screen, "星河贸易有限公司", true) != null }
        rowNamed(screen, "星河贸易有限公司", true)!!.performClick()
        val visitedController = Robolectric.buildActivity(AppointmentDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val visited = visitedController.get()
        waitUntil { visited.findViewById<CustomerTopView>(R.id.customerTopView).findViewById<TextView>(R.id.tv_name).text.toString() == "星河贸易有限公司" }
        visited.findViewById<View>(R.id.tv_schedule_from_appointment).performClick()
        idle()
        TestServer.shown<com.zendelia.rxk.dialog.DatePickerDialog>(visited).requireView().findViewById<View>(R.id.confirmText).performClick()
        waitUntil { visit(visited.intent.getLongExtra("appointmentId", -1).toInt(), true)!!["status"].toString().startsWith("50") }
        visitedController.pause().stop().destroy()
        enterprise.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun anAppointmentUnderApprovalCannotBeChangedFromTheList() {
        val controller = openList()
        val screen = controller.get()
        waitUntil { rowNamed(screen, "冯十六") != null }
        // 关联审批进行中（processStatus 20）：编辑被拦下，不打开编辑页
        operate(screen, "冯十六", "编辑")
        assertEquals("当条数据的关联审批正在进行中，暂不支持修改", latestToast())
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        controller.pause().stop().destroy()
    }
}
