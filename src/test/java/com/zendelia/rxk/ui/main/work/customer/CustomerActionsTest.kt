package com.zendelia.rxk.ui.main.work.customer

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import api.CacheApiClient
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.TestServer.fragments
import com.zendelia.rxk.TestServer.shown
import com.zendelia.rxk.table.tools.ImagePreviewActivity
import com.zendelia.rxk.table.tools.VideoPreviewActivity
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.main.work.customer.contact.CustomerEditContactActivity
import com.zendelia.rxk.ui.main.work.customer.contact.EditContactActivity
import com.zendelia.rxk.ui.public_.PersonnelActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.RxkServer

/** 客户的列表操作、详情各页与从它们进入的页面，真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class CustomerActionsTest {

    private val api get() = CacheApiClient.cacheService
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun logIn() = TestServer.logIn()

    /** 打开的页面多在事件总线上登记，测试完全部关掉 */
    @After
    fun closeScreens() {
        opened.reversed().forEach { screen ->
            runCatching { screen.pause() }; runCatching { screen.stop() }; runCatching { screen.destroy() }
        }
        // 刷新事件在别的测试留下的页面里可能排了延时刷新：趁登录态还在让它们跑完，免得落到下一个测试里
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(10) }
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /** 接着打开 from 刚启动的页面（如同系统按它的 Intent 启动） */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return open(type, intent)
    }

    /** 走完主线程任务，并让防连点的 500 ms 锁过去 */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))

    private fun order(id: Int) = runBlocking { api.getOrderById(mapOf("id" to id)) }.data

    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    private fun row(rv: RecyclerView?, text: String) = rows(rv).firstOrNull { text in texts(it) }

    private fun toasts() = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { texts(it.view).firstOrNull() ?: "?" }

    /** 弹过这条吐司（ToastUtils 的自带视图，或系统的纯文字吐司） */
    private fun toasted(text: String) = text in toasts() || org.robolectric.shadows.ShadowToast.showedToast(text)

    /** 弹窗列表里点有该文字的一行 */
    private fun pick(dialog: DialogFragment, listId: Int, text: String) {
        val list = dialog.requireView().findViewById<RecyclerView>(listId)
        waitUntil { row(list, text) != null }
        row(list, text)!!.performClick()
        idle()
    }

    private fun moreMenu(): View {
        waitUntil { ShadowDialog.getLatestDialog() is CustomerMoreDialog && ShadowDialog.getLatestDialog().isShowing }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    private fun detail(id: Int): CustomerDetailsActivity {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CustomerDetailsActivity.start(from, id, false)
        val screen = next(from, CustomerDetailsActivity::class.java)
        waitUntil { screen.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        return screen
    }

    private fun listTab(): Pair<BusinessManageActivity, CustomerListFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.CUSTOMER).putExtra("index", -1)
        val screen = open(BusinessManageActivity::class.java, intent)
        val list = shown<CustomerListFragment>(screen)
        return screen to list
    }

    /** 等列表安定下来；这位客户不在已加载的页里时上拉加载下一页（别的测试新加的客户排在前面） */
    private fun loadUntilListed(list: CustomerListFragment, name: String) {
        val adapter = list.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as com.zendelia.rxk.adapter.CustomerListAdapter
        waitUntil { adapter.data.isNotEmpty() }
        TestServer.awaitRequestsDone()
        while (adapter.data.none { it.realName == name }) {
            val loaded = adapter.data.size
            list.onLoadMore(list.requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout))
            waitUntil { adapter.data.size > loaded }
        }
    }

    /** 列表里某位客户那一行（必要时滚过去），点它的"更多" */
    private fun openRowMenu(list: CustomerListFragment, name: String) {
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun adapterIndex() = (rv.adapter as com.zendelia.rxk.adapter.CustomerListAdapter).data.indexOfFirst { it.realName == name }
        loadUntilListed(list, name)
        rv.scrollToPosition(adapterIndex())
        waitUntil { row(rv, name) != null }
        row(rv, name)!!.findViewById<View>(R.id.ivMore).performClick()
    }

    @Test
    fun listMarksTheCallAndTransfersTheCustomerToTheStaffPickedInThePicker() {
        val (screen, list) = listTab()
        // 搜索：首页到了以后按关键字重查，列表只剩匹配的客户
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (rv.adapter as com.zendelia.rxk.adapter.CustomerListAdapter).data.size > 1 }
        // 列表拿到筛选方案后还会再查一次：等它回来，免得盖过搜索结果
        TestServer.awaitRequestsDone()
        val search = list.requireView().findViewById<View>(R.id.searchEditView)
        val field = generateSequence(listOf(search)) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) } }
            .takeWhile { it.isNotEmpty() }.flatten().filterIsInstance<EditText>().first()
        field.setText("褚五")
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        waitUntil { (rv.adapter as com.zendelia.rxk.adapter.CustomerListAdapter).data.map { it.realName } == listOf("褚五") }
        // 更多 → 呼叫标记 → 选"已接通"
        openRowMenu(list, "褚五")
        moreMenu().findViewById<View>(R.id.tv_option_group_option_e).performClick()
        idle()
        pick(shown<com.zendelia.rxk.dialog.OptionSelectDialog<*>>(screen), R.id.optionRecyclerView, "已接通")
        waitUntil { order(615)?.get("callMark")?.toString()?.toDouble() == 1.0 && toasted("操作成功") }

        // 更多 → 移交 → 选人页（按移交业务类型的部门员工树）→ 勾李雷 → 确定 → 回到列表批量移交并显示进度
        openRowMenu(list, "褚五")
        moreMenu().findViewById<View>(R.id.tv_option_group_option_b).performClick()
        idle()
        val started = shadowOf(screen).nextStartedActivityForResult
        val picker = open(PersonnelActivity::class.java, started.intent)
        val people = picker.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { row(people, "李雷") != null }
        row(people, "李雷")!!.performClick()
        picker.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(picker.isFinishing)
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitUntil { order(615)?.get("followUserId")?.toString()?.toDouble() == 1002.0 }
        // 进度轮询隔 500 ms 一次，让时钟走过去
        waitUntil { idle(); toasted("移交完成") }
        // 列表重载：行上的归属人是新的跟进人
        waitUntil { idle(); row(rv, "褚五")?.findViewById<TextView>(R.id.tvOwner)?.text?.toString() == "归属人：李雷" }
    }

    @Test
    fun detailShowsTheBasicInfoAndTheStageAndChangesTheStage() {
        val screen = detail(611)
        // 基本信息页：服务端表单（pagePosition）填上这位客户的值
        val info = shown<CustomerDetailFragment>(screen)
        waitUntil { "钱一" in texts(info.view) }
        // 顶部摘要：阶段（来自 titleColumnList 之后插入的阶段、等级两格）
        waitUntil { "初次接触" in texts(screen.findViewById(R.id.customerTopView)) }
        val stageView = findViewWithChild(screen.findViewById(R.id.customerTopView), "客户阶段")!!
        stageView.performClick()
        idle()
        val chips = shown<com.zendelia.rxk.dialog.ChipsSelectDialog<*>>(screen)
        pick(chips, R.id.optionRecyclerView, "意向确认")
        chips.view?.findViewById<View>(R.id.confirm)?.takeIf { it.visibility == View.VISIBLE }?.performClick()
        waitUntil { order(611)?.get("cstCurrentProgress")?.toString()?.toDouble() == 2.0 }
        waitUntil { "意向确认" in texts(screen.findViewById(R.id.customerTopView)) }
        assertTrue(toasted("修改成功"))
        // 星标关注
        screen.findViewById<View>(R.id.imgCollect).performClick()
        waitUntil { order(611)?.get("attentionUser")?.toString()?.toDouble() == 1.0 && screen.findViewById<View>(R.id.imgCollect).isSelected }
    }

    @Test
    fun levelIsPickedFromTheMetadataTheMainScreenCachedAndShown() {
        // 主界面取回并缓存客户元数据（客户等级的选项在其中）
        open(com.zendelia.rxk.ui.main.MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), com.zendelia.rxk.ui.main.MainActivity::class.java))
        waitUntil { com.zendelia.rxk.util.OrderPermissions.loadLocalMeta()?.cstLevel?.guestUserMetadatas?.isNotEmpty() == true }
        val screen = detail(612)
        val top = screen.findViewById<View>(R.id.customerTopView)
        waitUntil { findViewWithChild(top, "客户等级") != null }
        findViewWithChild(top, "客户等级")!!.performClick()
        idle()
        val chips = shown<com.zendelia.rxk.dialog.ChipsSelectDialog<*>>(screen)
        pick(chips, R.id.optionRecyclerView, "三星")
        chips.view?.findViewById<View>(R.id.confirm)?.takeIf { it.visibility == View.VISIBLE }?.performClick()
        waitUntil { order(612)?.get("cstLevel")?.toString()?.toDouble() == 30.0 }
        waitUntil { "三星" in texts(findViewWithChild(top, "客户等级")) }
    }

    /** 含某段文字的那个可点的祖先 */
    private fun findViewWithChild(root: View, text: String): View? {
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) findViewWithChild(root.getChildAt(i), text)?.let { return it }
            if (root.hasOnClickListeners() && text in texts(root)) return root
        }
        return null
    }

    @Test
    fun detailMoreMenuTagsTheCustomer() {
        val screen = detail(612)
        screen.findViewById<View>(R.id.tv_more).performClick()
        moreMenu().findViewById<View>(R.id.tv_option_group_option_a).performClick()
        val tags = next(screen, CustomerTagEditActivity::class.java)
        val list = tags.findViewById<RecyclerView>(R.id.tagRecyclerView)
        waitUntil { rows(list).isNotEmpty() && "高意向" in texts(list) }
        clickItem(list, "高意向")
        tags.findViewById<View>(R.id.tv_edit).performClick()
        waitUntil { order(612)?.get("tags")?.toString() == "1,2" }
        waitUntil { tags.isFinishing }
    }

    /** 点（可能嵌套的）列表里含该文字的最内层一行 */
    private fun clickItem(root: View, text: String) {
        fun find(v: View): View? {
            if (v is RecyclerView) for (r in rows(v)) { find(r)?.let { return it }; if (text in texts(r)) return r }
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        find(root)!!.performClick()
        idle()
    }

    private fun clickText(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
        idle()
    }

    @Test
    fun writtenFollowUpShowsInTheTimelineAndTakesAReplyAndIsDeleted() {
        val screen = detail(611)
        screen.findViewById<View>(R.id.tv_write).performClick()
        val write = next(screen, WriteFollowActivity::class.java)
        // 空内容不提交
        write.findViewById<View>(R.id.title_layout).findViewById<View>(R.id.bt_right).performClick()
        assertTrue(toasted("请填写跟进内容"))
        write.findViewById<EditText>(R.id.et_follow).setText("约了下周面谈")
        write.findViewById<View>(R.id.title_layout).findViewById<View>(R.id.bt_right).performClick()
        waitUntil { write.isFinishing }

        // 跟进记录页：新记录在列
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val records = shown<CustomerRecordFragment>(screen)
        val rv = records.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // 写跟进页盖在详情上时详情不再布局，这里替它量一次
        fun layOut() = screen.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        waitUntil { layOut(); row(rv, "约了下周面谈") != null }
        // 回复
        row(rv, "约了下周面谈")!!.findViewById<View>(R.id.tvReply).performClick()
        idle()
        val input = shown<com.zendelia.rxk.dialog.CommentInputDialog>(screen)
        // 空着不给发送
        assertEquals(View.GONE, input.requireView().findViewById<View>(R.id.submitText).visibility)
        input.requireView().findViewById<EditText>(R.id.contentEdit).setText("好的")
        assertEquals(View.VISIBLE, input.requireView().findViewById<View>(R.id.submitText).visibility)
        input.requireView().findViewById<View>(R.id.submitText).performClick()
        waitUntil { layOut(); row(rv, "约了下周面谈")?.let { "好的" in texts(it) } == true }
        // 删除这条跟进
        row(rv, "约了下周面谈")!!.findViewById<View>(R.id.ivImage).performClick()
        idle()
        val confirm = shown<com.zendelia.rxk.dialog.ConfirmDialog>(screen)
        confirm.requireView().findViewById<View>(R.id.confirmText).performClick()
        waitUntil { layOut(); rows(rv).isNotEmpty() && row(rv, "约了下周面谈") == null }
        assertTrue(row(rv, "首次电话沟通") != null)
        // 操作记录页签
        clickText(records.requireView(), "操作记录")
        waitUntil { layOut(); row(rv, "修改了客户阶段") != null && row(rv, "首次电话沟通") == null }
    }

    @Test
    fun contactsTabShowsTheRelationByTheContactFormsOptionName() {
        val screen = detail(611)
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { (pager.adapter?.count ?: 0) >= 4 }
        pager.currentItem = 3
        val rv = shown<CustomerContactFragment>(screen).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // 关系按联系人表单里该字段的选项显示名称
        waitUntil { "配偶" in texts(row(rv, "钱太太")) }
    }

    @Test
    fun deleteAsksForAReasonAndRemovesTheCustomer() {
        val screen = detail(613)
        screen.findViewById<View>(R.id.tv_more).performClick()
        moreMenu().findViewById<View>(R.id.tv_option_group_option_f).performClick()
        val delete = next(screen, CustomerDeleteActivity::class.java)
        // 未选原因不删
        delete.findViewById<View>(R.id.saveText).performClick()
        assertTrue(toasted("请选择删除原因"))
        idle()
        delete.findViewById<View>(R.id.reasonText).performClick()
        pick(shown<com.zendelia.rxk.dialog.OptionSelectDialog<*>>(delete), R.id.optionRecyclerView, "重复录入")
        delete.findViewById<View>(R.id.saveText).performClick()
        idle()
        waitUntil { fragments(delete).any { it is DialogFragment && "是否将此客户数据删除" in texts(it.view) } }
        val confirm = fragments(delete).last { it is DialogFragment && "是否将此客户数据删除" in texts(it.view) } as DialogFragment
        clickText(confirm.requireView(), "确定")
        waitUntil { delete.isFinishing }
        assertEquals(7000, runBlocking { api.getOrderById(mapOf("id" to 613)) }.code)
    }

    @Test
    fun evaluationOpensFromTheListForASourceThatTakesFeedbackAndNeedsAnAttachment() {
        val (screen, list) = listTab()
        openRowMenu(list, "陈四")
        moreMenu().findViewById<View>(R.id.tv_option_group_option_g).performClick()
        val evaluate = next(screen, CustomerEvaluateActivity::class.java)
        assertTrue("陈四" in texts(evaluate.window.decorView))
        val types = evaluate.findViewById<RecyclerView>(R.id.typeRecyclerView)
        // 没选类型、没写描述、没有附件，依次拒绝
        clickText(evaluate.window.decorView, "提交")
        assertTrue(toasted("请选择反馈类型"))
        rows(types).first { "空号" in texts(it) }.performClick()
        idle()
        clickText(evaluate.window.decorView, "提交")
        assertTrue(toasted("请输入描述文字"))
    }

    @Test
    fun assistantsArePickedFromTheDepartmentTreeAndSaved() {
        val screen = detail(616)
        screen.findViewById<View>(R.id.tv_more).performClick()
        moreMenu().findViewById<View>(R.id.tv_option_group_option_e).performClick()
        val assist = next(screen, AddAssistActivity::class.java)
        assertTrue("添加协助人" in texts(assist.window.decorView))
        assist.findViewById<View>(R.id.assistLayout).performClick()
        val dialog = shown<com.zendelia.rxk.dialog.DepartmentUserDialog>(assist)
        val departments = dialog.requireView().findViewById<RecyclerView>(R.id.departmentRV)
        waitUntil { row(departments, "销售一部") != null }
        row(departments, "销售一部")!!.performClick()
        idle()
        val people = dialog.requireView().findViewById<RecyclerView>(R.id.personRV)
        waitUntil { row(people, "韩梅梅") != null }
        row(people, "韩梅梅")!!.performClick()
        dialog.requireView().findViewById<View>(R.id.submitText).performClick()
        idle()
        assist.findViewById<View>(R.id.submitButton).performClick()
        waitUntil { assist.isFinishing }
        assertTrue(toasted("添加成功"))
    }

    @Test
    fun detailEditChangesTheCustomersFieldsThroughTheServerForm() {
        val screen = detail(616)
        screen.findViewById<View>(R.id.tv_edit).performClick()
        val edit = next(screen, CustomerCreateActivity::class.java)
        fun nameField(root: View): EditText? = when (root) {
            is EditText -> root.takeIf { it.text.toString() == "卫六" }
            is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { nameField(root.getChildAt(it)) }
            else -> null
        }
        val form = edit.findViewById<View>(R.id.frameLayout)
        runCatching { waitUntil { nameField(form) != null } }.onFailure { throw AssertionError("form: " + texts(form), it) }
        nameField(form)!!.setText("卫六一")
        edit.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { order(616)?.get("realName") == "卫六一" }
        waitUntil { edit.isFinishing }
    }

    @Test
    fun enterpriseDetailListsItsContactsAndTransfersItToThePickedStaff() {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CustomerDetailsActivity.start(from, 511, true)
        val screen = next(from, CustomerDetailsActivity::class.java)
        waitUntil { "企业客户详情" in texts(screen.window.decorView) && "星河贸易有限公司" in texts(screen.findViewById(R.id.customerTopView)) }
        // 联系人页（企业联系人 getLinkInfoList）
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { (pager.adapter?.count ?: 0) >= 4 }
        pager.currentItem = 3
        val contacts = shown<ContactListFragment>(screen)
        waitUntil { "周经理" in texts(contacts.view) }
        // 更多 → 移交 → 单选员工 → 企业客户改归属人，进度走完提示"分配完成"
        screen.findViewById<View>(R.id.tv_more).performClick()
        moreMenu().findViewById<View>(R.id.tv_option_group_option_b).performClick()
        idle()
        val started = shadowOf(screen).nextStartedActivityForResult
        val picker = open(PersonnelActivity::class.java, started.intent)
        val people = picker.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { row(people, "韩梅梅") != null }
        row(people, "韩梅梅")!!.performClick()
        picker.findViewById<View>(R.id.tv_ok).performClick()
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitUntil { idle(); toasted("分配完成") }
        val enterprise = runBlocking { api.listEnterprisePage(mapOf("pageNum" to 1, "pageSize" to 50)) }.data!!.datas.first { it.id == 511 }
        assertEquals(1003, enterprise.followUserId)
    }

    /** 详情页（enterprise 为企业客户）切到第 tab 个页签 */
    private fun detail(id: Int, enterprise: Boolean, tab: Int): CustomerDetailsActivity {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CustomerDetailsActivity.start(from, id, enterprise)
        val screen = next(from, CustomerDetailsActivity::class.java)
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { (pager.adapter?.count ?: 0) > tab }
        pager.currentItem = tab
        return screen
    }

    /** 服务端表单里（首个）值为 value 的输入框 */
    private fun field(root: View, value: String): EditText? = when (root) {
        is EditText -> root.takeIf { it.text.toString() == value }
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { field(root.getChildAt(it), value) }
        else -> null
    }

    /** 列表的"新增"：服务端表单的前两栏填名称与电话，保存后回新建页 */
    private fun addFromList(screen: Activity, list: Fragment, name: String, phone: String): CustomerCreateActivity {
        list.requireView().findViewById<View>(R.id.llAdd).performClick()
        val add = next(screen, CustomerCreateActivity::class.java)
        val form = add.findViewById<View>(R.id.frameLayout)
        waitUntil { field(form, "") != null }
        field(form, "")!!.setText(name)
        field(form, "")!!.setText(phone)
        idle()
        add.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { add.isFinishing }
        return add
    }

    @Test
    @Config(qualifiers = "h1200dp") // 详情顶部占去大半屏：屏高些，页签里的几行都排得下
    fun aNewCustomersContactIsAddedEditedAndDeletedFromTheDetail() {
        // 列表的"新增"建一位自己的客户（新客户的跟进人是当前登录人，联系人才改得动）
        val (list, tab) = listTab()
        val create = addFromList(list, tab, "韦七", "13600000577")
        val id = create.viewModel.callStatus.value!!.customerId.toInt()
        val screen = detail(id, false, 3)
        val rv = shown<CustomerContactFragment>(screen).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // 顶栏"添加联系人"：服务端表单（联系人表 1010）
        screen.findViewById<View>(R.id.tv_contact).performClick()
        val add = next(screen, CustomerEditContactActivity::class.java)
        val form = add.findViewById<View>(R.id.frameLayout)
        waitUntil { field(form, "") != null }
        // 必填的姓名、电话没填不提交
        add.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请检查是否输入完成！", TestServer.latestToast())
        field(form, "")!!.setText("蒋父")
        field(form, "")!!.setText("13600000027")
        idle()
        add.findViewById<View>(R.id.tv_save).performClick()
        waitUntil { add.isFinishing }
        assertEquals(id, RxkServer.lastRequest("shop-product-flow-order-contact/saveOrderContact")!!.get("followOrderId").asInt)
        waitUntil { row(rv, "蒋父") != null }

        // 行上"编辑"：表单带出这位联系人，改名保存，列表跟着变
        row(rv, "蒋父")!!.findViewById<View>(R.id.tvEdit).performClick()
        val edit = next(screen, CustomerEditContactActivity::class.java)
        val editForm = edit.findViewById<View>(R.id.frameLayout)
        waitUntil { field(editForm, "蒋父") != null }
        field(editForm, "蒋父")!!.setText("蒋父亲")
        idle()
        edit.findViewById<View>(R.id.tv_save).performClick()
        waitUntil { edit.isFinishing }
        waitUntil { row(rv, "蒋父亲") != null && row(rv, "蒋父") == null }

        // 行上"删除"：确认后不再在列
        row(rv, "蒋父亲")!!.findViewById<View>(R.id.tvDelete).performClick()
        idle()
        val ask = ShadowDialog.getShownDialogs().last { "是否确定删除联系人?" in texts(it.window!!.decorView) }
        clickText(ask.window!!.decorView, "确定")
        waitUntil { row(rv, "蒋父亲") == null && toasted("操作成功") }
    }

    @Test
    @Config(qualifiers = "h1200dp") // 详情顶部占去大半屏：屏高些，页签里的几行都排得下
    fun contactsImagesAndVideoOpenTheirPreviews() {
        val screen = detail(617, false, 3)
        val rv = shown<CustomerContactFragment>(screen).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { row(rv, "蒋母") != null }
        row(rv, "蒋母")!!.performClick()
        val contact = next(screen, CustomerEditContactActivity::class.java)
        assertEquals("联系人详情", contact.findViewById<TextView>(R.id.tv_title).text.toString())
        // 身份证正面 → 看图
        val files = contact.findViewById<RecyclerView>(R.id.fileRecyclerView)
        // 有了视频，"添加"格就收起，只剩视频一格
        waitUntil { files.childCount == 1 && "802.mp4" in (files.adapter as com.zendelia.rxk.adapter.ImagePickAdapter).getImagePaths().toString() }
        contact.findViewById<View>(R.id.idCardImage).findViewById<View>(R.id.file_image_left).performClick()
        val image = next(contact, ImagePreviewActivity::class.java)
        assertTrue("802-front.jpg" in image.intent.extras.toString())
        // 视频 → 播放页
        idle()
        files.getChildAt(0).performClick()
        val video = next(contact, VideoPreviewActivity::class.java)
        assertTrue("802.mp4" in video.intent.extras.toString())
    }

    @Test
    @Config(qualifiers = "h1200dp") // 详情顶部占去大半屏：屏高些，页签里的几行都排得下
    fun enterpriseContactIsAddedEditedAndItsNumberCopied() {
        val screen = detail(511, true, 3)
        val list = shown<ContactListFragment>(screen)
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerList)
        waitUntil { row(rv, "周经理") != null }
        // 长按号码复制
        row(rv, "周经理")!!.findViewById<View>(R.id.phoneTv).performLongClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("13600000009", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(ShadowToast.showedToast("已复制到剪贴板") || TestServer.latestToast() == "已复制到剪贴板")

        // 顶栏"添加联系人"：没填联系人不提交
        screen.findViewById<View>(R.id.tv_contact).performClick()
        val add = next(screen, EditContactActivity::class.java)
        add.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请输入联系人", TestServer.latestToast())
        add.findViewById<EditText>(R.id.et_name).setText("吴助理")
        add.findViewById<EditText>(R.id.et_phone).setText("13600000019")
        idle()
        add.findViewById<View>(R.id.tv_save).performClick()
        waitUntil { add.isFinishing }
        waitUntil { row(rv, "吴助理") != null }

        // 行上"编辑"：改名保存
        row(rv, "吴助理")!!.findViewById<View>(R.id.tvEdit).performClick()
        val edit = next(screen, EditContactActivity::class.java)
        assertEquals("吴助理", edit.findViewById<EditText>(R.id.et_name).text.toString())
        edit.findViewById<EditText>(R.id.et_name).setText("吴秘书")
        idle()
        edit.findViewById<View>(R.id.tv_save).performClick()
        waitUntil { edit.isFinishing }
        waitUntil { row(rv, "吴秘书") != null && row(rv, "吴助理") == null }
        // 复原：删掉新加的这位（别的测试读 511 的联系人）
        runBlocking { api.deleteLinkInfoById(mapOf("id" to RxkServer.lastRequest("shop-enterprise/saveLinkInfo")!!.get("id").asString)) }
    }

    @Test
    @Config(qualifiers = "h1200dp") // 详情顶部占去大半屏：屏高些，页签里的几行都排得下
    fun callRecordAndOfflineTabsShowTheCustomersRecords() {
        // 通话记录：呼叫中心里关联这位客户的通话
        val screen = detail(617, false, 2)
        val calls = shown<CustomerCallRecordFragment>(screen)
        waitUntil { "蒋七(13700000017)" in texts(calls.view) }
        assertTrue(texts(calls.view).any { it.startsWith("已接通") })
        // 来源为线下办理（310）的客户多出"申请资料"和"声明"：申请记录按表单显示，声明是它排成的 HTML
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 4
        val apply = shown<com.zendelia.rxk.ui.main.work.customer.offline.CustomerDetailFragment>(screen)
        waitUntil { "经营周转" in texts(apply.view) }
        pager.currentItem = 5
        val statement = shown<com.zendelia.rxk.ui.main.work.customer.offline.CustomerOfflineFragment>(screen)
        val web = shadowOf(statement.requireView().findViewById<android.webkit.WebView>(R.id.webView))
        waitUntil { web.lastLoadDataWithBaseURL?.data?.contains("<td>资金用途</td><td>经营周转</td>") == true }
    }

    @Test
    @Config(qualifiers = "h1200dp") // 详情顶部占去大半屏：屏高些，页签里的几行都排得下
    fun assistCustomerWithoutTheCallRecordRightSeesTheCallsMadeFromThePhone() {
        // 协作客户（别人跟进）：页签按协作权限，没有通话记录权限时通话页签是本机拨出的记录
        val screen = detail(618, false, 1)
        val calls = shown<CustomerListFragment2>(screen)
        waitUntil { "13700000018" in texts(calls.view) && "李雷" in texts(calls.view) }
        assertEquals(listOf("10", "618"), RxkServer.lastRequest("order-center-assist-permission/getUserPerm")!!.let { listOf(it.get("customerType").asString, it.get("orderId").asString) })
    }

    @Test
    @Config(qualifiers = "h1200dp") // 详情顶部占去大半屏：屏高些，页签里的几行都排得下
    fun listBatchPanelTransfersDeletesAndMovesTheCheckedCustomersToTheSea() {
        val intent = Intent(RuntimeEnvironment.getApplication(), com.zendelia.rxk.ui.main.work.BusinessManageActivity::class.java)
            .putExtra("businessType", com.zendelia.rxk.ui.main.work.CustomerType.CUSTOMER).putExtra("index", -1)
        val screen = open(com.zendelia.rxk.ui.main.work.BusinessManageActivity::class.java, intent)
        val list = shown<CustomerListFragment>(screen)
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as com.zendelia.rxk.adapter.CustomerListAdapter
        fun check(name: String) {
            loadUntilListed(list, name)
            rv.scrollToPosition(adapter.data.indexOfFirst { it.realName == name })
            waitUntil { row(rv, name) != null }
            row(rv, name)!!.findViewById<View>(R.id.cl_checkbox).performClick()
            idle()
        }
        val panel = list.requireView()
        // 列表拿到筛选方案后还会再查一次：等它回来，免得重载清掉勾选
        waitUntil { adapter.data.isNotEmpty() }
        TestServer.awaitRequestsDone()
        // 没勾客户不转
        panel.findViewById<View>(R.id.transferText).performClick()
        assertEquals("请选择客户", TestServer.latestToast())
        check("杨九"); check("朱十")
        assertEquals("取消选择(2)", panel.findViewById<TextView>(R.id.tv_batch_select).text.toString())
        // 转移 → 选人页 → 韩梅梅：两位都改归属
        panel.findViewById<View>(R.id.transferText).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        val picker = open(com.zendelia.rxk.ui.public_.PersonnelActivity::class.java, started.intent)
        val people = picker.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { row(people, "韩梅梅") != null }
        row(people, "韩梅梅")!!.performClick()
        picker.findViewById<View>(R.id.tv_ok).performClick()
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        fun owner(id: Int) = runBlocking { api.getOrderById(mapOf("id" to id)) }.data?.get("followUserId")?.toString()?.toDouble()
        waitUntil { owner(619) == 1003.0 && owner(620) == 1003.0 }
        // 进度走完列表重载，勾选清空
        waitUntil { idle(); panel.findViewById<TextView>(R.id.tv_batch_select).text.toString() == "批量选择" }
        // 删除 → 删除页带着两位的 id（删除页本身见 CustomerActionsTest）
        check("杨九"); check("朱十")
        panel.findViewById<View>(R.id.deleteText).performClick()
        assertEquals(setOf("619", "620"), next(screen, CustomerDeleteActivity::class.java).intent.getStringExtra("deleteIds")!!.split(",").toSet())
        // 移入公海 → 选公海 → 确认：两位离开客户列表
        panel.findViewById<View>(R.id.seaText).performClick()
        idle()
        waitUntil { list.childFragmentManager.fragments.any { it is com.zendelia.rxk.dialog.SearchableSelectDialog } }
        val seas = list.childFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.SearchableSelectDialog>().single()
        val seaList = seas.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { row(seaList, "默认公海") != null }
        row(seaList, "默认公海")!!.performClick()
        seas.requireView().findViewById<View>(R.id.sureText).performClick()
        idle()
        val confirm = list.childFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.ConfirmDialog>().single()
        assertEquals("是否将选中的2个客户移入默认公海？", confirm.requireView().findViewById<TextView>(R.id.contentText).text.toString())
        confirm.requireView().findViewById<View>(R.id.confirmText).performClick()
        waitUntil { owner(619) == null && owner(620) == null }
        waitUntil { adapter.data.none { it.realName == "杨九" || it.realName == "朱十" } }
        // 两位进了公海
        val sea = runBlocking { api.selectOrderGhList(mapOf("pageNum" to 1, "pageSize" to 100)) }.data!!.datas.map { it["realName"] }
        assertTrue(sea.containsAll(listOf("杨九", "朱十")))
    }

    @Test
    fun enterpriseCreatedFromTheEnterpriseTabShowsItsNameInTheList() {
        val (screen, _) = listTab()
        screen.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).currentItem = 1
        fun enterprise() = fragments(screen).lastOrNull { it is CustomerListFragment && it.view != null && it.requireArguments().getBoolean("ENTERPRISE") } as CustomerListFragment?
        waitUntil { enterprise() != null }
        val list = enterprise()!!
        addFromList(screen, list, "云帆物流有限公司", "13600000033")
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { idle(); rows(rv).any { it.findViewById<TextView>(R.id.tvName)?.text?.toString() == "云帆物流有限公司" } }
    }

    @Test
    @Config(qualifiers = "h1200dp") // 详情顶部占去大半屏：屏高些，页签里的几行都排得下
    fun enterpriseContactIsMadePrimaryAndDeletedFromItsRow() {
        runBlocking { api.saveLinkInfo(mapOf("shopEnterpriseFlowId" to 511, "linkName" to "郑会计", "linkPhone" to "13600000029", "order" to 0)) }
        val screen = detail(511, true, 3)
        val rv = shown<ContactListFragment>(screen).requireView().findViewById<RecyclerView>(R.id.recyclerList)
        fun primary(name: String) = row(rv, name)?.findViewById<TextView>(R.id.primaryTv)?.text?.toString()
        waitUntil { primary("郑会计") == "否" && primary("周经理") == "是" }
        // 设为首要：这位成了首要联系人，原来的首要不再是
        row(rv, "郑会计")!!.findViewById<View>(R.id.setDefault).performClick()
        waitUntil { idle(); primary("郑会计") == "是" && primary("周经理") == "否" }
        // 删除：确认后这一行没了
        row(rv, "郑会计")!!.findViewById<View>(R.id.delTv).performClick()
        idle()
        val ask = ShadowDialog.getShownDialogs().last { "是否确定删除联系人?" in texts(it.window!!.decorView) }
        clickText(ask.window!!.decorView, "确定")
        waitUntil { idle(); row(rv, "郑会计") == null && row(rv, "周经理") != null }
        // 复原：周经理仍为首要（别的测试读 511 的联系人）
        runBlocking { api.saveLinkInfo(mapOf("id" to 901, "shopEnterpriseFlowId" to 511, "order" to 1)) }
    }
}
