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
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import api.CacheApiClient
import auth.MenuPermissionBuilder
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.table.tools.ImagePreviewActivity
import com.zendelia.rxk.table.tools.VideoPreviewActivity
import com.zendelia.rxk.ui.main.work.customer.contact.CustomerEditContactActivity
import com.zendelia.rxk.ui.main.work.customer.contact.EditContactActivity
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
import org.robolectric.shadows.ShadowToast
import stubs.server.RxkServer

/** 客户详情的联系人（增、改、看图与视频、复制号码）与通话记录、线下办理页签（J16、J21），真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // 详情顶部占去大半屏：屏高些，页签里的几行都排得下
class CustomerContactsTest {

    private val api get() = CacheApiClient.cacheService
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun logIn() = runBlocking {
        TestServer.baseUrl
        api.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c"))
        assertEquals(1000, api.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1)).code)
        MenuPermissionBuilder.build(api.getOrganMenuList(11).data)
    }

    @After
    fun closeScreens() {
        opened.reversed().forEach { screen ->
            runCatching { screen.pause() }; runCatching { screen.stop() }; runCatching { screen.destroy() }
        }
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

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))

    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun row(rv: RecyclerView, text: String) = (0 until rv.childCount).map(rv::getChildAt).firstOrNull { text in texts(it) }

    private fun fragments(activity: FragmentActivity): List<Fragment> {
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(activity.supportFragmentManager.fragments)
    }

    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        waitUntil { fragments(activity).any { it is T && it.view != null } }
        return fragments(activity).last { it is T && it.view != null } as T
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

    @Test
    fun personalContactIsAddedAndThenEditedFromTheDetail() {
        val screen = detail(617, false, 3)
        val rv = shown<CustomerContactFragment>(screen).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { row(rv, "蒋母") != null }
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
        assertEquals(617, RxkServer.lastRequest("shop-product-flow-order-contact/saveOrderContact")!!.get("followOrderId").asInt)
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
    }

    @Test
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
    fun assistCustomerWithoutTheCallRecordRightSeesTheCallsMadeFromThePhone() {
        // 协作客户（别人跟进）：页签按协作权限，没有通话记录权限时通话页签是本机拨出的记录
        val screen = detail(618, false, 1)
        val calls = shown<CustomerListFragment2>(screen)
        waitUntil { "13700000018" in texts(calls.view) && "李雷" in texts(calls.view) }
        assertEquals(listOf("10", "618"), RxkServer.lastRequest("order-center-assist-permission/getUserPerm")!!.let { listOf(it.get("customerType").asString, it.get("orderId").asString) })
    }

    @Test
    fun listBatchPanelTransfersDeletesAndMovesTheCheckedCustomersToTheSea() {
        val intent = Intent(RuntimeEnvironment.getApplication(), com.zendelia.rxk.ui.main.work.BusinessManageActivity::class.java)
            .putExtra("businessType", com.zendelia.rxk.ui.main.work.CustomerType.CUSTOMER).putExtra("index", -1)
        val screen = open(com.zendelia.rxk.ui.main.work.BusinessManageActivity::class.java, intent)
        val list = shown<CustomerListFragment>(screen)
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as com.zendelia.rxk.adapter.CustomerListAdapter
        fun check(name: String) {
            waitUntil { adapter.data.any { it.realName == name } }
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
}
