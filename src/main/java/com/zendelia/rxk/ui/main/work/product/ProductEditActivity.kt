/*
 * Lets the user create a loan product or edit an existing one, then sends it as JSON through
 * ProductManageVM. initView builds check-box grids from labels in the locally stored
 * ApplicantProfile, fills them from a ProductDetail passed in the "data" extra when editing, and
 * starts the view-model requests whose LiveData results fill allConditions, cityInfo, organList
 * and cityChoices. The title text doubles as the mode flag: it is set to "编辑产品" when the extra is
 * present and is compared against that string when loading conditions, building the JSON and
 * choosing upload or create. On submit validateForm runs first, then buildSendProductJson reads
 * the visible widgets and converts checked labels back into metadata values. Text for one
 * application condition can come back through EventBus and is written into the row tapped last.
 */
package com.zendelia.rxk.ui.main.work.product

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.EditableTextAdapter
import com.zendelia.rxk.base.BaseActivity
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.customer.entity.ApplicationConditions
import com.customer.entity.OssUploadBean
import com.customer.entity.SendShopProduct
import com.customer.entity.ShopCapitalForm
import com.zendelia.rxk.util.loadImage
import app.util.toStringOrDefault
import app.data.FieldOption
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import click.ClickHelper
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.umeng.umcrash.UMCrash
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.LabelTitleBinder2
import com.zendelia.rxk.dialog.OptionDialog
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.PickerDialog
import com.zendelia.rxk.dialog.PickerTitleAdapter
import com.zendelia.rxk.dialog.RegionPickerDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.ApplicantProfile
import com.customer.entity.CityFilter
import com.customer.entity.ConditionOption
import com.customer.entity.GuestUserMetadataField
import com.customer.entity.ProductDetail
import com.customer.entity.ScopeRecord
import com.customer.entity.SendProductBean
import com.customer.entity.SimpleChooseBean
import com.customer.entity.StatusBean
import com.zendelia.rxk.ui.public_.ImageChooser
import com.zendelia.rxk.util.LabelResolver
import com.zendelia.rxk.util.Logger
import com.zendelia.rxk.util.NumberFormatUtils
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.util.showToast
import com.zendelia.rxk.widget.DecimalTextWatcher
import com.zendelia.rxk.widget.FixGridLayout
import event.EventMessage
import app.logging2.LogSink
import net.cachapa.expandablelayout.ExpandableLinearLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.toggle.MultiItemEntity
import app.message.AccessChecker
import com.zendelia.rxk.util.loadImageWithOptions
import com.blankj.utilcode.util.ScreenUtils
import app.util.dpToPx
import app.util.orDefault
import app.util.orEmpty
import app.util.parseFloatOrZero
import app.util.parseIntOrDefault
import app.util.setOnClickDebounced
import app.util.setRightDrawable
import app.util.setRightDrawableRes

/**
 * 产品编辑
 */
class ProductEditActivity : BaseVmActivity<ProductManageVM>() {

    // 申请条件选择结果
    private val conditionSelectedListener by lazy {
        object : OnOptionSelectedListener<ApplicationConditions> {
            override fun onSelected(list: List<ApplicationConditions>?) {
                selectedConditions = list as MutableList<ApplicationConditions>
                conditionAdapter.setList(selectedConditions)
            }
        }
    }

    // 产品类型选择结果
    private val productTypeSelectedListener by lazy {
        object : OnOptionSelectedListener<FieldOption> {
            override fun onSelected(list: List<FieldOption>?) {
                if (!list.isNullOrEmpty()) {
                    filterConditionsOf(list[0].label)
                    showProductTypeOf(list[0].label)
                    selectedProductTypes = list as MutableList<FieldOption>
                    refreshGroupsFromCity()
                }
            }
        }
    }

    // logo 上传完成后显示
    private val onLogoUploaded: (OssUploadBean) -> Unit = { oss ->
        logoUrl = oss.ossKey.toStringOrDefault()
        findViewById<ImageView>(R.id.iv_logo).loadImage(logoUrl)
    }

    override fun getLayoutId() = R.layout.activity_product_edit

    private fun readText(id: Int, block: (String?) -> Unit) {
        block(findViewById<TextView>(id).text.toString())
    }

    private fun isScienceNeeded(): Boolean {
        var needScience = false
        readText(R.id.tv_scheme) { if (it?.takeIf { s -> s.isNotEmpty() } != null) needScience = true }
        return needScience
    }

    /**
     * 是否填写了任一资质条件
     */
    private fun hasCapitalCondition(): Boolean {
        var result = false
        readText(R.id.tv_gjj_name) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_sb_name) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_baodan_name) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_car_year) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_licence_year) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_sesame) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        readText(R.id.tv_house) { if (it?.takeIf { s -> s.isNotEmpty() } != null) result = true }
        return result
    }

    private fun buildCapital(): ShopCapitalForm {
        var mSendShopProductCapital = ShopCapitalForm()
        readText(R.id.tv_gjj_name) { mSendShopProductCapital.gjjScop = it }
        readText(R.id.tv_baodan_name) { mSendShopProductCapital.baodanScop = it }
        readText(R.id.tv_loan) { mSendShopProductCapital.isLoans = it }
        readText(R.id.tv_sesame) { mSendShopProductCapital.sesameScore = it }
        readText(R.id.tv_card) { mSendShopProductCapital.creditCard = it }
        readText(R.id.tv_licence_year) { mSendShopProductCapital.manageYears = it }
        readText(R.id.tv_license_area) { mSendShopProductCapital.registAddress = it }
        readText(R.id.tv_licence) { mSendShopProductCapital.hasBusinessLicense = it }
        readText(R.id.tv_work_year) { mSendShopProductCapital.workingYears = it }
        readText(R.id.tv_loan_pay) { mSendShopProductCapital.payoffType = it }
        readText(R.id.tv_work) { mSendShopProductCapital.profession = it }
        readText(R.id.tv_house) { mSendShopProductCapital.house = it }
        readText(R.id.tv_car) { mSendShopProductCapital.car = it }
        readText(R.id.tv_sb_name) { mSendShopProductCapital.sbScop = it }
        return mSendShopProductCapital
    }

    private fun buildProduct(): SendShopProduct {
        var mSendShopProduct = SendShopProduct()
        readText(R.id.tv_materials) { mSendShopProduct.materialNeeded = it }
        return mSendShopProduct
    }

    private fun refreshGroupsFromCity() {
    }

    private fun filterConditionsOf(label: String?) {
    }

    private fun showProductTypeOf(label: String?) {
    }


    /**
     * Product being edited; stays null in create mode, so every read of it is null-tolerant and
     * yields null there.
     */
    private var productDetail: ProductDetail? = null
    /**
     * Id of the related body sent as organIdentityId; set by onOrganListLoaded or the relevancy
     * dialog, and validateForm refuses null or any value of 0 or below, including the -1 set when
     * no body is available.
     */
    private var organIdentityId: Int? = null
    /**
     * Config from productConfigData; refreshCityGroups reads its hasCheck flag and cityList and
     * treats a null config as no city restriction.
     */
    private var cityInfo: CityFilter? = null
    /**
     * The three expandable sections, registered in initView; toggleExpandLayout acts on a layout
     * only if its id matches one of these.
     */
    private val expandLayouts = ArrayList<ExpandableLinearLayout>()

    // Static option lists
    private val scienceOptions = mutableListOf(
        "身份证", "工资流水", "社保卡", "营业执照", "贷款用途证明",
        "户口本", "公积金缴纳明细", "婚姻证明", "芝麻分", "微粒贷",
        "保单证明", "经营流水", "详版征信", "房产证明", "车产证明"
    )

    // Metadata labels, filled from the local config in loadMetadataLabels()
    private val professionLabels = ArrayList<String>()
    /**
     * Each label list here is filled once by loadMetadataLabels in config order and turned into a
     * check-box grid by fillCheckGroup; if the config is missing, a list stays empty and its grid
     * and title are hidden.
     */
    private val workingYearLabels = ArrayList<String>()
    private val payoffTypeLabels = ArrayList<String>()
    private val manageYearLabels = ArrayList<String>()
    private val registAddressLabels = ArrayList<String>()
    private val businessLicenseLabels = ArrayList<String>()
    private val sbScopeLabels = ArrayList<String>()
    private val sesameScoreLabels = ArrayList<String>()
    private val creditCardLabels = ArrayList<String>()
    private val gjjScopeLabels = ArrayList<String>()
    private val houseLabels = ArrayList<String>()
    private val carLabels = ArrayList<String>()
    private val loanLabels = ArrayList<String>()
    private val baodanScopeLabels = ArrayList<String>()

    /**
     * Product type chosen in the picker or restored in edit mode; only the first element is used,
     * its valueX becoming productType and its label steering refreshCityGroups.
     */
    private var selectedProductTypes: MutableList<FieldOption> = ArrayList()
    /**
     * Read once when the activity is constructed; buildSendProductJson and collectCheckedLabels
     * dereference it with !!, so both need it to be non-null, while loadMetadataLabels and
     * refreshCityGroups tolerate null.
     */
    private val configBean: ApplicantProfile? = OrderPermissions.loadLocalMeta()
    /**
     * Logo address from the saved product or the image chooser; validateForm rejects null or
     * empty, so a logo is required before submitting.
     */
    private var logoUrl: String? = ""
    /**
     * Row of the condition list tapped last, -1 until any row is tapped; handlerEventMessage
     * writes incoming text into this row and does nothing while it is negative.
     */
    private var selectedConditionIndex = -1
    /**
     * Related bodies whose greyOut is not 1, as offered by showRelevancyDialog.
     */
    private val organList = ArrayList<ScopeRecord>()
    /**
     * City tree for RegionPickerDialog; while empty, tapping the city row requests it instead of
     * opening the dialog.
     */
    private val cityChoices = ArrayList<MultiItemEntity>()
    /**
     * Adapter of the condition list; its data is what gets serialized into applyCondition.
     */
    private val conditionAdapter by lazy { EditableTextAdapter() }

    /**
     * Conditions shown in the list; after buildSendProductJson it is the very same list object as
     * conditionAdapter.data, which is why onConditionChildClick checks identity before removing a
     * second time.
     */
    private var selectedConditions: MutableList<ConditionOption> = ArrayList()
    /**
     * Every condition offered by the server, appended to on each productConditions result and not
     * cleared in this class.
     */
    private val allConditions = ArrayList<ConditionOption>()

    /**
     * Binds click handlers and input watchers only; data loading starts in initView.
     */
    override fun initData() {
        super.initData()

        findViewById<FrameLayout>(R.id.framelayout_science).setOnClickListener { onScienceExpandClick(it) }
        findViewById<FrameLayout>(R.id.framelayout_qualification).setOnClickListener { onQualificationExpandClick(it) }
        findViewById<FrameLayout>(R.id.framlayout_base).setOnClickListener { onBaseExpandClick(it) }
        conditionAdapter.setOnItemChildClickListener { adapter, view, position ->
            onConditionChildClick(adapter, view, position)
        }
        // Multi-select picker of up to 5 conditions, preselecting the current ones; the confirmed
        // list replaces both selectedConditions and the adapter rows, and a null result gives an
        // empty list.
        findViewById<TextView>(R.id.tvAddCondition).setOnClickDebounced {
            OptionDialog<ConditionOption>().apply {
                setTitle("申请条件")
                setMultiSelect()
                setMaxSelect(5)
                setOptions(allConditions, selectedConditions)
                setAdapter(PickerTitleAdapter())
                setConfirm("确定")
                setCallback(object : OnOptionSelectedListener<ConditionOption> {
                    override fun onSelected(items: List<ConditionOption>?) {
                    val selected = items.orEmpty().toMutableList()
                    selectedConditions = selected
                    conditionAdapter.setList(selectedConditions)
                    }
                })
            }.showDialog(supportFragmentManager)
        }
        findViewById<RelativeLayout>(R.id.rl_loan_city).setOnClickListener { onCityClick(it) }
        // Single product-type picker over AccessChecker.options() with nothing preselected;
        // confirming shows the type, replaces the condition rows with the ones matching it, and
        // rebuilds the house and accumulation grids. An empty result gives label "", which hides
        // every type section and falls back to the "芝麻信用要求" condition.
        findViewById<TextView>(R.id.tv_product_type).setOnClickDebounced() {
            PickerDialog<FieldOption>().apply {
                setTitle("产品类型")
                setConfirmButton("确定")
                setOptions(AccessChecker.options(), ArrayList())
                setAdapter(LabelTitleBinder2())
                setSelectionListener(object : OnOptionSelectedListener<FieldOption> {
                    override fun onSelected(items: List<FieldOption>?) {
                    val selected = items.orEmpty().toMutableList()
                    selectedProductTypes = selected
                    val label = selected.firstOrNull()?.label ?: ""
                    showProductType(label)
                    filterConditionsByType(label)
                    refreshCityGroups()
                    }
                })
            }.showDialog(supportFragmentManager)
        }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener { onSubmitClick(it) }

        // DecimalTextWatcher is attached to the two turnover fields and the rate field; any
        // exception while doing so is ignored, and the logo and relevancy listeners below are
        // still bound.
        try {
            val ed_turnover: EditText = findViewById(R.id.ed_turnover)
            ed_turnover?.addTextChangedListener(DecimalTextWatcher(ed_turnover, 6, 2))
            val ed_turnoverPublic: EditText = findViewById(R.id.ed_turnoverPublic)
            ed_turnoverPublic ?.addTextChangedListener(DecimalTextWatcher(ed_turnoverPublic, 6, 2))
            val ed_rate: EditText = findViewById(R.id.ed_rate)
            ed_rate?.addTextChangedListener(DecimalTextWatcher(ed_rate, 1, 2))
        } catch (exception: java.lang.Exception) {
        }
        findViewById<ImageView>(R.id.iv_logo).setOnClickListener { onLogoClick(it) }
        findViewById<TextView>(R.id.relevancyBodyNameText).setOnClickDebounced() { showRelevancyDialog() }
    }

    /**
     * Connects each view-model result to its handler; uploadResult and createResult go to handlers
     * with identical behaviour, so either submit path ends the same way.
     */
    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.productConfigData.observe(this) { data -> onCityInfoLoaded(data) }
        viewModel.productConditions.observe(this) { data -> onConditionsLoaded(data) }
        viewModel.uploadResult.observe(this) { st : StatusBean -> onSubmitResult(st) }
        viewModel.createResult.observe(this) { st -> onUpdateResult(st) }
        viewModel.identityOrgans.observe(this) { data -> onOrganListLoaded(data) }
        viewModel.cityTree.observe(this) { data -> onCityChoicesLoaded(data) }
    }

    /**
     * Receives text edited on another screen for one condition; registered in initView,
     * unregistered in onDestroy, and delivered on the main thread so the adapter can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // Only messages whose key is "DETAIL_EDITTEXT" are handled; anything else posted on the
        // bus is ignored.
        if (eventMessage.key == "DETAIL_EDITTEXT") {
            var pname = eventMessage.name
            var ptext = eventMessage.text
            // At -1 nothing has been tapped yet; otherwise the row at this index gets the incoming
            // name and text, and the whole list redraws.
            if (selectedConditionIndex >= 0) {
                val condition: ConditionOption = conditionAdapter.data.get(selectedConditionIndex)
                condition.text = ptext
                condition.name=pname
                conditionAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Order matters: labels must be loaded before the grids are filled, the grids must exist
     * before fillProductDetail checks boxes in them, and productDetail must be set before the
     * organ request reads its organIdentityId and before the condition request whose result parses
     * its applyCondition.
     */
    @SuppressLint("ResourceType")
    override fun initView(contentView: View) {
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        loadMetadataLabels()
        expandLayouts.add(findViewById(R.id.expand_layout_science))
        expandLayouts.add(findViewById(R.id.expand_layout_qualification))
        expandLayouts.add(findViewById(R.id.expand_layout_base))
        // The materials grid has no title view, so an empty list would hide only the grid.
        fillCheckGroup(scienceOptions, findViewById(R.id.float_science))
        fillCheckGroup(professionLabels, findViewById(R.id.flow_group_identity), findViewById(R.id.tv_group_identity))
        fillCheckGroup(gjjScopeLabels, findViewById(R.id.flow_group_accumulation), findViewById(R.id.tv_group_accumulation))
        fillCheckGroup(sbScopeLabels, findViewById(R.id.flow_group_sb), findViewById(R.id.tv_sb))
        fillCheckGroup(houseLabels, findViewById(R.id.flow_group_house), findViewById(R.id.tv_group_house))
        fillCheckGroup(carLabels, findViewById(R.id.flow_group_car), findViewById(R.id.tv_group_car))
        fillCheckGroup(loanLabels, findViewById(R.id.flow_group_wechat), findViewById(R.id.tv_group_wechat))
        fillCheckGroup(baodanScopeLabels, findViewById(R.id.flow_group_insurance), findViewById(R.id.tv_group_insurance))
        fillCheckGroup(sesameScoreLabels, findViewById(R.id.flow_group_sesameScore), findViewById(R.id.tv_group_sesameScore))
        fillCheckGroup(creditCardLabels, findViewById(R.id.flow_group_creditCard), findViewById(R.id.tv_group_creditCard))
        fillCheckGroup(workingYearLabels, findViewById(R.id.float_work_year), findViewById(R.id.tv_work_year))
        fillCheckGroup(payoffTypeLabels, findViewById(R.id.float_wages_form), findViewById(R.id.tv_wages_form))
        fillCheckGroup(manageYearLabels, findViewById(R.id.float_operate_year), findViewById(R.id.tv_operate_year))
        fillCheckGroup(registAddressLabels, findViewById(R.id.float_operate_area), findViewById(R.id.tv_operate_area))
        fillCheckGroup(businessLicenseLabels, findViewById(R.id.float_license), findViewById(R.id.tv_license))
        // all sections start with the "expanded" arrow
        findViewById<ImageView>(R.id.iv_loan_expand).setImageResource(2131689649)
        findViewById<ImageView>(R.id.iv_science).setImageResource(2131689649)
        findViewById<ImageView>(R.id.iv_qualification).setImageResource(2131689649)

        // The extra is cast with as?, so an object of another type leaves productDetail null while
        // the title still switches to edit mode.
        val productJson =intent.getSerializableExtra("data")
        if (productJson != null) { // Edit mode
            findViewById<TextView>(R.id.tv_title).text = "编辑产品"
            productDetail = productJson as? ProductDetail
            fillProductDetail()
        }
        viewModel.requestProductConditions()
        // Listeners are attached after fillProductDetail, so boxes checked while restoring do not
        // fire them; fillProductDetail calls updateFieldVisibility itself instead.
        bindIdentityListeners()
        initConditionList()
        viewModel.getProductConfig()
        // In create mode this passes null; onOrganListLoaded then preselects a body only when at
        // most one remains after filtering.
        viewModel.productIdentityOrganAll(productDetail?.shopProduct?.organIdentityId)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun useLightStatusBar() = true
    override fun isStatusBarColored() = true
    override fun getViewModelClass(): Class<ProductManageVM> = ProductManageVM::class.java

    override fun onClick(view: View?) {
        ClickHelper.onClick(this, view)
    }

    /**
     * Builds the request body, a SendProductBean holding a SendShopProduct and a ShopCapitalForm,
     * serialized with Gson. Owner ids come from UserSession and are replaced by the saved
     * product's ids in edit mode; several capital fields are copied only from sections currently
     * visible.
     */
    private fun buildSendProductJson(): String {
        var sendProductBean = SendProductBean()
        var productShop = SendShopProduct()
        var capitalShop = ShopCapitalForm()
        capitalShop.shopId = UserSession.getUserInfo()?.microShopId
        capitalShop.userId = UserSession.getUserInfo()?.id
        productShop.organIdentityId = organIdentityId
        // The first chosen type's valueX is sent; with no type chosen "70" is used, and none of
        // the type-specific blocks below, which test "10" to "60", run for it.
        productShop.productType = if (selectedProductTypes.isNotEmpty()) selectedProductTypes[0].valueX else "70"
        val monthLyt = findViewById<ConstraintLayout>(R.id.cl_month_money)
        // Income and turnover are read only when their section is visible; updateFieldVisibility
        // ties that to the identity boxes, so a hidden field's text is not sent even if it was
        // typed earlier.
        if (monthLyt.visibility == View.VISIBLE) {
            capitalShop.incomeMonth = findViewById<EditText>(R.id.ed_month_money).text.toString()
        }
        val orLyt = findViewById<ConstraintLayout>(R.id.cl_operate_month_money)
        if (orLyt.visibility == View.VISIBLE) {
            capitalShop.turnover = findViewById<EditText>(R.id.ed_turnover).text.toString()
        }
        val accountLyt = findViewById<ConstraintLayout>(R.id.cl_account_month_money)
        if (accountLyt.visibility == View.VISIBLE) {
            capitalShop.turnoverPublic = findViewById<EditText>(R.id.ed_turnoverPublic).text.toString()
        }

        val operateLyt = findViewById<LinearLayout>(R.id.cl_operate_year)
        if (operateLyt.visibility == View.VISIBLE) {
            collectCheckedLabels(findViewById(R.id.float_operate_year)) { capitalShop.manageYears = it }
        }

        val registLyt = findViewById<LinearLayout>(R.id.cl_operate_area)
        if (registLyt.visibility == View.VISIBLE) {
            collectCheckedLabels(findViewById(R.id.float_operate_area)) { capitalShop.registAddress = it }
        }
        val licenseLyt = findViewById<LinearLayout>(R.id.cl_license)
        if (licenseLyt.visibility == View.VISIBLE) {
            collectCheckedLabels(findViewById(R.id.float_license)) { capitalShop.hasBusinessLicense = it }
        }
        val workYearLyt = findViewById<LinearLayout>(R.id.cl_work_year)
        if (workYearLyt.visibility == View.VISIBLE) {
            collectCheckedLabels(findViewById(R.id.float_work_year)) { capitalShop.workingYears = it }
        }
        val wagesFormLyt = findViewById<LinearLayout>(R.id.cl_wages_form)
        if (wagesFormLyt.visibility == View.VISIBLE) {
            collectCheckedLabels(findViewById(R.id.float_wages_form)) { capitalShop.payoffType = it }
        }
        // Profession is collected regardless of visibility, as are the sesame score and credit
        // card grids further down.
        collectCheckedLabels(findViewById(R.id.flow_group_identity)) { capitalShop.profession = it }

        // Gets at most one type-specific entry plus the sesame score entry; markSelectedMetadata
        // marks entries inside the shared configBean objects, and nothing here clears marks left
        // by an earlier build.
        var metaList = ArrayList<GuestUserMetadataField>()

        // At most one of these blocks runs, picked by productType: "10" house, "20" car, "30"
        // sbScop, "40" gjjScop, "50" baodanScop, "60" isLoans; each collects its grid and adds
        // that config with the collected values marked.
        if (productShop.productType == "10") {
            collectCheckedLabels(findViewById(R.id.flow_group_house)) { capitalShop.house = it }
            metaList.add(markSelectedMetadata(capitalShop.house, configBean!!.house))
        }

        if (productShop.productType == "20") {
            collectCheckedLabels(findViewById(R.id.flow_group_car)) { capitalShop.car = it }
            metaList.add(markSelectedMetadata(capitalShop.car, configBean!!.car))
        }

        if (productShop.productType == "30") {
            collectCheckedLabels(findViewById(R.id.flow_group_sb)) { capitalShop.sbScop = it }
            metaList.add(markSelectedMetadata(capitalShop.sbScop, configBean!!.sbScop))
        }

        if (productShop.productType == "40") {
            collectCheckedLabels(findViewById(R.id.flow_group_accumulation)) { capitalShop.gjjScop = it }
            metaList.add(markSelectedMetadata(capitalShop.gjjScop, configBean!!.gjjScop))
        }

        if (productShop.productType == "50") {
            collectCheckedLabels(findViewById(R.id.flow_group_insurance)) { capitalShop.baodanScop = it }
            metaList.add(markSelectedMetadata(capitalShop.baodanScop, configBean!!.baodanScop))
        }

        if (productShop.productType == "60") {
            collectCheckedLabels(findViewById(R.id.flow_group_wechat)) { capitalShop.isLoans = it }
            metaList.add(markSelectedMetadata(capitalShop.isLoans, configBean!!.isLoans))
        }
        // Sesame score and credit card are collected for every product type.
        collectCheckedLabels(findViewById(R.id.flow_group_sesameScore)) { capitalShop.sesameScore = it }
        collectCheckedLabels(findViewById(R.id.flow_group_creditCard)) { capitalShop.creditCard = it }
        // The sesame score config is appended for every type, after any type-specific entry.
        metaList.add(markSelectedMetadata(capitalShop.sesameScore, configBean!!.sesameScore))

        capitalShop.guestUserMetadataFieldVoList= metaList

        productShop.shopId = UserSession.getUserInfo()?.microShopId
        productShop.userId = UserSession.getUserInfo()?.id
        productShop.type = 2
        productShop.city = findViewById<TextView>(R.id.tv_loan_city).text.toString()

        collectCheckedLabels(findViewById(R.id.float_science)) { productShop.materialNeeded = it }

        // Conditions are joined as name:text pairs separated by "|", e.g. rows (社保要求, 满一年) and
        // (车辆要求, 有车) give "社保要求:满一年|车辆要求:有车"; onConditionsLoaded parses the same format back.
        var sb = StringBuilder()
        // From here on selectedConditions and the adapter share one list object.
        selectedConditions = conditionAdapter.data
        for (condition in selectedConditions) {
            if (sb.length > 0) {
                sb.append("|")
                sb.append(condition.name).append(":").append(condition.text)
            } else {
                sb.append(condition.name).append(":").append(condition.text)
            }
        }
        productShop.applyCondition = sb.toString()
        productShop.logoUrl = logoUrl
        productShop.productName = findViewById<EditText>(R.id.ed_product_name).text.toString()
        productShop.minLoanMoney = findViewById<EditText>(R.id.tv_min_loan_money).text.toString()
        productShop.maxLoanMoney = findViewById<EditText>(R.id.tv_max_loan_money).text.toString()
        productShop.minLoanMonth = findViewById<EditText>(R.id.tv_min_loan_month).text.toString()
        productShop.maxLoanMonth = findViewById<EditText>(R.id.tv_max_loan_month).text.toString()
        productShop.interestRate = findViewById<EditText>(R.id.ed_rate).text.toString()
        productShop.loanData = findViewById<EditText>(R.id.ed_loan_day).text.toString()
        // Ages are sent as "min-max", e.g. "22-55"; fillProductDetail restores them only when
        // splitting on "-" yields exactly two parts.
        productShop.ageRequire = findViewById<EditText>(R.id.tv_min_age).text.toString()+"-"+findViewById<EditText>(R.id.tv_max_age).text.toString()
        // In edit mode the ids and the shop and user owners come from the loaded product,
        // overriding the session values set above; the capital's userId is taken from the product
        // record, not the capital record.
        if (findViewById<TextView>(R.id.tv_title).text == "编辑产品") {
            productShop.id = productDetail?.shopProduct?.id
            capitalShop.id = productDetail?.shopProductCapital?.id
            capitalShop.productId = productDetail?.shopProductCapital?.productId
            productShop.shopId = productDetail?.shopProduct?.shopId
            productShop.userId = productDetail?.shopProduct?.userId
            capitalShop.shopId = productDetail?.shopProductCapital?.shopId
            capitalShop.userId = productDetail?.shopProduct?.userId
        }
        sendProductBean.shopProduct = productShop
        sendProductBean.shopProductCapital = capitalShop
        // Gson writes the bean as it stands, and by its default settings omits fields left null,
        // such as those of hidden sections.
        val json = Gson().toJson(sendProductBean)
        return json
    }

    /**
     * Converts the checked boxes of a grid into a string handed to callback; callers also test the
     * result for emptiness to see whether anything is chosen. For each checked box it appends
     * every entry of scienceOptions containing the box text, joined by "|", and the value of every
     * metadata entry whose label equals the text, joined by ",". Example: boxes mapped to values 1
     * and 3 give "1,3"; checking "身份证" and "户口本" in the materials grid gives "身份证|户口本" if no
     * metadata label equals those texts. A checked box matching nothing adds nothing.
     */
    private fun collectCheckedLabels(group: FixGridLayout, callback: (String) -> Unit) {
        val sb = StringBuilder()
        for (i in 0 until group.childCount) {
            // Every child is cast to CheckBox; fillCheckGroup adds only CheckBoxes to these grids.
            val cb = group.getChildAt(i) as CheckBox
            if (cb.isChecked()) {
                val text = cb.getText().toString()
                // Substring match: an option is taken when it contains the box text, so a shorter
                // text found inside a longer option also matches it.
                for (option in scienceOptions) {
                    if (option.contains(text)) {
                        if (sb.length > 0) sb.append("|")
                        sb.append(option)
                    }
                }

                // These eight configs are searched for every grid, so a label present in more than
                // one of them appends more than one value.
                val resolver =
                    arrayOf(configBean!!.profession, configBean.workingYears, configBean.payoffType, configBean.manageYears,
                        configBean.registAddress, configBean.hasBusinessLicense, configBean.house, configBean.car)
                for (resConfig in resolver) {
                    for (metadata in resConfig.guestUserMetadatas) {
                        if (metadata.label == text) {
                            if (sb.length > 0) sb.append(",")
                            sb.append(metadata.value)
                        }
                    }
                }

                // The gjjScop and sbScop configs are consulted only for their own grids, unlike
                // the configs searched above and below.
                if (group.id == R.id.flow_group_accumulation) {
                    for (metadata in configBean.gjjScop.guestUserMetadatas) {
                        if (metadata.label == text) {
                            if (sb.length > 0) sb.append(",")
                            sb.append(metadata.value)
                        }
                    }
                }

                if (group.id == R.id.flow_group_sb) {
                    for (metadata in configBean.sbScop.guestUserMetadatas) {
                        if (metadata.label == text) {
                            if (sb.length > 0) sb.append(",")
                            sb.append(metadata.value)
                        }
                    }
                }

                // baodanScop, isLoans and sesameScore are searched for every grid, like the eight
                // configs above.
                for (res2Config in arrayOf(configBean.baodanScop, configBean.isLoans, configBean.sesameScore)) {
                    for (metadata in res2Config.guestUserMetadatas) {
                        if (metadata.label == text) {
                            if (sb.length > 0) sb.append(",")
                            sb.append(metadata.value)
                        }
                    }
                }
                // creditCard may be null in the config and is then skipped, as in
                // loadMetadataLabels.
                if(configBean.creditCard!=null){
                    for (metadata in configBean.creditCard.guestUserMetadatas) {
                        if (metadata.label == text) {
                            if (sb.length > 0) sb.append(",")
                            sb.append(metadata.value)
                        }
                    }
                }
            }
        }
        callback(sb.toString())
    }

    /**
     * Marks with selected = 1 each metadata entry of config whose value equals one of the
     * comma-separated numbers in value, then returns the same config object; e.g. "1,3" marks the
     * entries with values 1 and 3. A null or empty value returns it untouched; a part that is not
     * an integer makes toInt throw NumberFormatException.
     */
    private fun markSelectedMetadata(value: String?, config: GuestUserMetadataField): GuestUserMetadataField {
        if (!value.isNullOrEmpty()) {
            for (metadata in config.guestUserMetadatas) {
                if (value.contains(",")) {
                    for (part in value.split(',')) {
                        if (part.toInt() == metadata.value) metadata.selected =1
                    }
                }else{
                    if (value.toInt() == metadata.value) metadata.selected =1
                }
            }
        }
        return config
    }

    /**
     * True when the first box whose text equals label is checked; false when no box has that text.
     */
    private fun isIdentityChecked(label: String): Boolean {
        val group: FixGridLayout = findViewById(R.id.flow_group_identity)
        var checked = false
        for (i in 0 until group.childCount) {
            val cb = group.getChildAt(i) as CheckBox
            if (label == cb.text) {
                checked = cb.isChecked
                break
            }
        }
        return checked
    }

    /**
     * Attaches the condition adapter to the list with a vertical linear layout.
     */
    private fun initConditionList() {
        findViewById<RecyclerView>(R.id.rvCondition).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCondition).adapter = conditionAdapter
    }

    /**
     * Copies each config section's labels into its list in the config's order; creditCard may be
     * null, and its list then stays empty. Any exception stops the copying, is sent to UMCrash as
     * a custom log, and leaves the lists filled so far as they are.
     */
    private fun loadMetadataLabels() {
        try {
            if (configBean != null) {
                for (metadata in configBean.profession.guestUserMetadatas) {
                    professionLabels.add(metadata.label)
                }
                for (metadata in configBean.workingYears.guestUserMetadatas) {
                    workingYearLabels.add(metadata.label)
                }
                for (metadata in configBean.payoffType.guestUserMetadatas) {
                    payoffTypeLabels.add(metadata.label)
                }
                for (metadata in configBean.manageYears.guestUserMetadatas) {
                    manageYearLabels.add(metadata.label)
                }
                for (metadata in configBean.registAddress.guestUserMetadatas) {
                    registAddressLabels.add(metadata.label)
                }
                for (metadata in configBean.hasBusinessLicense.guestUserMetadatas) {
                    businessLicenseLabels.add(metadata.label)
                }
                for (metadata in configBean.house.guestUserMetadatas) {
                    houseLabels.add(metadata.label)
                }
                for (metadata in configBean.car.guestUserMetadatas) {
                    carLabels.add(metadata.label)
                }
                for (metadata in configBean.gjjScop.guestUserMetadatas) {
                    gjjScopeLabels.add(metadata.label)
                }
                for (metadata in configBean.sbScop.guestUserMetadatas) {
                    sbScopeLabels.add(metadata.label)
                }
                for (metadata in configBean.baodanScop.guestUserMetadatas) {
                    baodanScopeLabels.add(metadata.label)
                }
                for (metadata in configBean.isLoans.guestUserMetadatas) {
                    loanLabels.add(metadata.label)
                }
                for (metadata in configBean.sesameScore.guestUserMetadatas) {
                    sesameScoreLabels.add(metadata.label)
                }
                if(configBean.creditCard!=null){
                    for (metadata in configBean.creditCard.guestUserMetadatas) {
                        creditCardLabels.add(metadata.label)
                    }
                }
            }
        } catch (exception: Exception) {
            UMCrash.generateCustomLog(exception.message, "ProductEditActivity")
        }
    }

    /**
     * Rebuilds a grid of text-only check boxes, one per label; refreshCityGroups calls it again
     * later, so the old children are removed first, which also discards their checked state. Empty
     * labels hide the grid and its optional title and add nothing.
     */
    @SuppressLint("ResourceType")
    private fun fillCheckGroup(labels: List<String>, group: FixGridLayout, titleView: TextView? =null) {
        group.removeAllViews()
        if (labels.isEmpty()) {
            titleView?.visibility = View.GONE
            group.visibility = View.GONE
            return
        }

        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (label in labels.indices) {
            // One CheckBox per label, in list order; buttonDrawable is removed so the state shows
            // only through background and text colour.
            val cb = CheckBox(this)
            cb.text = labels[label]
            cb.buttonDrawable = null
            // Width is a third of what remains after subtracting dpToPx(60) from the screen width;
            // e.g. if that gives 180px on a 1080px screen, each box is (1080 − 180) / 3 = 300px
            // wide.
            cb.width = (ScreenUtils.getScreenWidth() - dpToPx(60)) / 3
            // colour selector for the checked/unchecked text
            val xml = resources.getXml(2131231145)
            try {
                // The colour selector is parsed once per box; a parse failure keeps the default
                // text colour, and the parser is closed in finally either way.
                val csl = ColorStateList.createFromXml(resources, xml)
                cb.setTextColor(csl)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                xml.close()
            }
            cb.setBackgroundResource(2131230844)
            cb.gravity = Gravity.CENTER
            cb.textSize = 13f
            group.addView(cb, params)
        }
    }

    /**
     * Checks every box whose text equals label exactly; it never unchecks, so restoring adds to
     * whatever is already checked.
     */
    private fun checkMatchingLabel(label: String, group: FixGridLayout) {
        for (i in 0 until group.childCount) {
            val cb = group.getChildAt(i) as CheckBox
            if (label == cb.text) {
                cb.isChecked = true
            }
        }
    }

    /**
     * Shows income and business fields by identity: "企业主" shows turnover, turnoverPublic, operate
     * year, operate area and licence; "个体户" the same without turnoverPublic; "上班族" and "公务员" show
     * monthly income, work year and wage form; "无固定职业", "自由职业" and "其他" show monthly income. These
     * visibilities decide what buildSendProductJson copies.
     */
    private fun updateFieldVisibility() {
        findViewById<ConstraintLayout>(R.id.cl_month_money).visibility =
            if (isIdentityChecked("无固定职业") || isIdentityChecked("自由职业")
                || isIdentityChecked("上班族") || isIdentityChecked("公务员")
                || isIdentityChecked("其他")) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.cl_operate_month_money).visibility =
            if (isIdentityChecked("企业主") || isIdentityChecked("个体户")) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.cl_account_month_money).visibility =
            if (isIdentityChecked("企业主")) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.cl_operate_year).visibility =
            if (isIdentityChecked("企业主") || isIdentityChecked("个体户")) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.cl_operate_area).visibility =
            if (isIdentityChecked("企业主") || isIdentityChecked("个体户")) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.cl_license).visibility =
            if (isIdentityChecked("企业主") || isIdentityChecked("个体户")) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.cl_work_year).visibility =
            if (isIdentityChecked("上班族") || isIdentityChecked("公务员")) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.cl_wages_form).visibility =
            if (isIdentityChecked("上班族") || isIdentityChecked("公务员")) View.VISIBLE else View.GONE
    }

    /**
     * Copies the saved product into the form: logo, name, type, amounts, terms, rate, loan days,
     * city, ages and materials, then every capital grid through LabelResolver, then section
     * visibility and the income fields. It must run after the grids are built, because restoring
     * means checking boxes that already exist.
     */
    private fun fillProductDetail() {
        val product = productDetail?.shopProduct
        logoUrl = product?.logoUrl
        findViewById<ImageView>(R.id.iv_logo).loadImageWithOptions(logoUrl)
        findViewById<EditText>(R.id.ed_product_name).setText(product?.productName)
        // An auditStatus of 300 shows the audit remark in the notice view.
        if (product != null && product.auditStatus == 300) {
            findViewById<TextView>(R.id.tv_notice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_notice).text = product.auditRemark
        }
        // The restored type becomes the first selected type with the saved productType as valueX
        // and its label from AccessChecker.labelOf, so building again sends the same value.
        if(product!=null && product?.productType!=null) {
            var chuck = FieldOption()
            chuck.valueX = product?.productType
            chuck.label =AccessChecker.labelOf(product?.productType.parseIntOrDefault())
            selectedProductTypes.add(chuck)
            showProductType(AccessChecker.labelOf(product?.productType.parseIntOrDefault()))
        }
        // A missing number is written as the text "null", which validateForm's toInt later rejects
        // through its catch.
        findViewById<EditText>(R.id.tv_min_loan_money).setText(product?.minLoanMoney?.toString() ?: "null")
        findViewById<EditText>(R.id.tv_max_loan_money).setText(product?.maxLoanMoney?.toString() ?: "null")
        findViewById<EditText>(R.id.tv_min_loan_month).setText(product?.minLoanMonth?.toString() ?: "null")
        findViewById<EditText>(R.id.tv_max_loan_month).setText(product?.maxLoanMonth?.toString() ?: "null")
        findViewById<EditText>(R.id.ed_rate).setText(product?.interestRate)
        findViewById<EditText>(R.id.ed_loan_day).setText(product?.loanData?.toString() ?: "null")
        findViewById<TextView>(R.id.tv_loan_city).text = product?.city

        if(product?.ageRequire !=null){
            val split = product?.ageRequire?.split("-")
            if(split != null && !split.isNullOrEmpty() && split.size==2) {
                findViewById<EditText>(R.id.tv_min_age).setText(split[0])
                findViewById<EditText>(R.id.tv_max_age).setText(split[1])
            }
        }

        // Materials are stored "|"-separated and each part may be ","-separated again; blank parts
        // and "0" are skipped, and each remaining text checks the matching box, e.g. "身份证|户口本"
        // checks both.
        if(product?.materialNeeded!=null) {
            val split = product?.materialNeeded?.split("|")
            if (split != null) {
                for (item in split) {
                    val subSplit = item.split(",")
                    val newList = ArrayList<String>()
                    for (subItem in subSplit) {
                        if (!subItem.isBlank() && !subItem.equals("0")) {
                            newList.add(subItem)
                        }
                    }
                    for (label in newList) {
                        checkMatchingLabel(label, findViewById(R.id.float_science))
                    }
                }
            }
        }

        val capital = productDetail?.shopProductCapital

        // Each capital field goes through LabelResolver.resolveLabels with its own number, and
        // every label it returns checks the matching box in the corresponding grid.
        LabelResolver.resolveLabels(capital?.profession.toStringOrDefault(), 1) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.flow_group_identity))
            }
        }
        LabelResolver.resolveLabels(capital?.gjjScop.toStringOrDefault(), 2) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.flow_group_accumulation))
            }
        }
        LabelResolver.resolveLabels(capital?.house.toStringOrDefault(), 3) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.flow_group_house))
            }
        }
        LabelResolver.resolveLabels(capital?.car.toStringOrDefault(), 4) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.flow_group_car))
            }
        }

        LabelResolver.resolveLabels(capital?.sesameScore.toStringOrDefault(), 5) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.flow_group_sesameScore))
            }
        }
        LabelResolver.resolveLabels(capital?.isLoans.toStringOrDefault(), 6) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.flow_group_wechat))
            }
        }
        LabelResolver.resolveLabels(capital?.workingYears.toStringOrDefault(), 7) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.float_work_year))
            }
        }
        LabelResolver.resolveLabels(capital?.payoffType.toStringOrDefault(), 8) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.float_wages_form))
            }
        }
        LabelResolver.resolveLabels(capital?.manageYears.toStringOrDefault(), 9) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.float_operate_year))
            }
        }
        LabelResolver.resolveLabels(capital?.registAddress.toStringOrDefault(), 10) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.float_operate_area))
            }
        }
        LabelResolver.resolveLabels(capital?.hasBusinessLicense.toStringOrDefault(), 11)  { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.float_license))
            }
        }
        LabelResolver.resolveLabels(capital?.sbScop.toStringOrDefault(), 12) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.flow_group_sb))
            }
        }
        LabelResolver.resolveLabels(capital?.baodanScop.toStringOrDefault(), 13) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.flow_group_insurance))
            }
        }
        LabelResolver.resolveLabels(capital?.creditCard.toStringOrDefault(), 14) { labels ->
            for (label in labels) {
                checkMatchingLabel(label, findViewById(R.id.flow_group_creditCard))
            }
        }
        // Needed here because the identity listeners are bound only afterwards, so checking
        // identity boxes above did not update the sections.
        updateFieldVisibility()

        // A parsed value of 0 is shown as an empty field rather than "0".
        val ed_month_money = capital?.incomeMonth.parseIntOrDefault()
        findViewById<EditText>(R.id.ed_month_money).setText(if(ed_month_money==0) "" else ed_month_money.toString())
        // Turnovers go through NumberFormatUtils.formatFloat; a formatted "0" is shown as an empty
        // field.
        val ed_turnover = NumberFormatUtils.formatFloat(parseFloatOrZero(capital?.turnover))
        findViewById<EditText>(R.id.ed_turnover).setText(if(ed_turnover=="0") "" else ed_turnover)
        val ed_turnoverPublic = NumberFormatUtils.formatFloat(parseFloatOrZero(capital?.turnoverPublic))
        findViewById<EditText>(R.id.ed_turnoverPublic).setText(if(ed_turnoverPublic=="0") "" else ed_turnoverPublic)

    }

    /**
     * Toggles the materials section and sets the arrow from its state after the toggle; the two
     * handlers below do the same for their sections.
     */
    private fun onScienceExpandClick(it: View) {
        toggleExpandLayout(findViewById<ExpandableLinearLayout>(R.id.expand_layout_science))
        if (findViewById<ExpandableLinearLayout>(R.id.expand_layout_science).isExpanded) {
            findViewById<ImageView>(R.id.iv_science).setImageResource(2131689649)
        } else {
            findViewById<ImageView>(R.id.iv_science).setImageResource(2131689647)
        }
    }

    private fun onQualificationExpandClick(it: View) {
        toggleExpandLayout(findViewById<ExpandableLinearLayout>(R.id.expand_layout_qualification))
        if (findViewById<ExpandableLinearLayout>(R.id.expand_layout_qualification).isExpanded) {
            findViewById<ImageView>(R.id.iv_qualification).setImageResource(2131689649)
        } else {
            findViewById<ImageView>(R.id.iv_qualification).setImageResource(2131689647)
        }
    }

    private fun onBaseExpandClick(it: View) {
        toggleExpandLayout(findViewById<ExpandableLinearLayout>(R.id.expand_layout_base))
        if (findViewById<ExpandableLinearLayout>(R.id.expand_layout_base).isExpanded) {
            findViewById<ImageView>(R.id.iv_loan_expand).setImageResource(2131689649)
        } else {
            findViewById<ImageView>(R.id.iv_loan_expand).setImageResource(2131689647)
        }
    }

    /**
     * Any child click records the row for later EventBus edits; a click on deleteView also removes
     * the row.
     */
    private fun onConditionChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = conditionAdapter.data[position]
        selectedConditionIndex = position
        val viewId = view.id
        if (viewId == R.id.deleteView) {
            conditionAdapter.data.removeAt(position)
            conditionAdapter.notifyDataSetChanged()
            // Skipped when both names refer to one list, as after buildSendProductJson, so the row
            // is not removed twice.
            if (selectedConditions !== conditionAdapter.data) selectedConditions.removeAt(position)
        }
    }

    /**
     * The first tap fetches the city tree; onCityChoicesLoaded then opens the dialog itself, so
     * one tap leads to the dialog once loading ends.
     */
    private fun onCityClick(it: View) {
        if (cityChoices.isEmpty()) {
            viewModel.productCityEdit()
        } else {
            showCityDialog()
        }
    }

    /**
     * Validation must pass first; the title then decides between uploading an existing product and
     * creating a new one, both with the same JSON body.
     */
    private fun onSubmitClick(it: View) {
        if (!validateForm()) return
        if (findViewById<TextView>(R.id.tv_title).text == "编辑产品") {
            viewModel.requestUploadProduct( buildSendProductJson())
        } else {
            viewModel.requestCreateProduct( buildSendProductJson())
        }
    }

    /**
     * The chosen image's url is stored and shown at once; validateForm needs it before submitting.
     */
    private fun onLogoClick(it: View) {
        ImageChooser.fromActivity(this)
            .chooseType(ImageChooser.ChooseType.TACK_CHOOSE)
            .onResult { url ->
                logoUrl = url
                findViewById<ImageView>(R.id.iv_logo).loadImageWithOptions(logoUrl)
            }
    }

    /**
     * Shows the label and makes at most one type section visible, the one matching it; "信用贷" also
     * sets a right drawable on the sesame score title, and any other label removes it.
     */
    private fun showProductType(label: String) {
        findViewById<TextView>(R.id.tv_product_type).text = label
        findViewById<LinearLayout>(R.id.layout_house).visibility =
            if (label == "房主贷") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layout_car).visibility =
            if (label == "车主贷") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layout_sb).visibility =
            if (label == "社保贷") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layout_accumulation).visibility =
            if (label == "公积金贷") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layout_insurance).visibility =
            if (label == "保单贷") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layout_wechat).visibility =
            if (label == "微粒贷") View.VISIBLE else View.GONE
        if (label == "信用贷") {
            findViewById<TextView>(R.id.tv_group_sesameScore).setRightDrawableRes(2131689598)
        } else {
            findViewById<TextView>(R.id.tv_group_sesameScore).setRightDrawable(null)
        }
    }

    /**
     * Replaces the condition rows with every loaded condition whose name belongs to the type, e.g.
     * "车主贷" keeps conditions named "车辆要求"; any label outside the list, "信用贷" included, keeps
     * "芝麻信用要求".
     */
    private fun filterConditionsByType(label: String) {
        val conditionName = when (label) {
            "保单贷" -> "保单要求"
            "微粒贷" -> "微粒贷要求"
            "房主贷" -> "房产要求"
            "社保贷" -> "社保要求"
            "车主贷" -> "车辆要求"
            "公积金贷" -> "公积金要求"
            else -> "芝麻信用要求"
        }
        // Cleared in place, since this list may be the adapter's own data.
        selectedConditions.clear()
        for (condition in allConditions) {
            if (conditionName == condition.name) {
                selectedConditions.add(condition)
            }
        }
        conditionAdapter.setList(selectedConditions)
    }

    /**
     * Opens the region picker over the loaded tree, or shows a "暂无数据" toast when it is empty;
     * picking sets the city text and rebuilds the house and accumulation grids, because their
     * options depend on the city.
     */
    private fun showCityDialog() {
        if (cityChoices.isEmpty()) {
            ToastUtils.showShort("暂无数据")
        } else {
            RegionPickerDialog().apply {
                setDataProvider(cityChoices)
                setListener(object : OnOptionSelectedListener<String> {
                    override fun onSelected(item: String) {
                        this@ProductEditActivity.findViewById<TextView>(R.id.tv_loan_city).text = item.orDefault("请选择")
                        refreshCityGroups()
                    }
                })
            }.showDialog(supportFragmentManager)
        }
    }

    /**
     * Offers the filtered related bodies; a missing id becomes 0 and a missing name "", and
     * picking one sets both the shown name and organIdentityId.
     */
    private fun showRelevancyDialog() {
        val organBeanArrayList = ArrayList<SimpleChooseBean>()
        for (identityBean in organList) {
            val organBean = SimpleChooseBean(identityBean.id ?: 0, identityBean.name.orEmpty())
            organBeanArrayList.add(organBean)
        }
        if (!organBeanArrayList.isEmpty()) {
            OptionSelectDialog<SimpleChooseBean>().apply {
                setTitle("请选择关联主体")
                setOptions(organBeanArrayList)
                setAdapter(TitleTextAdapter())
                setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                    override fun onSelected(list: List<SimpleChooseBean>?) {
                        val item = list?.firstOrNull()
                        if (item != null) {
                            this@ProductEditActivity.findViewById<TextView>(R.id.relevancyBodyNameText).text = item.content
                            // An id of 0 from a missing value still fails validateForm, which
                            // needs a value above 0.
                            organIdentityId = item.value
                        }
                    }
                })
            }.showDialog(supportFragmentManager)
        } else {
            ToastUtils.showShort("暂无可选项")
        }
    }

    /**
     * Stores the city config and rebuilds the house and accumulation grids with it.
     */
    private fun onCityInfoLoaded(d: CityFilter?) {
        cityInfo = d
        refreshCityGroups()
    }

    /**
     * Appends the loaded conditions; in create mode nothing else happens. In edit mode the saved
     * applyCondition, "name:text" pairs joined by "|", is matched by name against the loaded
     * conditions, and each match gets the text, is marked selected and is added to the rows.
     */
    private fun onConditionsLoaded(data: List<ConditionOption>) {
        allConditions.addAll(data)
        if (findViewById<TextView>(R.id.tv_title).text == "编辑产品") {
            val product = productDetail?.shopProduct
            if (product?.applyCondition != null) {
                val splitItem = product?.applyCondition?.split("|")
                if (splitItem != null) {
                    for (item in splitItem) {
                        // Parts without ":" are skipped; only the first two pieces are used, so
                        // "A:b:c" restores text "b".
                        val keyValue = item.split(":").takeIf { it.size > 1 }
                        if (keyValue != null) {
                            for (condition in allConditions) {
                                if (condition.name == keyValue[0]) {
                                    condition.name =(keyValue[0])
                                    condition.text= (keyValue[1])
                                    condition.selected= (true)
                                    selectedConditions.add(condition)
                                }
                            }
                        }
                    }
                }
            }

            // Copies texts and selection back onto every loaded condition with a matching name, so
            // the condition picker shows them too.
            for (condition in allConditions) {
                for (selected in selectedConditions) {
                    if (condition.name == selected.name) {
                        condition.text = selected.text
                        condition.selected = true
                    }
                }
            }
            conditionAdapter.setList(selectedConditions)
        }
    }

    /**
     * Shows the server message; on success posts "UOLOAD_PRODUCE_LIST" so other screens can
     * reload, and closes. On failure the screen stays open with its input.
     */
    private fun onSubmitResult(z: StatusBean) {
        z.name?.let { showToast(it) }
        if (z.status) {
            val eventMessage = EventMessage()
            eventMessage.key = "UOLOAD_PRODUCE_LIST"
            EventBus.getDefault().post(eventMessage)
            finish()
        }
    }

    /**
     * Same behaviour as onSubmitResult, for the other request's result.
     */
    private fun onUpdateResult(z: StatusBean) {
        z.name?.let { showToast(it) }
        if (z.status) {
            val eventMessage = EventMessage()
            eventMessage.key = "UOLOAD_PRODUCE_LIST"
            EventBus.getDefault().post(eventMessage)
            finish()
        }
    }

    /**
     * Keeps only bodies whose greyOut is not 1, then restores the saved one; the lookup runs on
     * the unfiltered list, so a greyed-out saved body is still shown and sent.
     */
    private fun onOrganListLoaded(organList: List<ScopeRecord>?) {
        this.organList.clear()
        if (organList != null) {
            val filtered = organList.filter { it.greyOut!=1 }
            this.organList.addAll(filtered)
        }
        LogSink.logEvent("productDetailBean?.shopProduct?.organIdentityId=" + productDetail?.shopProduct?.organIdentityId)
        val matched = organList?.find { it.id == productDetail?.shopProduct?.organIdentityId }
        // Without a match the single remaining body is chosen; with none left, the name is cleared
        // and the id becomes -1, which validateForm rejects; with two or more nothing is
        // preselected.
        if (matched == null) {
            if (this.organList.size <= 1) {
                this.organList.firstOrNull().let {
                    findViewById<TextView>(R.id.relevancyBodyNameText).text = it?.name.orEmpty()
                    organIdentityId = it?.id?:-1
                }
            }
        } else {
            organIdentityId = matched.id
            findViewById<TextView>(R.id.relevancyBodyNameText).text = matched.name
        }
    }

    /**
     * Replaces the city tree and opens the picker right away, which is how the tap that started
     * the load gets its dialog.
     */
    private fun onCityChoicesLoaded(data: List<MultiItemEntity>?) {
        this.cityChoices.clear()
        if (data != null) {
            this.cityChoices.addAll(data)
        }
        showCityDialog()
    }

    /**
     * Checks in a fixed order and shows the first failing message: logo, name, related body,
     * amount 1 to 3000 with min below max, term 1 to 360 with min below max, rate, loan days up to
     * 100, city, ages with min below max, text of every condition, at least one material, then the
     * grid required by the product type. Example: amounts 500 and 500 fail with "最低额度不得高于最高额度".
     */
    private fun validateForm(): Boolean {
        if (logoUrl.isNullOrEmpty()) {
            showToast("请选择logot图片")
            return false
        } else if (findViewById<EditText>(R.id.ed_product_name).getText().toString().isEmpty()) {
            showToast("请输入产品名称")
            return false
        } else if (organIdentityId == null || organIdentityId!! <= 0) {
            ToastUtils.showShort("请选择关联主体")
            return false
        } else {
            val minLoanMoney = findViewById<EditText>(R.id.tv_min_loan_money).text.toString()
            val maxLoanMoney = findViewById<EditText>(R.id.tv_max_loan_money).text.toString()
            val minLoanMonth = findViewById<EditText>(R.id.tv_min_loan_month).text.toString()
            val maxLoanMonth = findViewById<EditText>(R.id.tv_max_loan_month).text.toString()
            val minRate = findViewById<EditText>(R.id.ed_rate).text.toString()
            val minLoanDay = findViewById<EditText>(R.id.ed_loan_day).text.toString()
            val cityName = findViewById<TextView>(R.id.tv_loan_city).text.toString()
            val minAge = findViewById<EditText>(R.id.tv_min_age).text.toString()
            val maxAge = findViewById<EditText>(R.id.tv_max_age).text.toString()
            // toInt on non-numeric text throws NumberFormatException, caught below and reported as
            // "请输入正确的内容".
            try {
                if (minLoanMoney.isNotEmpty() && maxLoanMoney.isNotEmpty()) {
                    // The bounds apply to each end separately: min 0 or max 3001 fails here.
                    if (minLoanMoney.toInt() < 1 || maxLoanMoney.toInt() > 3000) {
                        showToast("贷款金额请输入1至3000之间的数值")
                        return false
                    } else if (minLoanMoney.toInt() >= maxLoanMoney.toInt()) {
                        showToast("最低额度不得高于最高额度")
                        return false
                    } else if (minLoanMonth.isNotEmpty() && maxLoanMonth.isNotEmpty()) {
                        // Term bounds; a min below 1 or a max above 360 leads to the "贷款期限" range
                        // message.
                        if (minLoanMonth.toInt() >= 1 && maxLoanMonth.toInt() <= 360) {
                            if (minLoanMonth.toInt() >= maxLoanMonth.toInt()) {
                                showToast("最低期限不得高于最高期限")
                                return false
                            } else if (minRate.isEmpty()) {
                                showToast("请输入月利率")
                                return false
                            } else if (minLoanDay.isEmpty()) {
                                showToast("请输入放贷时间")
                                return false
                            } else if (minLoanDay.toInt() > 100) {
                                showToast("放贷时间请输入100以内整数")
                                return false
                            } else if (cityName.isNotEmpty() && cityName != "请选择") {
                                if (minAge.isNotEmpty() && maxAge.isNotEmpty()) {
                                    if (minAge.toInt() >= maxAge.toInt()) {
                                        showToast("最小年龄不得高于最大年龄")
                                        return false
                                    } else {
                                        // Every listed condition needs non-empty text; the first
                                        // empty one produces "请输入" followed by its name.
                                        for (condition in selectedConditions) {
                                            if (condition.text.isNullOrEmpty()) {
                                                showToast("请输入" + condition.name)
                                                return false
                                            }
                                        }

                                        // Materials pass only if the materials grid yields a
                                        // non-empty string, i.e. at least one checked box matched
                                        // an entry.
                                        var required = false
                                        collectCheckedLabels(findViewById(R.id.float_science)) { required = it.isNotEmpty() }

                                        if (!required) {
                                            showToast("请至少选择一种所需材料")
                                            return false
                                        } else {
                                            val productType = findViewById<TextView>(R.id.tv_product_type).text.toString()
                                            // The shown type text is checked, not
                                            // selectedProductTypes; "请选择" counts as unset.
                                            return if (!productType.isNullOrEmpty() && productType != "请选择") {
                                                validateByProductType(productType)
                                            } else {
                                                showToast("请选择放产品类型")
                                                false
                                            }
                                        }
                                    }
                                } else {
                                    showToast("请输入年龄限制")
                                    return false
                                }
                            } else {
                                showToast("请选择放款城市")
                                return false
                            }
                        } else {
                            showToast("贷款期限请输入1至360之间的数值")
                            return false
                        }
                    } else {
                        showToast("请输入贷款期限")
                        return false
                    }
                } else {
                    showToast("请输入贷款金额")
                    return false
                }
            } catch (e: java.lang.Exception) {
                showToast("请输入正确的内容")
                return false
            }
        }
    }

    /**
     * Requires the grid that belongs to the type to yield a non-empty string and shows that type's
     * hint otherwise; "信用贷" checks the sesame score grid. A type not listed leaves selected false,
     * so validation fails with an empty hint.
     */
    private fun validateByProductType(productType: String): Boolean {
        var selected = false
        val hint: String = when (productType) {
            "信用贷" -> {
                collectCheckedLabels(findViewById(R.id.flow_group_sesameScore)) { selected = it.isNotEmpty() }
                "请选择芝麻分"
            }
            "车主贷" -> {
                collectCheckedLabels(findViewById(R.id.flow_group_car)) { selected = it.isNotEmpty() }
                "请选择车产情况"
            }
            "保单贷" -> {
                collectCheckedLabels(findViewById(R.id.flow_group_insurance)) { selected = it.isNotEmpty() }
                "请选择保险保单"
            }
            "公积金贷" -> {
                collectCheckedLabels(findViewById(R.id.flow_group_accumulation)) { selected = it.isNotEmpty() }
                "请选择公积金"
            }
            "房主贷" -> {
                collectCheckedLabels(findViewById(R.id.flow_group_house)) { selected = it.isNotEmpty() }
                "请选择房产情况"
            }
            "微粒贷" -> {
                collectCheckedLabels(findViewById(R.id.flow_group_wechat)) { selected = it.isNotEmpty() }
                "请选微粒贷"
            }
            "社保贷" -> {
                collectCheckedLabels(findViewById(R.id.flow_group_sb)) { selected = it.isNotEmpty() }
                "请选择社保"
            }
            else -> ""
        }
        if (!selected) {
            showToast(hint)
        }
        return selected
    }

    /**
     * Rebuilds the house and accumulation grids: when cityInfo.hasCheck is true and any chosen
     * city is in cityList, type "房主贷" limits the house grid to "无房产" and "有房产，不抵押" and type "公积金贷"
     * limits the accumulation grid to "无公积金" and "缴纳未满6个月"; other types get every label. Any
     * exception is ignored.
     */
    private fun refreshCityGroups() {
        try {
            val cityName = findViewById<TextView>(R.id.tv_loan_city).text.toString()
            // The city text is split on ","; e.g. "A,B" matches when cityList contains "B".
            val citySet = cityName.split(",").toSet()
            val allowedCities = cityInfo?.cityList ?: ArrayList<String>()
            val hasMatchingCity = citySet.intersect(allowedCities.toSet()).isNotEmpty()
            if (cityInfo?.hasCheck == true && cityName.isNotEmpty() && hasMatchingCity) {
                val houseOptions = ArrayList<String>()
                for (metadata in configBean?.house?.guestUserMetadatas ?: ArrayList()) {
                    if (selectedProductTypes.firstOrNull()?.label == "房主贷") {
                        if (metadata.label == "无房产") houseOptions.add(metadata.label)
                        if (metadata.label == "有房产，不抵押") houseOptions.add(metadata.label)
                    } else {
                        houseOptions.add(metadata.label)
                    }
                }
                fillCheckGroup(houseOptions, findViewById(R.id.flow_group_house), findViewById(R.id.tv_group_house))
                val gjjLabels = ArrayList<String>()
                for (metadata in configBean?.gjjScop?.guestUserMetadatas ?: ArrayList()) {
                    if (selectedProductTypes.firstOrNull()?.label == "公积金贷") {
                        if (metadata.label == "无公积金") gjjLabels.add(metadata.label)
                        if (metadata.label == "缴纳未满6个月") gjjLabels.add(metadata.label)
                    } else {
                        gjjLabels.add(metadata.label)
                    }
                }
                fillCheckGroup(gjjLabels, findViewById(R.id.flow_group_accumulation), findViewById(R.id.tv_group_accumulation))
            } else {
                // Without a city restriction the full label lists from the config are used again.
                fillCheckGroup(houseLabels, findViewById(R.id.flow_group_house), findViewById(R.id.tv_group_house))
                fillCheckGroup(gjjScopeLabels, findViewById(R.id.flow_group_accumulation), findViewById(R.id.tv_group_accumulation))
            }
            // Saved values are checked again because fillCheckGroup cleared every box in both
            // grids.
            val capital = productDetail?.shopProductCapital

            LabelResolver.resolveLabels(capital?.gjjScop.toStringOrDefault(), 2) { labels ->
                for (label in labels) {
                    checkMatchingLabel(label, findViewById(R.id.flow_group_accumulation))
                }
            }
            LabelResolver.resolveLabels(capital?.house.toStringOrDefault(), 3) { labels ->
                for (label in labels) {
                    checkMatchingLabel(label, findViewById(R.id.flow_group_house))
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Must run after the identity grid is filled; each change of a box re-applies
     * updateFieldVisibility. The identity grid is filled only in initView, so these listeners stay
     * attached.
     */
    private fun bindIdentityListeners() {
        for (i in 0 until findViewById<FixGridLayout>(R.id.flow_group_identity).childCount) {
            (findViewById<FixGridLayout>(R.id.flow_group_identity).getChildAt(i) as CheckBox).setOnCheckedChangeListener { _, _ ->
                updateFieldVisibility()
            }
        }
    }

    /**
     * Expands or collapses the given layout only if its id matches a registered section, logging
     * the ids on each pass.
     */
    private fun toggleExpandLayout(layout: ExpandableLinearLayout) {
        for (i in 0 until expandLayouts.size) {
            Logger.e("item.id=" + expandLayouts[i].id)
            Logger.e("click item.id=" + layout.id)
            if (layout.id == expandLayouts[i].id) {
                if (layout.isExpanded()) {
                    layout.collapse()
                } else {
                    layout.expand()
                }
            }
        }
    }
}
