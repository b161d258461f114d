package com.zendelia.rxk.table

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.customer.entity.FileItem
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.zendelia.rxk.dialog.DepartmentSelectDialog
import com.zendelia.rxk.dialog.DepartmentUserDialog
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerListFragment
import java.io.File
import org.junit.After
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import permission.PermissionConstants
import stubs.server.RxkServer
import androidx.appcompat.app.AppCompatActivity
import app.config.TableFieldConfig
import app.data.FieldDefinition
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.latestToast
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.TestServer.fragments
import com.zendelia.rxk.TestServer.shown
import com.zendelia.rxk.table.decoration.AddressDecoration
import com.zendelia.rxk.table.decoration.DateTimeDecoration
import com.zendelia.rxk.table.decoration.EnclosureFieldDecoration
import com.zendelia.rxk.table.decoration.ImagePickerField
import com.zendelia.rxk.table.tools.ImagePreviewActivity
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

/** 表单引擎：服务端下发的字段经 TableEngine 建成表单，按字段规则校验，收集成保存用的参数 */
@RunWith(RobolectricTestRunner::class)
class TableEngineTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = TestServer.logIn()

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
    fun anImageInAnEditedFormOpensItsPreviewWhenTappedBeforeAnyIsDeleted() {
        val (engine, frame) = build(TableMode.DISPLAY_AND_EDIT, group("基本信息", TableFieldConfig.ColumnType.SYSTEM_COLUMN.code,
            arrayListOf(arrayListOf(field("licenceImage", "营业执照", "property_z") { detailEditFlag = 1 }))))
        engine.loadHistoryData2(hashMapOf("id" to 501, "licenceImage" to "files/img/licence.png"))
        val images = frame.findViewById<RecyclerView>(R.id.rv_image)
        waitUntil { images.childCount == 1 }
        images.getChildAt(0).performClick()
        val preview = shadowOf(frame.context as Activity).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview?.component?.className)
        assertEquals(arrayListOf("files/img/licence.png"), preview.getStringArrayListExtra("images"))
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

    // region 每种字段：管理员配好的个人客户表单，经客户列表的"新建"→ 新建客户页 → 保存 → 新客户的详情

    private val opened = ArrayList<ActivityController<*>>()
    private var savedForm: JsonArray? = null

    private fun personalForm() = RxkServer.store!!.records("pagePosition").first { it.get("tableType").asInt == 10 }

    /** 个人客户表单（tableType 10）换成部门、人员（接口取数）、自增编号、地址、附件、引用与其映射各一个字段加一张子表，如同管理员配置 */
    private fun configureForm() {
        savedForm = personalForm().getAsJsonArray("positionList").deepCopy()
        personalForm().add("positionList", JsonParser.parseString("""[
            {"tableInfo": {"tableType": 10, "tableGroup": "base", "name": "基本信息", "type": 1}, "tableList": [[
                {"id": 7501, "tableType": 10, "fieldName": "客户姓名", "fieldCode": "realName", "fieldProperty": "property_a", "writeFlag": 1},
                {"id": 7502, "tableType": 10, "fieldName": "所属部门", "fieldCode": "deptId", "fieldProperty": "property_t", "dataList": [
                    {"id": 300, "parentId": 0, "name": "演示机构", "children": [{"id": 301, "parentId": 300, "name": "销售一部"}, {"id": 302, "parentId": 300, "name": "销售二部"}]}]},
                {"id": 7503, "tableType": 10, "fieldName": "客户经理", "fieldCode": "managerId", "fieldProperty": "property_s", "dataMark": 2},
                {"id": 7504, "tableType": 10, "fieldName": "客户编号", "fieldCode": "customerNo", "fieldProperty": "property_q", "validFlag": 1},
                {"id": 7505, "tableType": 10, "fieldName": "居住地", "fieldCode": "homeAddress", "fieldProperty": "property_o", "precisions": 1},
                {"id": 7506, "tableType": 10, "fieldName": "合同附件", "fieldCode": "contractFiles", "fieldProperty": "property_v"},
                {"id": 7507, "tableType": 10, "fieldName": "推荐人", "fieldCode": "referrerName", "fieldProperty": "property_a", "fieldType": 10,
                    "tableField": "real_name", "setting": "{\"tableType\":10,\"needRequest\":1}"},
                {"id": 7508, "tableType": 10, "fieldName": "推荐人电话", "fieldCode": "referrerPhone", "fieldProperty": "property_special2", "fieldType": 30,
                    "tableField": "phone", "setting": "{\"tableType\":10}"}]]},
            {"tableInfo": {"tableType": 10, "tableGroup": "goods", "name": "购买明细", "type": 2}, "tableList": [
                {"id": 7511, "tableType": 10, "fieldName": "产品名称", "fieldCode": "productName", "fieldProperty": "property_a", "writeFlag": 1},
                {"id": 7512, "tableType": 10, "fieldName": "数量", "fieldCode": "amount", "fieldProperty": "property_d"}]}]"""))
    }

    @After
    fun restoreForm() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        savedForm?.let { personalForm().add("positionList", it) }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun texts(v: View?) = v?.findViewsOfType<TextView>()?.map { it.text.toString() }.orEmpty()

    /** 一行文字所在的那一行（RecyclerView 的直接子视图） */
    private fun row(list: RecyclerView, text: String) = (0 until list.childCount).map(list::getChildAt).firstOrNull { text in texts(it) }

    /** 字段标题所在的那个字段视图 */
    private fun fieldNamed(screen: Activity, name: String) =
        fieldViews(screen.findViewById(R.id.frameLayout)).first { v -> texts(v).any { it.removeSuffix(" *") == name } }

    /** 字段里显示所选、所填内容的那个文字框 */
    private fun valueOf(screen: Activity, name: String): TextView =
        fieldNamed(screen, name).let { (it as? SimpleTableEditView)?.textView ?: it.findViewById(R.id.editInputText) }

    /** 换上这张表单，登录后的客户列表（个人）点"新建"，打开新建客户页，等表单建好 */
    private fun addScreen(): CustomerCreateActivity {
        if (savedForm == null) configureForm()
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.CUSTOMER).putExtra("index", -1)
        val host = Robolectric.buildActivity(BusinessManageActivity::class.java, intent).also { opened.add(it) }.setup().get()
        val list = shown<CustomerListFragment>(host)
        list.requireView().findViewById<View>(R.id.llAdd).performClick()
        val screen = next(host, CustomerCreateActivity::class.java)
        waitUntil { fieldViews(screen.findViewById(R.id.frameLayout)).size == 8 }
        return screen
    }

    /** 填上姓名、保存，打开新客户的详情，回详情"基本信息"页 */
    private fun saveAndOpenDetail(screen: CustomerCreateActivity, name: String): Fragment {
        input(fieldNamed(screen, "客户姓名")).setText(name)
        screen.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { screen.isFinishing }
        val id = screen.viewModel.callStatus.value!!.customerId.toInt()
        CustomerDetailsActivity.start(screen, id, false)
        val detail = next(screen, CustomerDetailsActivity::class.java)
        return shown<CustomerDetailFragment>(detail).also { info -> waitUntil { idle(); name in texts(info.view) } }
    }

    /** 详情里某字段标题之后的显示文字 */
    private fun shownUnder(info: Fragment, name: String): String {
        val all = texts(info.view)
        return all.indexOf(name).takeIf { it >= 0 }?.let { all.getOrNull(it + 1) }.orEmpty()
    }

    @Test
    fun departmentFromTheFixedListIsPickedByTapsAndShownOnTheDetail() {
        val screen = addScreen()
        valueOf(screen, "所属部门").performClick()
        idle()
        val dialog = shown<DepartmentSelectDialog>(screen)
        val departments = dialog.requireView().findViewById<RecyclerView>(R.id.departmentRV)
        // 有下级的部门点箭头进入下级，点名称选中
        waitUntil { row(departments, "演示机构") != null }
        row(departments, "演示机构")!!.findViewById<View>(R.id.iv_select).performClick()
        waitUntil { row(departments, "销售二部") != null }
        row(departments, "销售二部")!!.findViewById<View>(R.id.txt_group).performClick()
        dialog.requireView().findViewById<View>(R.id.submitText).performClick()
        idle()
        assertEquals("演示机构-销售二部", valueOf(screen, "所属部门").text.toString())

        val info = saveAndOpenDetail(screen, "部门测试客户")
        assertEquals("302", RxkServer.lastRequest("shop_product_flow_order/addOrgOrder")!!.get("deptId").asString)
        waitUntil { shownUnder(info, "所属部门") == "销售二部" }
    }

    @Test
    fun personFieldFedByTheServerListsItsStaffAndTheDetailEchoesThePick() {
        val screen = addScreen()
        valueOf(screen, "客户经理").performClick()
        // 可选人员来自 component_data/pageAcquire（替身的部门与成员）
        val dialog = shown<DepartmentUserDialog>(screen)
        val people = dialog.requireView().findViewById<RecyclerView>(R.id.personRV)
        waitUntil { row(people, "李雷") != null }
        assertEquals("7503", RxkServer.lastRequest("component_data/pageAcquire")!!.get("columnId").asString)
        row(people, "李雷")!!.performClick()
        dialog.requireView().findViewById<View>(R.id.submitText).performClick()
        idle()
        assertEquals("李雷", valueOf(screen, "客户经理").text.toString())

        // 详情按所存的人员 id 经 component_data/echoAcquire 回显姓名
        val info = saveAndOpenDetail(screen, "人员测试客户")
        waitUntil { shownUnder(info, "客户经理") == "李雷" }
        assertEquals("1002", RxkServer.lastRequest("component_data/echoAcquire")!!.get("echoData").asString)
    }

    @Test
    fun incrementNumberIsCheckedForUniquenessAgainstTheSavedCustomers() {
        val number = "KH-" + System.nanoTime()
        val first = addScreen()
        input(fieldNamed(first, "客户编号")).setText(number)
        waitUntil { idle(); RxkServer.lastRequest("table_column_config/validator")?.get("value")?.asString == number }
        TestServer.awaitRequestsDone()
        val info = saveAndOpenDetail(first, "编号测试客户")
        assertEquals(number, shownUnder(info, "客户编号"))

        // 同一编号再建一位客户：校验说已存在，保存不收
        val second = addScreen()
        val field = fieldNamed(second, "客户编号")
        input(fieldNamed(second, "客户姓名")).setText("编号重复客户")
        input(field).setText(number)
        waitUntil { idle(); tip(field) == "该数据已存在" }
        second.findViewById<View>(R.id.btn_save).performClick()
        idle()
        assertFalse(second.isFinishing)
    }

    @Test
    fun addressRegionIsPickedOnTheCityWheelsAndShownOnTheDetail() {
        val screen = addScreen()
        valueOf(screen, "居住地").performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val (province, city, district) = picker.findViewsOfType<NumberPicker>()
        // 滚轮开在四川省成都市高新区；省往上滚一格到广东省，城市随之换成广东的，区再往下滚一格
        assertEquals("四川省", province.displayedValues[province.value])
        assertEquals("高新区", district.displayedValues[district.value])
        val scroll = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }
        scroll.invoke(province, province.value - 1, true)
        assertEquals(listOf("广州市", "深圳市"), city.displayedValues.toList())
        scroll.invoke(district, district.value + 1, true)
        picker.findViewsOfType<TextView>().first { it.text.toString() == "确定" }.performClick()
        idle()
        assertEquals("广东省广州市天河区", valueOf(screen, "居住地").text.toString())

        val info = saveAndOpenDetail(screen, "地址测试客户")
        val saved = JSONObject(RxkServer.lastRequest("shop_product_flow_order/addOrgOrder")!!.get("homeAddress").asString)
        assertEquals(listOf("440000", "440100", "440106"), listOf("province", "city", "area").map { saved.getString(it) })
        waitUntil { shownUnder(info, "居住地") == "广东省广州市天河区" }
    }

    @Test
    fun attachmentAndChildTableRowsSavedWithTheCustomerShowOnTheDetail() {
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked.files")
        val screen = addScreen()
        // 附件：系统文件选择器选中一个文件，上传后列在字段里
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionConstants.StoragePermissions.STORAGE)
        fieldNamed(screen, "合同附件").performClick()
        idle()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("content://picked.files/contract-2024.pdf")))
        // 上传后（web/img/upload）字段列出服务端给的文件
        fun files(root: View?) = root?.findViewsOfType<RecyclerView>().orEmpty().mapNotNull { it.adapter as? BaseQuickAdapter<*, *> }
            .flatMap { it.data }.filterIsInstance<FileItem>().map { it.name }
        waitUntil { idle(); files(fieldNamed(screen, "合同附件")).size == 1 }
        val uploaded = files(fieldNamed(screen, "合同附件")).single()
        // 子表：行编辑页添加一行
        screen.findViewById<View>(R.id.add).performClick()
        val rowScreen = next(screen, DisplayChildTableActivity::class.java)
        val (product, amount) = fieldViews(rowScreen.findViewById(R.id.frameLayout))
        input(product).setText("砂石")
        input(amount).setText("7")
        rowScreen.findViewById<View>(R.id.action_four).performClick()
        idle()

        val info = saveAndOpenDetail(screen, "附件测试客户")
        // 详情：附件列表与子表行（organ_sub_table/subTableDataList 按 dataId、tableType 取回）
        waitUntil { idle(); files(info.view) == listOf(uploaded) && texts(info.view).containsAll(listOf("砂石", "7")) }
    }

    @Test
    fun quotedCustomerPickedInTheSearchFillsItsMappingAndShowsOnTheDetail() {
        val screen = addScreen()
        valueOf(screen, "推荐人").performClick()
        idle()
        // 引用字段：按姓名搜个人客户（quoteFieldData/list），点选一位
        TestServer.pickInSearch(screen, "赵六")
        assertEquals("赵六", valueOf(screen, "推荐人").text.toString())
        // 映射字段随之填上所引用客户的手机号
        assertEquals("13700000004", valueOf(screen, "推荐人电话").text.toString())

        // 存的是所引用客户的 id；详情显示该客户的姓名与手机号
        val info = saveAndOpenDetail(screen, "引用测试客户")
        assertEquals("601", RxkServer.lastRequest("shop_product_flow_order/addOrgOrder")!!.get("quoteShopProductOrderId").asString)
        waitUntil { shownUnder(info, "推荐人") == "赵六" && shownUnder(info, "推荐人电话") == "13700000004" }
    }

    /** 系统文件选择器给出的文件：名称、大小与内容 */
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(uri.lastPathSegment!!, 12L)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File.createTempFile("picked", ".pdf").apply { writeText("合同正文") }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "application/pdf"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    // endregion

    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } }.orEmpty())

    private inline fun <reified T : View> View.findViewsOfType(): List<T> = allViews(this).filterIsInstance<T>()
}
