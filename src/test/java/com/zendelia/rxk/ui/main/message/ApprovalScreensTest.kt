package com.zendelia.rxk.ui.main.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import api.BaseApiClient
import api.CacheApiClient
import auth.MenuPermissionBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.customer.entity.ReplayFlowBean
import com.google.gson.Gson
import com.zendelia.rxk.R
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.TestServer.waitUntil
import com.customer.entity.WorkBannerBean
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.main.message.activity.AssistRecordActivity
import com.zendelia.rxk.ui.main.message.activity.ReplyDetailActivity
import com.zendelia.rxk.ui.main.message.activity.ReplyFlowManageActivity
import com.zendelia.rxk.ui.main.message.activity.SubmitApprovalActivity
import com.zendelia.rxk.ui.main.message.activity.TurnApprovalActivity
import com.zendelia.rxk.ui.main.message.activity.node.EditFlowTeamNodeActivity
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.ui.main.message.fragment.ReplyFlowFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** 审批列表与审批详情的通过、撤回、作废：真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class ApprovalScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = runBlocking {
        TestServer.baseUrl
        api.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c"))
        val login = api.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1))
        assertEquals(1000, login.code)
        MenuPermissionBuilder.build(api.getOrganMenuList(11).data)
        // 同登录页：存下登录数据与当前用户（工作台按它取角色，详情按它判断发起人、处理人）
        KvStore.put("sp_login_data", Gson().toJson(login.data))
        KvStore.put("sp_user_info_data", Gson().toJson(api.getUserInfos().data))
    }

    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun close() {
        controllers.reversed().forEach { it.pause().stop().destroy() }
        awaitRequestsDone()
    }

    /** 等应用的 OkHttp 把排队和进行中的请求都做完（主界面一开就发一串请求，别留到下一个测试里去发） */
    private fun awaitRequestsDone() {
        val cache = BaseApiClient::class.java.getDeclaredField("serviceCache").apply { isAccessible = true }
            .get(CacheApiClient.instance) as Map<*, *>
        val clients = cache.values.map { (it as retrofit2.Retrofit).callFactory() as okhttp3.OkHttpClient }
        waitUntil { clients.all { it.dispatcher.runningCallsCount() == 0 && it.dispatcher.queuedCallsCount() == 0 } }
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers.add(it) }.get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    /** 如同工作台"审批流程"入口（有权限时） */
    private fun openFlows(): ReplyFlowManageActivity =
        start(ReplyFlowManageActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ReplyFlowManageActivity::class.java)
            .putExtra("TODO_NAME", "审批流程"))

    private fun rowsOf(screen: ReplyFlowManageActivity, page: Int) =
        rows(screen.supportFragmentManager.fragments.filterIsInstance<ReplyFlowFragment>()
            .firstOrNull { it.arguments?.getInt("code") == page + 1 }?.view?.findViewById(R.id.recyclerView))

    /** 第 page 页列表持有的各行的关联对象名（行里"发起流程数据"一栏） */
    private fun linked(screen: ReplyFlowManageActivity, page: Int): List<String> {
        val list = screen.supportFragmentManager.fragments.filterIsInstance<ReplyFlowFragment>()
            .firstOrNull { it.arguments?.getInt("code") == page + 1 }?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        return (list?.adapter as? BaseQuickAdapter<ReplayFlowBean, *>)?.data.orEmpty().map { it.linkObjectValue }
    }

    private fun detail(intent: Intent) = start(ReplyDetailActivity::class.java, intent)

    private fun ReplyDetailActivity.shown(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ReplyDetailActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun theWorkbenchTileOpensTheApprovalFlowsForARoleHoldingTheCode() {
        val main = start(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        idle()
        val home = main.supportFragmentManager.findFragmentByTag("home")!!.requireView()
        val tiles = home.findViewById<RecyclerView>(R.id.rvModule)
        @Suppress("UNCHECKED_CAST")
        val index = (tiles.adapter as BaseQuickAdapter<WorkBannerBean, *>).data.indexOfFirst { it.title == "PROCESS_MANAGEMENT" }
        tiles.scrollToPosition(index)
        waitUntil { tiles.findViewHolderForAdapterPosition(index) != null }
        tiles.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // 服务端按角色菜单答有权限：打开完整的审批流程页
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ReplyFlowManageActivity::class.java.name, next.component?.className)
        assertEquals("审批流程", next.getStringExtra("TODO_NAME"))
    }

    @Test
    fun theFourListsShowTheProcessesOfTheirKindAndTheStatusFilterNarrowsThem() {
        val screen = openFlows()
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        // 待办：当前节点由我处理的流程（本类别的测试会处理掉其中的"吴一"）
        waitUntil { linked(screen, 0).contains("赵六") }
        assertFalse(linked(screen, 0).any { it in listOf("孙七", "周八", "郑十") })
        // 已办：我处理过节点的流程
        pager.currentItem = 1
        waitUntil { linked(screen, 1).contains("周八") }
        // 我发起
        pager.currentItem = 2
        waitUntil { linked(screen, 2).containsAll(listOf("孙七", "郑十")) }
        assertFalse(linked(screen, 2).contains("赵六"))
        // 右侧筛选在"我发起"页是状态：选"已驳回"
        screen.findViewById<View>(R.id.right_image).performClick()
        idle()
        val options = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        rows(options).first { (it as TextView).text.toString() == "已驳回" }.performClick()
        waitUntil { !linked(screen, 2).contains("孙七") }
        assertTrue(linked(screen, 2).contains("郑十"))
        assertEquals("已驳回", screen.findViewById<TextView>(R.id.tv_status).text.toString())
        // 抄送我
        pager.currentItem = 3
        waitUntil { linked(screen, 3) == listOf("周八") }
        // 回到待办：各页的视图保留着，页面不重复登记事件
        pager.currentItem = 0
        idle()
        assertTrue(linked(screen, 0).contains("赵六"))
    }

    @Test
    fun passingTheCurrentNodeMovesTheProcessFromToDoToDone() {
        val screen = openFlows()
        waitUntil { linked(screen, 0).contains("吴一") }
        // 点一行：打开审批详情
        val row = rowsOf(screen, 0).first { it.findViewById<TextView>(R.id.tv_related).text.toString().endsWith("吴一") }
        assertEquals("关联业务对象：吴一", row.findViewById<TextView>(R.id.tv_related).text.toString())
        assertEquals("发起流程数据：李四", row.findViewById<TextView>(R.id.tv_replay).text.toString())
        row.performClick()
        val page = detail(shadowOf(screen).nextStartedActivity)
        waitUntil { page.shown(R.id.tv_type) == "客户审批" }
        assertEquals("李四", page.shown(R.id.tv_name))
        assertEquals("进行中", page.shown(R.id.tv_content))
        assertTrue(page.visible(R.id.pass) && page.visible(R.id.refusal) && !page.visible(R.id.revoke))

        // 同意：提交页预填"同意"，提交后关闭
        page.findViewById<View>(R.id.pass).performClick()
        val submit = start(SubmitApprovalActivity::class.java, shadowOf(page).nextStartedActivity)
        assertEquals("同意", submit.findViewById<EditText>(R.id.content).text.toString())
        submit.findViewById<View>(R.id.tv_common).performClick()
        waitUntil { submit.isFinishing }
        assertEquals("提交成功", latestToast())

        // 列表：待办里不再有它，已办里有
        waitUntil { !linked(screen, 0).contains("吴一") }
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitUntil { linked(screen, 1).contains("吴一") }
        // 流程仍在进行，下一节点（王五）待审
        val details = runBlocking { api.getProcessDetails(7005) }.data!!
        assertEquals(listOf(20, 0), details.details.map { it.status })
    }

    @Test
    fun transferringHandsTheNodeToThePickedApprover() {
        val page = detail(Intent(RuntimeEnvironment.getApplication(), ReplyDetailActivity::class.java).putExtra("REPLY_ID", 7008))
        waitUntil { page.shown(R.id.tv_type) == "客户审批" }
        page.findViewById<View>(R.id.turn).performClick()
        val turn = start(TurnApprovalActivity::class.java, shadowOf(page).nextStartedActivity)
        // 没选接收人：不提交
        turn.findViewById<View>(R.id.confirm).performClick()
        assertEquals("请选择流程接收人", latestToast())
        // 选人页（排除当前处理人）选回王五
        turn.findViewById<View>(R.id.label).performClick()
        val picker = shadowOf(turn).nextStartedActivityForResult
        assertEquals(PersonnelActivity::class.java.name, picker.intent.component?.className)
        shadowOf(turn).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("ids", "1003").putExtra("names", "王五"))
        turn.findViewById<EditText>(R.id.content).setText("请王五处理")
        turn.findViewById<View>(R.id.confirm).performClick()
        waitUntil { turn.isFinishing }
        assertEquals("移交成功", latestToast())
        val node = runBlocking { api.getProcessDetails(7008) }.data!!.details.single()
        assertEquals("1003" to "王五", node.handlerIds to node.realName)
    }

    @Test
    fun aHelperActivatesTheTeamNodeAndSavesItsFields() {
        val page = detail(Intent(RuntimeEnvironment.getApplication(), ReplyDetailActivity::class.java).putExtra("REPLY_ID", 7009))
        waitUntil { page.shown(R.id.tv_type) == "协作审批" }
        // 协作节点：有"完成"，没有通过/驳回
        assertTrue(page.visible(R.id.complete) && !page.visible(R.id.pass))
        val edit = page.findViewById<View>(R.id.editTeamInfo)
        assertEquals(View.VISIBLE, edit.visibility)
        edit.performClick()
        // 激活后打开填写页，带着节点要填的字段
        waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val form = start(EditFlowTeamNodeActivity::class.java, shadowOf(page).nextStartedActivity)
        fun inputs(v: View): List<EditText> = if (v is EditText) listOf(v)
            else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { inputs(v.getChildAt(it)) } else emptyList()
        waitUntil { inputs(form.findViewById(R.id.frameLayout)).isNotEmpty() }
        inputs(form.findViewById(R.id.frameLayout)).single().setText("13700000099")
        form.findViewById<View>(R.id.save).performClick()
        waitUntil { form.isFinishing }
        assertEquals("保存成功", latestToast())
        val node = runBlocking { api.getProcessDetails(7009) }.data!!.details.first()
        assertEquals(10, node.status)
        assertEquals("13700000099", node.nodeConfigBean!!.helpNodeDataList!!.single().value)
    }

    @Test
    fun aFinishedTeamNodeOpensItsEditHistory() {
        val page = detail(Intent(RuntimeEnvironment.getApplication(), ReplyDetailActivity::class.java).putExtra("REPLY_ID", 7003))
        waitUntil { page.shown(R.id.tv_type) == "客户审批" }
        assertEquals("已通过", page.shown(R.id.tv_content))
        // 已结束的流程没有操作栏
        assertFalse(page.visible(R.id.bottom))
        page.findViewById<View>(R.id.showTeamInfo).performClick()
        val history = start(AssistRecordActivity::class.java, shadowOf(page).nextStartedActivity)
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("张三", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("2024-03-05 10:30", row.findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun theSubmitterRecallsWithAReasonAndVoidsARejectedProcess() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReplyDetailActivity::class.java)
        // 我发起、允许撤回的流程
        val page = detail(Intent(intent).putExtra("REPLY_ID", 7006))
        waitUntil { page.shown(R.id.tv_type) == "合同审批" }
        assertTrue(page.visible(R.id.revoke))
        page.findViewById<View>(R.id.revoke).performClick()
        val submit = start(SubmitApprovalActivity::class.java, shadowOf(page).nextStartedActivity)
        // 没填撤回原因：不提交
        submit.findViewById<View>(R.id.tv_common).performClick()
        idle()
        assertEquals("请填写撤回原因", latestToast())
        assertFalse(submit.isFinishing)
        submit.findViewById<EditText>(R.id.content).setText("资料要补")
        submit.findViewById<View>(R.id.tv_common).performClick()
        waitUntil { submit.isFinishing }
        // 详情按提交事件重载：已撤销，发起人可作废
        waitUntil { page.shown(R.id.tv_content) == "已撤销" }
        assertEquals("资料要补", runBlocking { api.getProcessDetails(7006) }.data!!.basicInfo.revokeReason)
        assertTrue(page.visible(R.id.cancellation))

        // 已驳回的流程：作废，确认后删除并关闭详情
        val rejected = detail(Intent(intent).putExtra("REPLY_ID", 7007))
        waitUntil { rejected.shown(R.id.tv_content) == "已驳回" }
        rejected.findViewById<View>(R.id.cancellation).performClick()
        idle()
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btn_common_option_right) != null }
            .findViewById<View>(R.id.btn_common_option_right).performClick()
        waitUntil { rejected.isFinishing }
        assertEquals(7000, runBlocking { api.getProcessDetails(7007) }.code)
    }
}
