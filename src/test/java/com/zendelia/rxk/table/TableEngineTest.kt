package com.zendelia.rxk.table

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config.TableFieldConfig
import app.data.FieldDefinition
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.table.decoration.AddressDecoration
import com.zendelia.rxk.table.decoration.DateTimeDecoration
import com.zendelia.rxk.table.decoration.EnclosureFieldDecoration
import com.zendelia.rxk.table.decoration.ImagePickerField
import com.zendelia.rxk.table.decoration.MultiSelectDecoration
import com.zendelia.rxk.table.decoration.PhoneDecoration
import com.zendelia.rxk.table.decoration.QuoteDecoration
import com.zendelia.rxk.table.decoration.SignatureDecoration
import com.zendelia.rxk.table.decoration.SimpleTableSelectField
import com.zendelia.rxk.table.decoration.TableFieldBase
import com.zendelia.rxk.table.decoration.TextFieldDecoration
import com.zendelia.rxk.table.decoration.TextInputDecoration2
import com.zendelia.rxk.table.child.DisplayChildTableActivity
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.table.group.EditChildTableItemView
import com.zendelia.rxk.ui.main.work.WorkVM
import com.zendelia.rxk.ui.main.work.customer.CustomerCreateActivity
import com.zendelia.rxk.widget.SimpleTableEditView
import api.CacheApiClient
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 表单引擎（J17/J75）：服务端下发的字段经 TableEngine 建成表单，按字段规则校验，收集成保存用的参数 */
@RunWith(RobolectricTestRunner::class)
class TableEngineTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = runBlocking {
        TestServer.baseUrl
        api.sendPhoneCode(mapOf("phone" to "13800000001", "channel" to "c"))
        assertEquals(1000, api.login(mapOf("account" to "13800000001", "code" to "2468", "type" to 1)).code)
    }

    private fun field(code: String, name: String, property: String, init: FieldDefinition.() -> Unit = {}) =
        FieldDefinition().apply {
            tableType = TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code
            fieldCode = code; fieldName = name; fieldProperty = property
            init()
        }

    private fun group(name: String, type: Int, rows: Any) = TableContent().apply {
        tableInfo.name = name; tableInfo.tableGroup = name; tableInfo.type = type
        setTableListData(rows)
    }

    /** 如同各页面：在宿主页面的 FrameLayout 里由 TableEngine.create 建表单 */
    private fun build(mode: TableMode, vararg groups: TableContent): Pair<TableEngine, FrameLayout> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val frame = FrameLayout(activity).also { activity.setContentView(it) }
        val engine = TableEngine.create(container = frame, lifecycleOwner = activity, fields = arrayListOf(*groups),
            mode = mode, viewModel = WorkVM())
        return engine to frame
    }

    /** 各分组里按顺序排好的字段视图（子表另算） */
    private fun fieldViews(root: View): List<View> =
        if (root is EditChildTableItemView) emptyList()
        else if (root.id == R.id.fieldGroup) (0 until (root as ViewGroup).childCount).map { root.getChildAt(it) }
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { fieldViews(g.getChildAt(it)) } }.orEmpty()

    private fun input(v: View): EditText =
        (v as? SimpleTableEditView)?.textView as? EditText ?: v.findViewById(R.id.editInputText)

    private fun tip(v: View): String =
        (v.findViewById<TextView>(R.id.tvTip) ?: v.findViewById(R.id.editErrorTipText)).text.toString()

    @Test
    fun createCustomerScreenBuildsTheServersFormValidatesItAndSavesWhatWasTyped() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomerCreateActivity::class.java)
            .putExtra("ENTERPRISE", true).putExtra("ADD_OR_EDIT", true)
        val activity = Robolectric.buildActivity(CustomerCreateActivity::class.java, intent).setup().get()
        // 字段来自替身服务端的 pagePosition（requestTableColumns → getCustomers → TableEngine）
        waitUntil { fieldViews(activity.findViewById(R.id.frameLayout)).size == 3 }
        val (name, phone, capital) = fieldViews(activity.findViewById(R.id.frameLayout))

        activity.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请检查是否输入完成！", latestToast())
        assertEquals("*请输入企业名称", tip(name))
        assertFalse(activity.isFinishing)

        input(name).setText("测试建材有限公司")
        input(phone).setText("13900000009")
        input(capital).setText("300")
        activity.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("保存成功", latestToast())

        val id = activity.viewModel.callStatus.value!!.customerId
        val saved = runBlocking { api.getEnterpriseById(mapOf("id" to id)) }.data!!
        assertEquals("测试建材有限公司", saved["enterpriseName"])
        assertEquals("13900000009", saved["linkPhone"])
        assertEquals("300", saved["registeredCapital"])
    }

    @Test
    fun createPersonalCustomerSavesThroughTheOrderAddAndTheListReadsItBack() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomerCreateActivity::class.java)
            .putExtra("ENTERPRISE", false).putExtra("ADD_OR_EDIT", true)
        val activity = Robolectric.buildActivity(CustomerCreateActivity::class.java, intent).setup().get()
        // 个人客户表单（tableType 10）：姓名、手机号
        waitUntil { fieldViews(activity.findViewById(R.id.frameLayout)).size == 2 }
        val (name, phone) = fieldViews(activity.findViewById(R.id.frameLayout))
        input(name).setText("吴九")
        input(phone).setText("13700000010")
        activity.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("保存成功", latestToast())

        // 新客户出现在个人客户列表（selectOrgOrdersList）里
        val id = activity.viewModel.callStatus.value!!.customerId
        val page = runBlocking { api.selectOrderOrgOrders(mapOf("pageNum" to 1, "pageSize" to 50)) }.data!!
        val saved = page.datas.single { it.id.toString() == id }
        assertEquals("吴九", saved.realName)
        assertEquals("13700000010", saved.phone)
    }

    @Test
    fun eachKnownTypeCodeGetsItsOwnItemViewAndChildTablesTheirGrid() {
        val expected = linkedMapOf(
            "property_a" to TextFieldDecoration::class.java,
            "property_d" to TextInputDecoration2::class.java,
            "property_l" to PhoneDecoration::class.java,
            "property_m" to DateTimeDecoration::class.java,
            "property_b" to SimpleTableSelectField::class.java,
            "property_p" to MultiSelectDecoration::class.java,
            "property_o" to AddressDecoration::class.java,
            "property_z" to ImagePickerField::class.java,
            "property_v" to EnclosureFieldDecoration::class.java,
            "property_aa" to SignatureDecoration::class.java,
        )
        val row = expected.keys.map { field(it, "字段$it", it) } +
            // 引用字段不论写的类型码，一律用引用输入；不认识的类型码不建视图
            field("quoteCustomer", "关联客户", "property_a") { fieldType = TableFieldConfig.FieldType.SYSTEM_REFERENCE_FIELD.code } +
            field("unknown", "未知", "property_nope")
        val base = group("基本信息", TableFieldConfig.ColumnType.SYSTEM_COLUMN.code, arrayListOf(ArrayList(row)))
        val child = group("产品明细", TableFieldConfig.ColumnType.SYSTEM_CHILD_TABLE.code,
            arrayListOf(field("productName", "产品名称", "property_a"), field("amount", "数量", "property_d")))
        val (engine, frame) = build(TableMode.EDIT, base, child)

        @Suppress("UNCHECKED_CAST")
        val decorations = (TableEngine::class.java.getDeclaredField("fieldDecorationMap")
            .apply { isAccessible = true }.get(engine) as Map<FieldDefinition, TableFieldBase>)
            .mapKeys { it.key.fieldCode }
        val bindView = TableFieldBase::class.java.getDeclaredField("bindView").apply { isAccessible = true }
        val views = fieldViews(frame)
        val codes = expected.keys.toList() + "quoteCustomer"
        assertEquals(codes.size, views.size)
        codes.forEachIndexed { i, code ->
            val decoration = decorations.getValue(code)
            assertEquals(code, expected[code] ?: QuoteDecoration::class.java, decoration.javaClass)
            assertSame(code, views[i], bindView.get(decoration))
        }
        assertFalse(decorations.containsKey("unknown"))

        // 子表：单独的表格视图，列头为各列字段名（必填的带标记），列的字段不进入主表单
        val table = frame.findViewsOfType<EditChildTableItemView>().single()
        assertEquals("产品明细", table.getGroupTableTitle())
        val headers = table.findViewsOfType<TextView>().map { it.text.toString() }
        assertTrue(headers.toString(), headers.containsAll(listOf("序号", "产品名称", "数量")))
        assertFalse(decorations.containsKey("productName"))
    }

    @Test
    fun validationFollowsEachFieldsRules() {
        val base = group("基本信息", TableFieldConfig.ColumnType.SYSTEM_COLUMN.code, arrayListOf(arrayListOf(
            field("enterpriseName", "企业名称", "property_a") { writeFlag = 1; maxLength = 6 },
            field("enterpriseContactTel", "联系人电话", "property_l") { writeFlag = 1 },
            field("staffCount", "员工人数", "property_d") { maxValue = "100" },
            field("rate", "利率", "property_d") { precisions = 2 },
        )))
        val (engine, frame) = build(TableMode.EDIT, base)
        val (name, phone, staff, rate) = fieldViews(frame)

        // 必填项为空
        assertFalse(engine.validateAll())
        assertEquals("请检查是否输入完成！", latestToast())
        assertEquals("*请输入企业名称", tip(name))
        assertEquals("*请输入联系人电话", tip(phone))

        // 长度：超出 maxLength 的部分输不进去
        input(name).setText("示例贸易有限公司")
        assertEquals("示例贸易有限", input(name).text.toString())
        // 手机号格式
        input(phone).setText("2390000000")
        assertFalse(engine.validateAll())
        assertEquals("*联系人电话格式错误", tip(phone))
        input(phone).setText("13900000009")

        // 数字：无精度只收整数，且不超过最大值；有精度时小数位数有上限
        input(staff).setText("12.5")
        assertFalse(engine.validateAll())
        assertEquals("*员工人数只能输入整数", tip(staff))
        input(staff).setText("120")
        assertFalse(engine.validateAll())
        assertEquals("*员工人数不能大于100", tip(staff))
        input(staff).setText("80")
        input(rate).setText("3.125")
        assertFalse(engine.validateAll())
        assertEquals("*最多输入2位小数", tip(rate))
        input(rate).setText("3.12")

        assertTrue(engine.validateAll())
        listOf(phone, staff, rate).forEach { assertEquals("", tip(it)) }
    }

    @Test
    fun valuesMapCarriesEachFieldUnderItsKeyWithTheRecordIdWhenEditing() {
        val base = group("基本信息", TableFieldConfig.ColumnType.SYSTEM_COLUMN.code, arrayListOf(arrayListOf(
            field("enterpriseName", "企业名称", "property_a") { detailEditFlag = 1 },
            field("registeredCapital", "注册资本", "property_d") { detailEditFlag = 1 },
            field("diyField1", "行业", "property_a") { detailEditFlag = 1; fieldType = TableFieldConfig.FieldType.CUSTOM_FIELD.code },
        )))
        val (engine, frame) = build(TableMode.DISPLAY_AND_EDIT, base)
        engine.loadHistoryData2(hashMapOf("id" to 501, "enterpriseName" to "示例贸易有限公司",
            "registeredCapital" to 300.0, "diyField1" to "建材"))
        val (name, capital) = fieldViews(frame)
        assertEquals("300", input(capital).text.toString())
        input(name).setText("示例贸易（集团）有限公司")

        val data = engine.collectFormData()
        assertEquals(501, data["id"])
        assertEquals("示例贸易（集团）有限公司", data["enterpriseName"])
        assertEquals("300", data["registeredCapital"])
        // 自定义字段另外汇总进 fieldCodeJsonStr
        assertEquals("建材", data["diyField1"])
        assertEquals("建材", JSONObject(data["fieldCodeJsonStr"].toString()).getString("diyField1"))
        assertFalse((data["fieldCodeJsonStr"] as JSONObject).has("enterpriseName"))
        // 没有子表数据
        assertEquals("[]", data["subDataJsonArrayStr"].toString())
        assertEquals("", data["delSubDataJsonArrayStr"])

        // 新建（EDIT）时不带 id
        val (fresh, _) = build(TableMode.EDIT, group("基本信息", TableFieldConfig.ColumnType.SYSTEM_COLUMN.code,
            arrayListOf(arrayListOf(field("enterpriseName", "企业名称", "property_a")))))
        assertFalse(fresh.collectFormData().containsKey("id"))
    }

    @Test
    fun childTableRowsAddedAndDeletedOnTheRowScreenGoOutWithTheSave() {
        val child = group("产品明细", TableFieldConfig.ColumnType.SYSTEM_CHILD_TABLE.code, arrayListOf(
            field("productName", "产品名称", "property_a") { writeFlag = 1 }, field("amount", "数量", "property_d")))
        val (engine, frame) = build(TableMode.EDIT, child)
        engine.setChildTableData(arrayListOf(TableData().apply {
            tableGroup = "产品明细"
            dataList = arrayListOf(hashMapOf("id" to 1, "productName" to "钢材", "amount" to 2),
                hashMapOf("id" to 2, "productName" to "水泥", "amount" to 5))
        }))
        val host = frame.context as Activity
        fun texts() = allViews(frame).filterIsInstance<TextView>().map { it.text.toString() }
        fun rowScreen() = Robolectric.buildActivity(DisplayChildTableActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // 子表的“添加”打开行编辑页；必填列为空时不收
        frame.findViewById<View>(R.id.add).performClick()
        val addRow = rowScreen()
        val (rowName, rowAmount) = fieldViews(addRow.findViewById(R.id.frameLayout))
        addRow.findViewById<View>(R.id.action_four).performClick()
        assertFalse(addRow.isFinishing)
        pause()
        input(rowName).setText("砂石")
        input(rowAmount).setText("7")
        addRow.findViewById<View>(R.id.action_four).performClick()
        assertTrue(addRow.isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts().toString(), texts().containsAll(listOf("钢材", "水泥", "砂石", "3")))
        // 重画时旧行先清掉，不会叠出重复的行
        assertEquals(1, texts().count { it == "钢材" })
        assertEquals(1, texts().count { it == "序号" })

        // 点已有的一行，在行编辑页删掉它
        pause()
        (allViews(frame).filterIsInstance<TextView>().first { it.text.toString() == "钢材" }.parent as View).performClick()
        rowScreen().findViewById<View>(R.id.delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(texts().contains("钢材"))

        val data = engine.collectFormData()
        val rows = JSONArray(data["subDataJsonArrayStr"].toString()).getJSONObject(0).getJSONArray("dataList")
        assertEquals(listOf("水泥", "砂石"), (0 until rows.length()).map { rows.getJSONObject(it).getString("productName") })
        assertEquals("7", rows.getJSONObject(1).getString("amount"))
        assertEquals("1", data["delSubDataJsonArrayStr"])
    }

    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } }.orEmpty())

    private inline fun <reified T : View> View.findViewsOfType(): List<T> = allViews(this).filterIsInstance<T>()
}
