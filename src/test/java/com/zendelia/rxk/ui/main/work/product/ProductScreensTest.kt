package com.zendelia.rxk.ui.main.work.product

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.CacheApiClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zendelia.rxk.R
import com.zendelia.rxk.TestServer
import com.zendelia.rxk.TestServer.waitUntil
import com.zendelia.rxk.dialog.CommonMessageDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.TrafficPurchaseDialog
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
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
import stubs.server.Op
import stubs.server.ProductRoutes
import stubs.server.Route
import stubs.server.RxkServer
import stubs.server.Store

/** 产品与流量包：真实页面对着替身服务端 */
@RunWith(RobolectricTestRunner::class)
class ProductScreensTest {

    private val api get() = CacheApiClient.cacheService

    @Before
    fun logIn() = TestServer.logIn()

    /** 替身里的一条记录（活对象，改它即改服务端） */
    private fun record(collection: String, id: Any): JsonObject? =
        (RxkServer.store!!.run(Route(collection, Op.LIST), JsonObject()).data as JsonArray)
            .map { it.asJsonObject }.firstOrNull { Store.text(it.get("id")) == id.toString() }

    private fun board() = RxkServer.store!!.run(Route("board", Op.ONE), JsonObject()).data as JsonObject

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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 工作台"产品"入口：BusinessManageActivity 的产品标签页 */
    private fun productTabs() = Robolectric.buildActivity(
        BusinessManageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), BusinessManageActivity::class.java)
            .putExtra("businessType", CustomerType.PRODUCT).putExtra("index", -1)
    ).setup()

    private inline fun <reified F : Fragment> list(screen: BusinessManageActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)

    /** 名为 name 的行（先滚到它） */
    private fun row(rv: RecyclerView?, name: String, nameId: Int): View? {
        fun find() = rows(rv).firstOrNull { it.findViewById<TextView>(nameId)?.text?.toString() == name }
        find()?.let { return it }
        val index = (rv?.adapter as? BaseQuickAdapter<*, *>)?.data?.indexOfFirst { it.toString().contains(name) || (it as? com.customer.entity.CustomerProduct)?.name == name } ?: -1
        if (index >= 0) { rv!!.scrollToPosition(index); idle() }
        return find()
    }

    @Test
    fun preciseProductListShowsItsProductsTogglesOneDeletesOneAndFlipsTheGlobalSwitch() {
        record("product", 804) ?: error("seed")
        record("product", 802)!!.addProperty("switchStatus", 0)
        board().addProperty("productSwitchStatus", 1)
        val controller = productTabs()
        val screen = controller.get()
        fun list() = list<ProductListFragment>(screen)
        fun names() = (list()?.adapter as? BaseQuickAdapter<*, *>)?.data?.map { (it as com.customer.entity.LoanProduct).productName }
        // 只列精准产品（type 2），线索获客的产品不在这里
        waitUntil { names()?.containsAll(listOf("安心贷", "经营周转贷", "过桥贷")) == true && rows(list()).isNotEmpty() }
        assertFalse("线索获客·房贷" in names()!!)
        val approved = row(list(), "安心贷", R.id.tvName)!!
        assertEquals("已通过", approved.findViewById<TextView>(R.id.tvPromotionState).text.toString())
        assertTrue(approved.findViewById<CheckBox>(R.id.cbOffer).isChecked)

        // 上架：勾选框的新状态送到服务端
        row(list(), "经营周转贷", R.id.tvName)!!.findViewById<View>(R.id.cbOffer).performClick()
        waitUntil { Store.text(record("product", 802)!!.get("switchStatus")) == "1" }
        waitUntil { row(list(), "经营周转贷", R.id.tvName)?.findViewById<CheckBox>(R.id.cbOffer)?.isChecked == true }

        // 删除：确认后服务端删掉，行也移除
        row(list(), "过桥贷", R.id.tvName)!!.findViewById<View>(R.id.ivDelete).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_common_option_right).performClick()
        waitUntil { record("product", 804) == null && "过桥贷" !in names()!! }

        // 产品总开关（主账号可见）：看板为开，点一下关掉
        val switch = screen.supportFragmentManager.fragments.filterIsInstance<ProductListFragment>().first()
            .requireView().findViewById<ImageView>(R.id.stateImage)
        waitUntil { switch.isSelected }
        switch.performClick()
        waitUntil { !switch.isSelected }
        assertEquals("0", Store.text(board().get("productSwitchStatus")))
        controller.pause().stop().destroy()
    }

    @Test
    fun trafficPackagePurchaseIsRefusedWithoutBalanceAndGoesThroughOnceTheTestTopsUpTheWallet() {
        record("flowPackage", 901)!!.addProperty("effectiveState", 0)
        val account = (RxkServer.store!!.run(Route("saasAccount", Op.ONE), JsonObject()).data as JsonObject)
        account.addProperty("remain", "0")
        account.addProperty("voucher", "0")
        val controller = productTabs()
        val screen = controller.get()
        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        fun list() = list<TrafficPackageFragment>(screen)
        waitUntil { row(list(), "基础获客套餐", R.id.tv_title) != null }
        assertEquals("未生效", row(list(), "基础获客套餐", R.id.tv_title)!!.findViewById<TextView>(R.id.tv_buy_state).text.toString())

        // 已生效的套餐不能再买
        row(list(), "进阶获客套餐", R.id.tv_title)!!.findViewById<View>(R.id.tv_buy_service).performClick()
        assertTrue(toasted("套餐已生效，请勿重复购买"))

        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<TrafficPackageFragment>().first()
        fun buy(): TrafficPurchaseDialog {
            row(list(), "基础获客套餐", R.id.tv_title)!!.findViewById<View>(R.id.tv_buy_service).performClick()
            idle()
            val confirm = fragment.childFragmentManager.fragments.filterIsInstance<ConfirmDialog>().last()
            confirm.requireView().findViewById<View>(R.id.confirmText).performClick()
            idle()
            val pay = fragment.childFragmentManager.fragments.filterIsInstance<TrafficPurchaseDialog>().last()
            // 非 VIP：显示机构账户余额
            waitUntil { pay.requireView().findViewById<TextView>(R.id.coinBalanceText).text.contains("￥") }
            return pay
        }
        // 余额为 0：替身回余额不足（code 3），弹支付失败
        val first = buy()
        assertEquals("金币余额（当前余额 ￥0.00）", first.requireView().findViewById<TextView>(R.id.coinBalanceText).text.toString())
        first.requireView().findViewById<View>(R.id.payText).performClick()
        waitUntil { first.childFragmentManager.fragments.any { it is CommonMessageDialog } }
        assertEquals(0, record("flowPackage", 901)!!.get("effectiveState").asInt)
        first.dismiss()
        idle()

        // 测试自己给钱包充值后再买：成功，列表刷新为生效中，余额扣掉
        ProductRoutes.topUp("500")
        val second = buy()
        waitUntil { second.requireView().findViewById<TextView>(R.id.coinBalanceText).text.toString() == "金币余额（当前余额 ￥500.00）" }
        second.requireView().findViewById<View>(R.id.payText).performClick()
        waitUntil { toasted("购买成功") }
        waitUntil { row(list(), "基础获客套餐", R.id.tv_title)?.findViewById<TextView>(R.id.tv_buy_state)?.text?.toString() == "生效中" }
        assertEquals("200.00", Store.text(account.get("remain")))
        controller.pause().stop().destroy()
    }

    /** 按钮点一次后锁 500ms（setOnClickDebounced），点完让时间走过去 */
    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
    }

    @Test
    fun productDetailFromTheListShowsTheAuditStateAndSubmitsForAudit() {
        record("product", 802)!!.addProperty("auditStatus", 90)
        val controller = productTabs()
        val screen = controller.get()
        fun list() = list<ProductListFragment>(screen)
        waitUntil { row(list(), "经营周转贷", R.id.tvName) != null }
        row(list(), "经营周转贷", R.id.tvName)!!.findViewById<View>(R.id.tvDetail).performClick()
        val detailController = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val detail = detailController.get()
        waitUntil { detail.findViewById<TextView>(R.id.tv_product_status)?.text?.toString() == "待提审" }
        assertEquals("经营周转贷", detail.findViewById<TextView>(R.id.tv_name).text.toString())
        // 待提审：可提审，不可编辑
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_sure).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_edit).visibility)
        tap(detail.findViewById(R.id.tv_sure))
        // 提审后服务端为审核中，详情页关闭，列表重载出审核中
        waitUntil { detail.isFinishing }
        assertEquals(100, record("product", 802)!!.get("auditStatus").asInt)
        waitUntil { row(list(), "经营周转贷", R.id.tvName)?.findViewById<TextView>(R.id.tvPromotionState)?.text?.toString() == "审核中" }
        detailController.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun pushSettingsFromTheListSaveDaysCapAndPrice() {
        record("product", 801)!!.addProperty("smartPromoteDate", "")
        val controller = productTabs()
        val screen = controller.get()
        fun list() = list<ProductListFragment>(screen)
        waitUntil { row(list(), "安心贷", R.id.tvName) != null }
        row(list(), "安心贷", R.id.tvName)!!.findViewById<View>(R.id.tvPushSetting).performClick()
        val settingsController = Robolectric.buildActivity(ProductPushSettingActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val settings = settingsController.get()
        waitUntil { settings.findViewById<TextView>(R.id.tv_title).text.toString() == "安心贷" }
        val days = settings.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows(days).isNotEmpty() }
        // 一天都没选：不保存
        tap(settings.findViewById(R.id.tv_save))
        assertTrue(toasted("请选择推广周期"))
        rows(days)[0].performClick()
        idle()
        settings.findViewById<TextView>(R.id.et_limit).text = "30"
        settings.findViewById<TextView>(R.id.et_coin).text = "45"
        tap(settings.findViewById(R.id.tv_save))
        waitUntil { settings.isFinishing }
        val saved = record("product", 801)!!
        assertTrue(Store.text(saved.get("smartPromoteDate")).isNotEmpty())
        assertEquals("30", Store.text(saved.get("smartPromoteMaxFlow")))
        assertEquals("45", Store.text(saved.get("maxCoin")))
        settingsController.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun leadProductTabListsLeadProductsTogglesOneAndSavesItsDetail() {
        record("product", 803)!!.addProperty("switchStatus", 0)
        val controller = productTabs()
        val screen = controller.get()
        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        fun list() = list<LeadProductListFragment>(screen)
        waitUntil { row(list(), "线索获客·房贷", R.id.tvName) != null }
        assertEquals(1, list()!!.adapter!!.itemCount)
        val lead = row(list(), "线索获客·房贷", R.id.tvName)!!
        assertEquals("未推广", lead.findViewById<TextView>(R.id.tvPromotionState).text.toString())
        lead.findViewById<View>(R.id.cbOffer).performClick()
        waitUntil { Store.text(record("product", 803)!!.get("switchStatus")) == "1" }
        waitUntil { row(list(), "线索获客·房贷", R.id.tvName)?.findViewById<TextView>(R.id.tvPromotionState)?.text?.toString() == "推广中" }

        // 详情：编辑 → 改授客上限 → 保存
        row(list(), "线索获客·房贷", R.id.tvName)!!.findViewById<View>(R.id.tvDetail).performClick()
        val detailController = Robolectric.buildActivity(CluesProductDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val detail = detailController.get()
        waitUntil { detail.findViewById<TextView>(R.id.et_limit).text.toString() == "15" }
        tap(detail.findViewById(R.id.tv_edit))
        assertEquals("保存", detail.findViewById<TextView>(R.id.tv_edit).text.toString())
        detail.findViewById<TextView>(R.id.et_limit).text = "25"
        tap(detail.findViewById(R.id.tv_edit))
        waitUntil { Store.text(record("product", 803)!!.get("smartPromoteMaxFlow")) == "25" }
        assertEquals("2,3,4", Store.text(record("product", 803)!!.get("smartPromoteDate")))
        detailController.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun trafficPackageDetailShowsThePackageAndItsProductPageSetsTheReceivers() {
        record("product", 803)!!.apply { addProperty("appointDistributionType", 1); addProperty("defaultReceiveUser", "") }
        val controller = productTabs()
        val screen = controller.get()
        screen.findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        fun list() = list<TrafficPackageFragment>(screen)
        waitUntil { row(list(), "基础获客套餐", R.id.tv_title) != null }
        // 点行：套餐详情
        row(list(), "基础获客套餐", R.id.tv_title)!!.performClick()
        val detailController = Robolectric.buildActivity(TrafficPackageDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val detail = detailController.get()
        waitUntil { detail.findViewById<com.zendelia.rxk.widget.PersonalInfoView>(R.id.clueNumberText).text == "30条" }
        assertEquals("300.00元", detail.findViewById<com.zendelia.rxk.widget.PersonalInfoView>(R.id.priceText).text)
        detailController.pause().stop().destroy()

        // "修改"：套餐关联的线索获客产品，指定接收人
        row(list(), "基础获客套餐", R.id.tv_title)!!.findViewById<View>(R.id.tv_update_product).performClick()
        val productController = Robolectric.buildActivity(TrafficPackageProductActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val product = productController.get()
        waitUntil { product.findViewById<com.zendelia.rxk.widget.ContentChoiceLayout>(R.id.layoutPName).contentStr == "线索获客·房贷" }
        product.findViewById<View>(R.id.rb_assign_per).performClick()
        tap(product.findViewById(R.id.tv_edit))
        assertTrue(toasted("请选择人员"))
        // 选人页（不按业务类型）列机构全部员工：勾李雷 → 确定，回传所选人员
        tap(product.findViewById(R.id.tv_assign))
        val pick = shadowOf(product).nextStartedActivityForResult
        assertEquals("com.zendelia.rxk.ui.public_.PersonnelActivity", pick.intent.component!!.className)
        val pickerController = Robolectric.buildActivity(com.zendelia.rxk.ui.public_.PersonnelActivity::class.java, pick.intent).setup()
        val picker = pickerController.get()
        val people = picker.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { row(people, "李雷", R.id.name) != null }
        row(people, "李雷", R.id.name)!!.performClick()
        picker.findViewById<View>(R.id.tv_ok).performClick()
        shadowOf(product).receiveResult(pick.intent, android.app.Activity.RESULT_OK, shadowOf(picker).resultIntent)
        pickerController.pause().stop().destroy()
        assertEquals("李雷", product.findViewById<TextView>(R.id.tv_assign).text.toString())
        tap(product.findViewById(R.id.tv_edit))
        waitUntil { product.isFinishing }
        assertEquals("1002", Store.text(record("product", 803)!!.get("defaultReceiveUser")))
        assertEquals("3", Store.text(record("product", 803)!!.get("appointDistributionType")))
        productController.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun aConditionRowPickedInTheNewProductEditorIsDeletedByItsDeleteButton() {
        val controller = productTabs()
        val screen = controller.get()
        waitUntil { list<ProductListFragment>(screen) != null }
        screen.supportFragmentManager.fragments.filterIsInstance<ProductListFragment>().first().requireView().findViewById<View>(R.id.iv_add).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val editController = Robolectric.buildActivity(ProductEditActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val editor = editController.get()
        TestServer.awaitRequestsDone()
        idle()
        // 申请条件：选上一条
        editor.findViewById<View>(R.id.tvAddCondition).performClick()
        idle()
        val picker = editor.supportFragmentManager.fragments.last().requireView()
        val options = picker.findViewById<RecyclerView>(R.id.optionRecyclerView)
        waitUntil { rows(options).size == 2 }
        rows(options)[0].performClick()
        picker.findViewById<View>(R.id.confirm).performClick()
        val conditions = editor.findViewById<RecyclerView>(R.id.rvCondition)
        // 选择框盖过编辑页后编辑页不再布局，这里替它量一次
        fun layOut() = editor.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        waitUntil { layOut(); rows(conditions).size == 1 }
        // 行上是条件的名称，输入框空着等用户填
        assertEquals(listOf("月收入", ""), listOf(R.id.tvName, R.id.inputView).map { rows(conditions)[0].findViewById<TextView>(it).text.toString() })
        // 删掉这一行
        rows(conditions)[0].findViewById<View>(R.id.deleteView).performClick()
        waitUntil { layOut(); rows(conditions).isEmpty() }
        editController.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun productEditorOpensFromTheDetailFilledWithTheProductAndRefusesToSaveWithoutALogo() {
        record("product", 801)!!.apply { addProperty("auditStatus", 200); addProperty("logoUrl", "") }
        // 主界面启动时取来并存下的客户资料选项（MainActivity 同样存入），编辑页按它回显资质
        storeMetaData()
        val home = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // 取不到的产品（已删除）：没有可点的"编辑"
        home.startActivity(Intent(home, ProductDetailActivity::class.java).putExtra("productId", 899))
        val missing = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        TestServer.awaitRequestsDone()
        idle()
        assertEquals(View.GONE, missing.get().findViewById<View>(R.id.tv_edit).visibility)
        missing.pause().stop().destroy()
        home.startActivity(Intent(home, ProductDetailActivity::class.java).putExtra("productId", 801))
        val detailController = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val detail = detailController.get()
        // 已通过：可编辑
        waitUntil { detail.findViewById<View>(R.id.tv_edit).visibility == View.VISIBLE && detail.findViewById<TextView>(R.id.tv_name).text.toString() == "安心贷" }
        detail.findViewById<View>(R.id.tv_edit).performClick()
        val editController = Robolectric.buildActivity(ProductEditActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        val editor = editController.get()
        assertEquals("编辑产品", editor.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("安心贷", editor.findViewById<TextView>(R.id.ed_product_name).text.toString())
        // 只有一个可选主体时自动选上
        waitUntil { editor.findViewById<TextView>(R.id.relevancyBodyNameText).text.toString() == "演示机构主体" }
        editor.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(toasted("请选择logot图片"))
        // 选了 logo、产品类型"房主贷"与一项房产情况后保存：服务端记下类型与所选资质的值
        chooseLogo(editor)
        chooseTypeAndHouse(editor)
        tap(editor.findViewById(R.id.tv_ok))
        waitUntil { editor.isFinishing }
        assertEquals("10", Store.text(record("product", 801)!!.get("productType")))
        val capital = RxkServer.store!!.records("productCapital").single { Store.text(it.get("productId")) == "801" }
        assertTrue(Store.text(capital.get("house")), "2" in Store.text(capital.get("house")).split(","))
        editController.pause().stop().destroy()
        detailController.pause().stop().destroy()
    }

    @Test
    fun aNewProductIsSavedWithItsTypeQualificationCityAndLogo() {
        storeMetaData()
        val controller = productTabs()
        val screen = controller.get()
        waitUntil { list<ProductListFragment>(screen) != null }
        screen.supportFragmentManager.fragments.filterIsInstance<ProductListFragment>().single().requireView().findViewById<View>(R.id.iv_add).performClick()
        val editController = Robolectric.buildActivity(ProductEditActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        val editor = editController.get()
        waitUntil { editor.findViewById<TextView>(R.id.relevancyBodyNameText).text.toString() == "演示机构主体" }
        editor.findViewById<android.widget.EditText>(R.id.ed_product_name).setText("安居贷")
        mapOf(R.id.tv_min_loan_money to "5", R.id.tv_max_loan_money to "80", R.id.tv_min_loan_month to "6", R.id.tv_max_loan_month to "24",
            R.id.ed_rate to "0.5", R.id.ed_loan_day to "3", R.id.tv_min_age to "22", R.id.tv_max_age to "50")
            .forEach { (id, text) -> editor.findViewById<android.widget.EditText>(id).setText(text) }
        // 放款城市：机构开通的城市（getOrganInfo）在省市树里勾上整个浙江省
        tap(editor.findViewById(R.id.rl_loan_city))
        waitUntil { editor.supportFragmentManager.fragments.any { it is com.zendelia.rxk.dialog.RegionPickerDialog && it.view != null } }
        val cities = editor.supportFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.RegionPickerDialog>().single().requireView()
        waitUntil { rows(cities.findViewById(R.id.recyclerView)).isNotEmpty() }
        rows(cities.findViewById(R.id.recyclerView)).first().performClick()
        tap(cities.findViewById(R.id.submitText))
        assertEquals("杭州市,宁波市", editor.findViewById<TextView>(R.id.tv_loan_city).text.toString())
        checkBox(editor.findViewById(R.id.float_science), "身份证")
        chooseLogo(editor)
        chooseTypeAndHouse(editor)
        tap(editor.findViewById(R.id.tv_ok))
        waitUntil { editor.isFinishing }
        val saved = RxkServer.store!!.records("product").single { Store.text(it.get("productName")) == "安居贷" }
        assertEquals(listOf("10", "杭州市,宁波市", "身份证"), listOf("productType", "city", "materialNeeded").map { Store.text(saved.get(it)) })
        assertTrue(Store.text(saved.get("logoUrl")).contains("/files/"))
        val capital = RxkServer.store!!.records("productCapital").single { Store.text(it.get("productId")) == Store.text(saved.get("id")) }
        assertEquals("2", Store.text(capital.get("house")))
        editController.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    /** 主界面启动时取来并存下的客户资料选项（MainActivity 同样存入），编辑页的资质选项按它列出 */
    private fun storeMetaData() {
        val main = com.zendelia.rxk.ui.main.MainVM()
        main.loadMetaDataList()
        waitUntil { main.metaData.value != null }
        com.zendelia.rxk.util.KvStore.put("sp_local_meta_data", com.google.gson.Gson().toJson(main.metaData.value))
    }

    /** 勾上选项组里的这一项 */
    private fun checkBox(group: android.view.ViewGroup, label: String) =
        (0 until group.childCount).map(group::getChildAt).filterIsInstance<CheckBox>().first { it.text.toString() == label }.performClick()

    /** 产品类型选第一项"房主贷"，房产情况组随之出现，勾"有房产，不抵押" */
    private fun chooseTypeAndHouse(editor: ProductEditActivity) {
        tap(editor.findViewById(R.id.tv_product_type))
        val types = editor.supportFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.PickerDialog<*>>().single()
        tap(types.requireView().findViewById(R.id.confirm))
        assertEquals("房主贷", editor.findViewById<TextView>(R.id.tv_product_type).text.toString())
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.layout_house).visibility)
        checkBox(editor.findViewById(R.id.flow_group_house), "有房产，不抵押")
    }

    /** logo：选图（已授权读取存储）→ 传到服务端，页面记下服务端给的地址 */
    private fun chooseLogo(editor: ProductEditActivity) {
        shadowOf(editor.application).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 每个测试的时钟从头走（如同新进程）：选择器防连点记下的上次点击时间也从头算
        com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        tap(editor.findViewById(R.id.iv_logo))
        val chooser = editor.supportFragmentManager.findFragmentByTag(com.zendelia.rxk.ui.public_.ImageChooseFragment.TAG)!!
        val options = chooser.childFragmentManager.fragments.filterIsInstance<com.zendelia.rxk.dialog.OptionSelectDialog<*>>().single()
        val list = options.requireView().findViewById<RecyclerView>(R.id.optionRecyclerView)
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        waitUntil { rows(list).any { "选择图片" in texts(it) } }
        tap(rows(list).first { "选择图片" in texts(it) })
        val file = java.io.File(editor.cacheDir, "logo.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        com.luck.picture.lib.config.SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(com.luck.picture.lib.entity.LocalMedia.generateLocalMedia(file.absolutePath, "image/png").apply { realPath = file.absolutePath }))
        TestServer.awaitRequestsDone()
        idle()
    }
}
