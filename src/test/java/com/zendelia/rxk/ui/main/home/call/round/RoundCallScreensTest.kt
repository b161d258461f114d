package com.zendelia.rxk.ui.main.home.call.round

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.CheckBox
import android.Manifest
import android.telephony.TelephonyManager
import org.robolectric.shadows.ShadowBuild
import stubs.server.RxkServer
import com.zendelia.rxk.dialog.round.CallingStatusDialog
import com.zendelia.rxk.ui.main.home.call.callstatus.CallStatus
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import com.zendelia.rxk.widget.PersonalInfoView
import org.robolectric.RuntimeEnvironment
import com.zendelia.rxk.dialog.round.RoundTaskResultDialog
import com.zendelia.rxk.ui.login.LoginActivity
import com.zendelia.rxk.ui.main.MainActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.widget.CustomerTopView
import com.zendelia.rxk.widget.dialog.CustomerMoreDialog
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.BaseApiClient
import com.blankj.utilcode.util.ActivityUtils
import api.CacheApiClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import auth.MenuPermissionBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.customer.entity.CallCustomerInfo
import com.customer.entity.ContactItem
import com.customer.entity.RoundCallPhoneBean
import com.customer.entity.RoundCallTaskItemBean
import com.google.gson.Gson
import com.zendelia.rxk.R
import com.zendelia.rxk.util.CustomerCallHelper
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.round.AddRoundCallDialog
import com.zendelia.rxk.dialog.round.IntervalDialog
import com.zendelia.rxk.dialog.round.TaskFilterDialog
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.widget.SearchEditView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** 轮呼任务：真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class RoundCallScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = runBlocking {
        TestServer.baseUrl
        api.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c"))
        assertEquals(1000, api.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1)).code)
        // 同登录页：存下当前用户（任务的执行员工），按角色菜单建权限表
        KvStore.put("sp_user_info_data", Gson().toJson(api.getUserInfos().data))
        MenuPermissionBuilder.build(api.getOrganMenuList(11).data)
    }

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    private fun text(row: View?, id: Int) = row?.findViewById<TextView>(id)?.text?.toString()

    /** 点一下再让主线程走过防抖的 500 毫秒 */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** 等待期间主线程的时钟也往前走（轮询进度等延时任务） */
    private fun waitAdvancing(condition: () -> Boolean) = waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private inline fun <reified T : Fragment> Fragment.child(): T = childFragmentManager.fragments.filterIsInstance<T>().single()

    private fun task(name: String): RoundCallTaskItemBean? = runBlocking {
        api.listCallRoundTasks(mapOf("pageNum" to 1, "pageSize" to 50, "query" to mapOf("customerType" to 1, "taskName" to name)))
    }.data?.datas?.firstOrNull { it.taskName == name }

    @Test
    fun taskListShowsTheTabsTasksAndFiltersPausesResumesAndDeletesThem() {
        // 首页"智能轮呼"入口：startActivity2(RoundCallTaskListActivity)，不带参数
        val controller = Robolectric.buildActivity(RoundCallTaskListActivity::class.java).setup()
        val screen = controller.get()
        fun page() = screen.supportFragmentManager.fragments.filterIsInstance<RoundCallTaskFragment>().firstOrNull()
        fun list() = page()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        fun names() = (list()?.adapter as? BaseQuickAdapter<*, *>)?.data?.map { (it as RoundCallTaskItemBean).taskName }
        fun row(name: String): View? {
            list()!!.scrollToPosition(names()!!.indexOf(name).coerceAtLeast(0))
            shadowOf(Looper.getMainLooper()).idle()
            return rows(list()).firstOrNull { text(it, R.id.tvTaskName) == name }
        }
        waitUntil { names()?.containsAll(listOf("三月老客户回访", "四月新客户邀约", "过期名单清理")) == true }
        // 第一页是普通客户：企业任务不在其中
        assertFalse("企业客户回访" in names()!!)
        // 行里的号码数由服务端按号码记录算出
        val done = row("过期名单清理")!!
        assertEquals("号码数：1", text(done, R.id.tvPhoneCount))
        assertEquals("已联系数：1", text(done, R.id.tvConnect))
        assertEquals("已完成", text(done, R.id.tvStatus))

        // 进行中的任务：暂停，再继续
        assertEquals("暂停", text(row("四月新客户邀约"), R.id.tvChangeStatus))
        click(row("四月新客户邀约")!!.findViewById(R.id.tvChangeStatus))
        waitUntil { text(row("四月新客户邀约"), R.id.tvStatus) == "已暂停" }
        assertEquals("继续", text(row("四月新客户邀约"), R.id.tvChangeStatus))
        assertEquals(3, task("四月新客户邀约")!!.callRoundTaskStatus)
        click(row("四月新客户邀约")!!.findViewById(R.id.tvChangeStatus))
        waitUntil { text(row("四月新客户邀约"), R.id.tvStatus) == "进行中" }

        // 点一行进入任务详情
        row("三月老客户回访")!!.performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(RoundCallTaskDetailActivity::class.java.name, detail.component?.className)
        assertEquals(701, detail.getIntExtra("taskId", -1))

        // 筛选：状态"已完成"
        click(page()!!.requireView().findViewById(R.id.filterText))
        val filter = page()!!.child<TaskFilterDialog>()
        val statuses = filter.requireView().findViewById<RecyclerView>(R.id.taskStatusRecyclerView)
        waitUntil { rows(statuses).size == 6 }
        rows(statuses)[5].performClick()
        click(filter.requireView().findViewById(R.id.sureText))
        waitUntil { names() == listOf("过期名单清理") }

        // 删除：确认后服务端不再有这个任务，列表随之刷新
        click(row("过期名单清理")!!.findViewById(R.id.tvDelete))
        val confirm = page()!!.child<ConfirmDialog>()
        assertEquals("删除后数据无法恢复，确定要删除吗？", confirm.requireView().findViewById<TextView>(R.id.contentText).text.toString())
        click(confirm.requireView().findViewById(R.id.confirmText))
        waitUntil { names()?.isEmpty() == true }
        assertEquals(null, task("过期名单清理"))

        // 按任务名搜索（筛选条件仍在：改回不限状态）
        click(page()!!.requireView().findViewById(R.id.filterText))
        val filter2 = page()!!.childFragmentManager.fragments.filterIsInstance<TaskFilterDialog>().last()
        click(filter2.requireView().findViewById(R.id.resetText))
        click(filter2.requireView().findViewById(R.id.sureText))
        waitUntil { names()?.containsAll(listOf("三月老客户回访", "四月新客户邀约")) == true }
        page()!!.requireView().findViewById<SearchEditView>(R.id.etSearch).searchEdit!!.apply {
            setText("四月")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        waitUntil { names() == listOf("四月新客户邀约") }
        settle()
        controller.pause().stop().destroy()
    }

    /** 任务列表"新建" → 选任务类型（0 创建个人任务、1 指派任务）：回列表页与打开的任务编辑页 */
    private fun newTask(type: Int): Pair<ActivityController<RoundCallTaskListActivity>, ActivityController<RoundCallOperationActivity>> {
        val list = Robolectric.buildActivity(RoundCallTaskListActivity::class.java).setup()
        click(list.get().findViewById(R.id.createRoundTaskText))
        val types = list.get().supportFragmentManager.fragments.filterIsInstance<OptionSelectDialog<*>>().single()
        val typeRows = types.requireView().findViewById<RecyclerView>(R.id.optionRecyclerView)
        waitUntil { rows(typeRows).size == 2 }
        rows(typeRows)[type].performClick()
        return list to Robolectric.buildActivity(RoundCallOperationActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
    }

    @Test
    fun aPersonalTaskIsCreatedWithTheNumbersAddedByHandAndInTheNumberList() {
        val (list, opController) = newTask(0)
        val op = opController.get()
        // 个人任务：执行员工是自己，任务名与完成时间已按当天填好
        assertEquals("张三", op.findViewById<TextView>(R.id.staffText).text.toString())
        val taskName = op.findViewById<EditText>(R.id.taskNameText).text.toString()
        assertTrue(taskName, taskName.matches(Regex("张三\\d{14}")))

        // 没有号码时不能保存
        click(op.findViewById(R.id.commitText))
        assertEquals("请添加轮呼号码", latestToast())

        // 手动添加：联系人名称只能是中文
        click(op.findViewById(R.id.addNumberText))
        val add = op.supportFragmentManager.fragments.filterIsInstance<AddRoundCallDialog>().single()
        add.requireView().findViewById<EditText>(R.id.nameEdit).setText("Qian")
        add.requireView().findViewById<EditText>(R.id.phoneEdit).setText("13700000021")
        click(add.requireView().findViewById(R.id.btn_dialog_ok))
        assertEquals("联系人名称只能输入中文", latestToast())
        add.requireView().findViewById<EditText>(R.id.nameEdit).setText("钱二")
        click(add.requireView().findViewById(R.id.btn_dialog_ok))
        waitUntil { op.findViewById<TextView>(R.id.numberText).text.toString() == "1" }

        // 号码列表页：看到刚加的号码，再加一个，删掉第一个
        click(op.findViewById(R.id.addPhoneNumberText))
        val forResult = shadowOf(op).nextStartedActivityForResult
        val phonesController = Robolectric.buildActivity(AddRoundCallPhoneActivity::class.java, forResult.intent).setup()
        val phones = phonesController.get()
        val phoneList = phones.findViewById<RecyclerView>(R.id.recyclerView)
        fun numbers() = (phoneList.adapter as BaseQuickAdapter<*, *>).data.map { (it as RoundCallPhoneBean).phone }
        waitUntil { numbers() == listOf("13700000021") }
        click(phones.findViewById(R.id.rightText))
        val add2 = phones.supportFragmentManager.fragments.filterIsInstance<AddRoundCallDialog>().single()
        add2.requireView().findViewById<EditText>(R.id.nameEdit).setText("孙三")
        add2.requireView().findViewById<EditText>(R.id.phoneEdit).setText("13700000023")
        click(add2.requireView().findViewById(R.id.btn_dialog_ok))
        waitUntil { numbers().toSet() == setOf("13700000021", "13700000023") }
        val first = rows(phoneList).first { text(it, R.id.tvSepCallTime) == "13700000021" }
        click(first.findViewById(R.id.tv_delete))
        waitUntil { numbers() == listOf("13700000023") }
        phones.onBackPressed()
        shadowOf(op).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(phones).resultIntent)
        assertEquals("1", op.findViewById<TextView>(R.id.numberText).text.toString())

        // 保存：服务端有了这个任务和它的一个待联系号码
        click(op.findViewById(R.id.commitText))
        waitUntil { op.isFinishing }
        val saved = task(taskName)!!
        assertEquals(1, saved.phoneTotal)
        assertEquals(1, saved.unconnectedNumber)
        assertEquals(1, saved.callRoundTaskStatus)
        settle()
        phonesController.pause().stop().destroy()
        opController.pause().stop().destroy()
        list.pause().stop().destroy()
    }

    @Test
    fun anAssignedTaskIsSavedForThePickedStaffAndItsRowNamesThem() {
        val (list, opController) = newTask(1)
        val op = opController.get()
        // 执行员工：选人页单选韩梅梅
        click(op.findViewById(R.id.staffLayout))
        val forResult = shadowOf(op).nextStartedActivityForResult
        val pickerController = Robolectric.buildActivity(com.zendelia.rxk.ui.public_.PersonnelActivity::class.java, forResult.intent).setup()
        val people = pickerController.get().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows(people).any { "韩梅梅" in views(it).filterIsInstance<TextView>().map { t -> t.text.toString() } } }
        rows(people).first { "韩梅梅" in views(it).filterIsInstance<TextView>().map { t -> t.text.toString() } }.performClick()
        pickerController.get().findViewById<View>(R.id.tv_ok).performClick()
        shadowOf(op).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(pickerController.get()).resultIntent)
        assertEquals("韩梅梅", op.findViewById<TextView>(R.id.staffText).text.toString())
        op.findViewById<EditText>(R.id.taskNameText).setText("指派给韩梅梅的回访")
        // 完成时间：时间选择框里拨到明天，确定（不得早于当前时间）
        click(op.findViewById(R.id.completeTimeLayout))
        val picker = op.supportFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.DatePickerDialog>().single().requireView()
        java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, 1) }.let {
            picker.findViewById<android.widget.DatePicker>(R.id.datePicker).updateDate(it.get(java.util.Calendar.YEAR), it.get(java.util.Calendar.MONTH), it.get(java.util.Calendar.DAY_OF_MONTH))
        }
        picker.findViewById<View>(R.id.confirmText).performClick()
        click(op.findViewById(R.id.addNumberText))
        val add = op.supportFragmentManager.fragments.filterIsInstance<AddRoundCallDialog>().single()
        add.requireView().findViewById<EditText>(R.id.nameEdit).setText("郑五")
        add.requireView().findViewById<EditText>(R.id.phoneEdit).setText("13700000041")
        click(add.requireView().findViewById(R.id.btn_dialog_ok))
        waitUntil { op.findViewById<TextView>(R.id.numberText).text.toString() == "1" }
        click(op.findViewById(R.id.commitText))
        waitUntil { op.isFinishing }

        // 任务列表里这一行的执行员工是韩梅梅
        val again = Robolectric.buildActivity(RoundCallTaskListActivity::class.java).setup()
        fun page() = again.get().supportFragmentManager.fragments.filterIsInstance<RoundCallTaskFragment>().firstOrNull()
        fun list() = page()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil {
            val names = (list()?.adapter as? BaseQuickAdapter<*, *>)?.data?.map { (it as RoundCallTaskItemBean).taskName }.orEmpty()
            names.indexOf("指派给韩梅梅的回访").let { if (it >= 0) list()!!.scrollToPosition(it) }
            shadowOf(Looper.getMainLooper()).idle()
            rows(list()).any { text(it, R.id.tvTaskName) == "指派给韩梅梅的回访" }
        }
        assertEquals("韩梅梅", text(rows(list()).first { text(it, R.id.tvTaskName) == "指派给韩梅梅的回访" }, R.id.tvManager))
        settle()
        again.pause().stop().destroy()
        pickerController.pause().stop().destroy()
        opController.pause().stop().destroy()
        list.pause().stop().destroy()
    }

    @Test
    fun taskDetailListsBothTabsAndEditsNumbersTheIntervalAndMovesANumberBack() {
        // 如同列表点一行
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        RoundCallTaskDetailActivity.start(host, false, 701)
        val controller = Robolectric.buildActivity(RoundCallTaskDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val screen = controller.get()
        fun tab(contacted: Boolean) = screen.supportFragmentManager.fragments.filterIsInstance<CallRoundFragment>()
            .firstOrNull { it.arguments?.getBoolean("contacted") == contacted }
        fun names(contacted: Boolean) = (tab(contacted)?.adapter)?.data?.map { it.name }
        fun row(contacted: Boolean, name: String): View? {
            val list = tab(contacted)?.view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return null
            list.scrollToPosition(names(contacted)!!.indexOf(name) + tab(contacted)!!.adapter!!.headerLayoutCount)
            shadowOf(Looper.getMainLooper()).idle()
            return rows(list).firstOrNull { text(it, R.id.tvContent) == name }
        }
        waitUntil { names(false)?.containsAll(listOf("赵六", "钱一")) == true }
        assertFalse("孙七" in names(false)!!)

        // 轮呼设置：间隔改为 3 秒
        // 设置还没到时点一下只会重新去取，要再点
        waitUntil {
            click(tab(false)!!.requireView().findViewById(R.id.roundSettingLayout))
            tab(false)!!.childFragmentManager.fragments.any { it is IntervalDialog }
        }
        val interval = tab(false)!!.child<IntervalDialog>()
        assertEquals("5秒", interval.requireView().findViewById<TextView>(R.id.intervalText).text.toString())
        click(interval.requireView().findViewById(R.id.intervalText))
        val seconds = interval.child<OptionSelectDialog<*>>()
        val secondRows = seconds.requireView().findViewById<RecyclerView>(R.id.optionRecyclerView)
        waitUntil { rows(secondRows).size > 1 }
        rows(secondRows)[1].performClick() // 3秒
        click(interval.requireView().findViewById(R.id.sureText))
        waitUntil { runBlocking { api.queryRoundCallConf(mapOf("taskId" to 701)) }.data?.callIntervalTime == 3 }

        // 加一个号码，删掉一个
        click(screen.findViewById(R.id.addNumberText))
        val add = screen.supportFragmentManager.fragments.filterIsInstance<AddRoundCallDialog>().single()
        add.requireView().findViewById<EditText>(R.id.nameEdit).setText("王二")
        add.requireView().findViewById<EditText>(R.id.phoneEdit).setText("13700000022")
        click(add.requireView().findViewById(R.id.btn_dialog_ok))
        waitUntil { names(false)?.contains("王二") == true }
        click(row(false, "钱一")!!.findViewById(R.id.tv_delete))
        waitUntil { names(false)?.contains("钱一") == false }

        // 已联系页：把孙七转回待联系，进度走完后两页都刷新
        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil { names(true) == listOf("孙七") && row(true, "孙七") != null }
        click(row(true, "孙七")!!.findViewById(R.id.tv_contacted))
        waitAdvancing { names(true)?.isEmpty() == true && names(false)?.contains("孙七") == true }
        settle()
        controller.pause().stop().destroy()
    }

    @Test
    fun stoppingAnOverdueTaskToMoveItsNumbersOnRefusesThePastCompletionTimeBeforeStopping() {
        // 任务 702 已过了完成时间；列表行上点"终止"打开终止页，带着这一行的任务
        val stored = RxkServer.store!!.records("roundTask").single { it.get("id").asInt == 702 }
        val due = stored.get("completeTime")
        stored.addProperty("completeTime", "2024-06-30 23:59:59")
        try {
            val host = Robolectric.buildActivity(RoundCallTaskListActivity::class.java).setup()
            RoundCallOperationActivity.startStopRoundCall(host.get(), false, task("四月新客户邀约")!!)
            val controller = Robolectric.buildActivity(RoundCallOperationActivity::class.java, shadowOf(host.get()).nextStartedActivity).setup()
            val op = controller.get()
            waitUntil { op.findViewById<TextView>(R.id.stopDescText).text.startsWith("当前剩余号码：1") }
            // 展开"剩余号码另建任务"，沿用原任务的完成时间提交
            click(op.findViewById(R.id.roundToggleLayout))
            click(op.findViewById(R.id.commitText))
            assertEquals("任务完成时间不得早于当前时间", latestToast())
            settle()
            // 任务没被终止
            assertEquals(2, task("四月新客户邀约")!!.callRoundTaskStatus)
            controller.pause().stop().destroy()
            host.pause().stop().destroy()
        } finally {
            stored.add("completeTime", due)
        }
    }

    /** 等发出的请求都回来（连同它们弹的提示），不留到下一个测试里 */
    private fun settle() {
        val base = BaseApiClient::class.java
        val client = CacheApiClient.instance
        val retrofits = listOfNotNull(base.getDeclaredField("retrofit").apply { isAccessible = true }.get(client) as Retrofit?) +
            (base.getDeclaredField("serviceCache").apply { isAccessible = true }.get(client) as Map<*, *>).values.filterIsInstance<Retrofit>()
        waitUntil { retrofits.all { (it.callFactory() as OkHttpClient).dispatcher.runningCallsCount() == 0 } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** 按短信验证码登录（默认方式），打开登录页要打开的主界面 */
    private fun openMain(): ActivityController<MainActivity> {
        // 轮呼引擎挂在找到的第一个主界面上：别的测试留下、没关掉的主界面先关掉
        ActivityUtils.getActivityList().filterIsInstance<MainActivity>().forEach {
            val left = ActivityController.of(it)
            runCatching { left.pause() }
            runCatching { left.stop() }
            runCatching { left.destroy() }
        }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { latestToast() == "获取验证码成功" }
        login.findViewById<EditText>(R.id.et_code).setText("2468")
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
    }

    @Test
    fun aCustomerIsAddedToANewRoundCallTaskFromItsDetailAndTheTaskOpens() {
        // 主界面在：轮呼的无界面 Fragment 由 RoundCallManager 挂在它上面
        val mainController = openMain()
        val main = mainController.get()
        settle()
        CustomerDetailsActivity.start(main, 603, false)
        val detailController = Robolectric.buildActivity(CustomerDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val detail = detailController.get()
        waitUntil { detail.findViewById<CustomerTopView>(R.id.customerTopView).findViewById<TextView>(R.id.tv_name).text.toString() == "周八" }
        // 列表批量栏的"轮呼"对所选客户做的同一调用（CustomerCallHelper.callCustomers）；详情"更多"的 B 是移交
        CustomerCallHelper.callCustomers(detail.supportFragmentManager, "603", false, false)
        // 临时号码 → 令牌 → 建任务；结果框弹在最上面的页面上
        waitUntil { detail.supportFragmentManager.fragments.any { it is RoundTaskResultDialog } }
        val result = detail.supportFragmentManager.fragments.filterIsInstance<RoundTaskResultDialog>().single()
        assertEquals(View.VISIBLE, result.requireView().findViewById<View>(R.id.successText).visibility)
        click(result.requireView().findViewById(R.id.btn_dialog_ok))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(RoundCallTaskDetailActivity::class.java.name, opened.component?.className)
        // 新任务里是这位客户的号码，关联着客户
        val taskId = opened.getIntExtra("taskId", -1)
        val numbers = runBlocking {
            api.selectRoundCallContactPages(mapOf("pageNum" to 1, "pageSize" to 20, "query" to mapOf("linkType" to 1, "linkStatus" to 0, "taskId" to taskId)))
        }.data!!.datas
        assertEquals(listOf("13700000006"), numbers.map { it.phone })
        assertEquals(603, numbers.single().relateShopOrderId)
        settle()
        detailController.pause().stop().destroy()
        mainController.pause().stop().destroy()
    }

    @Test
    fun theSwitchOnTheTaskDetailStartsTheEngineOnTheMainScreenWhichRefusesAModelThatCannotReportCallState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val mainController = openMain()
        val main = mainController.get()
        settle()
        RoundCallManager.reset()
        RoundCallTaskDetailActivity.start(main, false, 702)
        val controller = Robolectric.buildActivity(RoundCallTaskDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val tab = controller.get().supportFragmentManager.fragments.filterIsInstance<CallRoundFragment>().single()
        waitUntil { tab.adapter?.data?.isNotEmpty() == true }
        // 待联系页头上的"开启轮呼"
        switchOn(tab, 702)
        // 无界面的轮呼 Fragment 挂到主界面上，再向服务端核对本机机型
        assertTrue(main.supportFragmentManager.findFragmentByTag("RoundCallFragment") is com.zendelia.rxk.ui.main.home.call.RoundCallFragment)
        waitUntil { TestServer.toasted("由于该机型无法获取通话状态，暂不支持APP端轮呼，请使用软件电话方式进行轮呼") }
        RoundCallManager.reset()
        settle()
        controller.pause().stop().destroy()
        mainController.pause().stop().destroy()
    }

    @Test
    fun afterACallTheWrapUpLinksTheNumberToTheCustomerAndMovesItToContacted() {
        // 如同轮呼引擎在一通电话后打开结束页：号码 717 属任务 705，已关联客户孙七（602）
        val contact = ContactItem().apply {
            id = 717; taskId = 705; linkType = 1; name = "孙七"; phone = "13700000005"
            contactInfoVO = Gson().fromJson("{\"customerId\":\"602\",\"linkName\":\"孙七\"}", CallCustomerInfo::class.java)
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        RoundCallManager.reset()
        RoundCallEndActivity.start(host, false, 717, "13700000005", "", "0", 705, "老客户复访", contact)
        val controller = Robolectric.buildActivity(RoundCallEndActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val screen = controller.get()
        assertEquals("13700000005", screen.findViewById<TextView>(R.id.phoneText).text.toString())
        assertEquals("关联客户：孙七（602）", screen.findViewById<TextView>(R.id.customerNameText).text.toString())
        // 通话已结束：有关联客户时"保存并下一个"
        val save = screen.findViewById<View>(R.id.saveAndNextText)
        assertEquals(View.VISIBLE, save.visibility)
        click(save)
        waitUntil { screen.isFinishing }
        val contacted = runBlocking {
            api.selectRoundCallContactPages(mapOf("pageNum" to 1, "pageSize" to 20, "query" to mapOf("linkType" to 1, "linkStatus" to 1, "taskId" to 705)))
        }.data!!.datas.single { it.id == "717" }
        assertEquals("13700000005", contacted.phone)
        assertEquals(602, contacted.relateShopOrderId)
        settle()
        controller.pause().stop().destroy()
    }

    /** 开启轮呼：详情头上的开关在任务详情到达前只提示"非任务所属员工"，要再点，直到引擎记下这个任务 */
    private fun switchOn(tab: CallRoundFragment, taskId: Int) = waitUntil {
        click(tab.requireView().findViewById<PersonalInfoView>(R.id.view_personal_info).findViewById(R.id.checkBox))
        RoundCallManager.timerState?.stage == taskId
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** 引擎拨出一个号码：先打开这通的结束页，再把号码交给拨号（后开始的先取到） */
    private fun dialed(phone: String): ActivityController<RoundCallEndActivity> {
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        assertEquals("tel:$phone", shadowOf(app).nextStartedActivity.dataString)
        val end = shadowOf(app).nextStartedActivity
        assertEquals(RoundCallEndActivity::class.java.name, end.component?.className)
        // 结束页先取跟进记录的配置（跟进内容是否必填）：取到了再操作
        return Robolectric.buildActivity(RoundCallEndActivity::class.java, end).setup().also { TestServer.awaitRequestsDone() }
    }

    private fun countdown() = ActivityUtils.getActivityList().filterIsInstance<AppCompatActivity>()
        .flatMap { it.supportFragmentManager.fragments }.filterIsInstance<CallingStatusDialog>().firstOrNull { it.view != null }

    private fun shown(id: Int) = countdown()?.view?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun theRoundCallDialsEachNumberCountsDownToTheNextRecallsThePreviousAndStops() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_CALL_LOG, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // 外部存储（录音目录）
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(java.io.File(app.cacheDir, "sdcard").path)
        // 种子拒绝的是 Robolectric 缺省的机型：这里是一部能取通话状态的手机
        ShadowBuild.setModel("Pixel 8")
        // 通话状态的广播接收器一个进程只注册一次，每个测试的 Application 却是新的
        CallStatus::class.java.getDeclaredField("receiverRegistered").apply { isAccessible = true }.setBoolean(null, false)
        val mainController = openMain()
        val main = mainController.get()
        settle()
        // 轮呼的通话状态只有 VIP 用户上报：登录存下的用户当作 VIP
        KvStore.put("sp_user_info_data", com.google.gson.JsonParser.parseString(KvStore.getString("sp_user_info_data")).asJsonObject.apply { addProperty("userType", 200) }.toString())
        RoundCallManager.reset()
        RoundCallTaskDetailActivity.start(main, false, 706)
        val controller = Robolectric.buildActivity(RoundCallTaskDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val tab = controller.get().supportFragmentManager.fragments.filterIsInstance<CallRoundFragment>().single()
        waitUntil { tab.adapter?.data?.size == 3 }
        switchOn(tab, 706)
        // 第一个号码：已关联客户赵六
        val first = dialed("13700000004")
        assertEquals("关联客户：赵六（601）", first.get().findViewById<TextView>(R.id.customerNameText).text.toString())
        // 本机通话摘机、挂断：向服务端同步这通的状态（通话记录里没有时长：未接通）
        for (state in listOf(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE)) {
            app.sendBroadcast(Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state))
        }
        waitUntil { RxkServer.lastRequest("callRoundContactInfo/syncRoundCallStatus")?.get("id")?.asInt == 718 }
        assertEquals(2, RxkServer.lastRequest("callRoundContactInfo/syncRoundCallStatus")!!.get("callStatus").asInt)
        // 保存并下一个：倒计时框预告下一个号码
        click(first.get().findViewById(R.id.saveAndNextText))
        waitUntil { shown(R.id.countDownTimeText) == "即将呼叫下一个 2S" }
        assertEquals("冯五", shown(R.id.customerNameText))
        assertEquals("13700000031", shown(R.id.phoneText))
        // 重拨上一个：又是赵六；再保存并下一个，这回停止轮呼
        click(countdown()!!.requireView().findViewById(R.id.callLastText))
        val again = dialed("13700000004")
        click(again.get().findViewById(R.id.saveAndNextText))
        waitUntil { shown(R.id.customerNameText) == "冯五" }
        click(countdown()!!.requireView().findViewById(R.id.stopRoundCallText))
        waitUntil { RxkServer.lastRequest("callRoundContactInfo/shutdown")?.get("taskId")?.asInt == 706 && RoundCallManager.sessionInfo == null }
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        // 再开启：从下一个待联系的号码拨起；没有关联客户，不添加客户，下一个
        switchOn(tab, 706)
        val second = dialed("13700000031")
        click(second.get().findViewById(R.id.dropCustomerAddNextText))
        // 倒计时走完自动拨打陈四
        waitUntil { shown(R.id.customerNameText) == "陈四" }
        val third = dialed("13700000032")
        // 任务里又添了一个号码：上一个倒计时已走完，新的倒计时框照样从头数，再拨出
        RxkServer.store!!.records("roundContact").add(com.google.gson.JsonParser.parseString(
            """{"id": 729, "taskId": 706, "linkType": 1, "linkStatus": 0, "name": "褚六", "phone": "13700000034", "createTime": "2026-05-01 09:00:00"}""").asJsonObject)
        click(third.get().findViewById(R.id.dropCustomerAddNextText))
        waitUntil { shown(R.id.customerNameText) == "褚六" }
        val fourth = dialed("13700000034")
        // 之后没有待联系的号码，轮呼结束
        click(fourth.get().findViewById(R.id.dropCustomerAddNextText))
        waitUntil { TestServer.toasted("客户处理完毕，轮呼终止") && RoundCallManager.sessionInfo == null }
        val contacted = runBlocking {
            api.selectRoundCallContactPages(mapOf("pageNum" to 1, "pageSize" to 20, "query" to mapOf("linkType" to 1, "linkStatus" to 1, "taskId" to 706)))
        }.data!!.datas
        assertEquals(setOf("赵六", "冯五", "陈四", "褚六"), contacted.map { it.name }.toSet())
        assertEquals(2, contacted.single { it.name == "赵六" }.callStatus)
        settle()
        listOf(first, again, second, third, fourth).forEach { it.pause().stop().destroy() }
        controller.pause().stop().destroy()
        mainController.pause().stop().destroy()
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } }.orEmpty())

    @Test
    fun theWrapUpOfAnUnknownNumberChecksThePhoneMarksTheCallAndAddsTheCustomerWithAFollow() {
        // 如同引擎拨号前记下的通话（shop-order-cdr/add），再在通话后为没有关联客户的号码 721 打开结束页
        val cdrId = runBlocking { api.addOrderCdr(mapOf("phone" to "13700000033")) }.data!!
        val contact = ContactItem().apply { id = 721; taskId = 705; linkType = 1; name = "钱七"; phone = "13700000033" }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        RoundCallManager.reset()
        RoundCallEndActivity.start(host, false, 721, "13700000033", "", cdrId.toString(), 705, "老客户复访", contact)
        val controller = Robolectric.buildActivity(RoundCallEndActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val screen = controller.get()
        assertEquals("钱七", screen.findViewById<EditText>(R.id.customerNameEdit).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.toCustomerAddNextText).visibility)
        // 号码检测：结果显示出来，并记在任务的这个号码上
        click(screen.findViewById(R.id.phoneCheckView))
        waitUntil { screen.findViewById<TextView>(R.id.phoneCheckView).text.toString() == "正常" }
        waitUntil { RxkServer.lastRequest("callRoundUncontactInfo/updateUncontactNumberResult")?.get("contactInfoId")?.asInt == 721 }
        // 表单：跟进内容与通话标记（选项来自联系情况配置）
        val form = screen.findViewById<ViewGroup>(R.id.frameLayout)
        waitUntil { views(form).any { it is EditText } }
        views(form).filterIsInstance<EditText>().first().setText("约了下周面谈")
        // 跟进时间：日期选择框里确定
        click(views(form).filterIsInstance<EditText>()[1])
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().filter { it !is EditText }[2].performClick()
        // 通话标记：选"已接通"
        click(views(form).filterIsInstance<TextView>().last { it.hint?.toString() == "请选择" && it !is EditText })
        val marks = screen.supportFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.ChipsSelectDialog<*>>().single()
        val markRows = marks.requireView().findViewById<RecyclerView>(R.id.optionRecyclerView)
        fun connected() = rows(markRows).firstOrNull { row -> views(row).any { (it as? TextView)?.text?.toString() == "已接通" } }
        waitUntil { connected() != null }
        connected()!!.performClick()
        marks.view?.findViewById<View>(R.id.confirm)?.takeIf { it.visibility == View.VISIBLE }?.performClick()
        // 添加客户：新建客户钱七，带上跟进、通话标记与这通电话，号码关联到新客户，转为已联系
        click(screen.findViewById(R.id.toCustomerAddNextText))
        waitUntil { screen.isFinishing }
        val customerId = RxkServer.lastRequest("callRoundContactInfo/relateCustomer")!!.get("relateShopOrderId").asInt
        val customer = runBlocking { api.getOrderById(mapOf("id" to customerId)) }.data!!
        assertEquals("钱七", customer["realName"])
        assertEquals("1", customer["phoneCheckResult"].toString())
        assertEquals("约了下周面谈", RxkServer.lastRequest("shop-product-flow-order-follow/add")!!.get("remark").asString)
        assertEquals(customerId, RxkServer.lastRequest("shop_product_flow_order/callMark")!!.get("id").asInt)
        assertEquals(customerId, RxkServer.lastRequest("shop-order-cdr/cdrRelationUser")!!.get("orderId").asInt)
        val contacted = runBlocking {
            api.selectRoundCallContactPages(mapOf("pageNum" to 1, "pageSize" to 20, "query" to mapOf("linkType" to 1, "linkStatus" to 1, "taskId" to 705)))
        }.data!!.datas.single { it.phone == "13700000033" }
        assertEquals(customerId, contacted.relateShopOrderId)
        settle()
        controller.pause().stop().destroy()
    }
}
