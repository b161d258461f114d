package com.zendelia.rxk.ui.main.work.config

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import api.CacheApiClient
import com.customer.entity.TagCategory
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 参数配置 → 客户标签分组：列表、新增、编辑、上下移、删除，新增的分组由标签选择所读的接口给出 */
@RunWith(RobolectricTestRunner::class)
class TagConfigScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = TestServer.logIn()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 按钮点一次后锁 500ms（setOnClickDebounced），点完让时间走过去 */
    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
    }

    /** 本测试里弹过的全部吐司（ToastUtils 的吐司用自己的视图；别处的请求失败也可能在其间弹出） */
    private fun toasts(): List<String> {
        fun find(v: View?): String? = when (v) {
            is TextView -> v.text.toString()
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).shownToasts.map { find(it.view) ?: "?" }
    }

    /** 弹过这条吐司（自带视图的，或 makeText 出来的） */
    private fun toasted(message: String) = message in toasts() || org.robolectric.shadows.ShadowToast.showedToast(message)

    private fun rows(rv: RecyclerView?) = rv?.let { (0 until it.childCount).map(it::getChildAt) }.orEmpty()

    private fun groupNames() = runBlocking { api.listOrderTagGroups().data!!.map { it.name } }

    /** 参数配置页（工作台 PARAMTEER_MANAGER）→ 标签配置 */
    private fun openTagConfig(): Pair<org.robolectric.android.controller.ActivityController<CustomerTagConfigActivity>, () -> RecyclerView?> {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ParamsConfigActivity.start(home)
        val params = Robolectric.buildActivity(ParamsConfigActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val items = params.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows(items).isNotEmpty() }
        assertEquals("标签配置", rows(items)[0].findViewById<TextView>(R.id.tv_title).text.toString())
        rows(items)[0].performClick()
        val controller = Robolectric.buildActivity(CustomerTagConfigActivity::class.java, shadowOf(params).nextStartedActivity).setup()
        val screen = controller.get()
        val list = {
            screen.supportFragmentManager.fragments.filterIsInstance<CustomerTagListFragment>()
                .firstOrNull { it.arguments?.getBoolean("enterprise") == false }?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        }
        return controller to list
    }

    private fun row(list: RecyclerView?, name: String) = rows(list).firstOrNull { it.findViewById<TextView>(R.id.tvLabel).text.toString() == name }

    /** 编辑页：填分组名与标签名后保存 */
    private fun saveInEditor(from: AppCompatActivity, groupName: String, newTag: String?) {
        val controller = Robolectric.buildActivity(CustomerTagEditActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val editor = controller.get()
        editor.findViewById<EditText>(R.id.tagGroupTitleText).setText(groupName)
        if (newTag != null) {
            editor.findViewById<View>(R.id.addTagText).performClick()
            idle()
            val tags = editor.findViewById<RecyclerView>(R.id.recyclerView)
            rows(tags).last().findViewById<EditText>(R.id.et_item_edit_name).setText(newTag)
        }
        editor.findViewById<View>(R.id.saveText).performClick()
        waitUntil { editor.isFinishing }
        controller.pause().stop().destroy()
    }

    @Test
    fun tagGroupsAreListedAddedEditedMovedAndDeleted() {
        val (controller, list) = openTagConfig()
        val screen = controller.get()
        waitUntil { row(list(), "意向") != null }
        // 非 VIP 不能启用/禁用分组
        assertEquals(View.GONE, row(list(), "意向")!!.findViewById<View>(R.id.ivEdit).visibility)

        // 新增：右上角 + → 编辑页 → 保存；列表收到刷新事件后显示新分组，标签得到 id
        screen.findViewById<View>(R.id.iv_add).performClick()
        saveInEditor(screen, "来源", "转介绍")
        waitUntil { row(list(), "来源") != null }
        val added = runBlocking { api.listOrderTagGroups().data!! }.first { it.name == "来源" }
        assertEquals(listOf("转介绍"), added.tagList.map { it.name })
        assertTrue(added.tagList.single().id.isNotEmpty())

        // 下移：新分组排到"意向"之后
        assertEquals(listOf("来源", "意向"), groupNames().take(2))
        row(list(), "来源")!!.findViewById<View>(R.id.ivAdd).performClick()
        waitUntil { groupNames().take(2) == listOf("意向", "来源") }
        waitUntil { rows(list()).firstOrNull()?.findViewById<TextView>(R.id.tvLabel)?.text?.toString() == "意向" }

        // 编辑：改名并加一个标签
        row(list(), "来源")!!.findViewById<View>(R.id.ivCollapse).performClick()
        saveInEditor(screen, "客户来源", "展会")
        waitUntil { row(list(), "客户来源") != null }
        assertEquals(listOf("转介绍", "展会"), runBlocking { api.listOrderTagGroups().data!! }.first { it.name == "客户来源" }.tagList.map { it.name })

        // 删除：确认后分组不再返回
        row(list(), "客户来源")!!.findViewById<View>(R.id.ivDelete).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_common_option_right).performClick()
        waitUntil { row(list(), "客户来源") == null }
        assertEquals(listOf("意向"), groupNames())
        controller.pause().stop().destroy()
    }

    @Test
    fun editorRefusesAGroupWithoutNameOrTagsOrWithRepeatedTags() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        CustomerTagEditActivity.start(home, false)
        val controller = Robolectric.buildActivity(CustomerTagEditActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val editor = controller.get()
        val save = object {
            fun performClick() = tap(editor.findViewById(R.id.saveText))
        }
        save.performClick()
        assertTrue(toasted("请输入标签分组名称"))
        editor.findViewById<EditText>(R.id.tagGroupTitleText).setText("重复")
        save.performClick()
        assertTrue(toasted("请添加标签"))
        val tags = editor.findViewById<RecyclerView>(R.id.recyclerView)
        repeat(2) {
            tap(editor.findViewById(R.id.addTagText))
            rows(tags).last().findViewById<EditText>(R.id.et_item_edit_name).setText("同名")
        }
        save.performClick()
        assertTrue(toasted("标签名称不能重复"))
        // 删掉一行后保存成功
        rows(tags).last().findViewById<View>(R.id.ll_delete).performClick()
        idle()
        save.performClick()
        waitUntil { editor.isFinishing }
        assertTrue("重复" in groupNames())
        runBlocking { api.deleteOrderTagGroup(mapOf("id" to api.listOrderTagGroups().data!!.first { it.name == "重复" }.id)) }
        controller.pause().stop().destroy()
    }
}
