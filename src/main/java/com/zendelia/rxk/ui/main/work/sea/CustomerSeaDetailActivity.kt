/*
 * Shows the detail screen of one open-sea customer, identified by the customer ID and enterprise
 * flag from the launching intent. initView sets up the header and asks MessageParentVM to load the
 * detail. The ViewModel's LiveData streams then drive the page: onCustomerLoaded stores the detail
 * map, builds the tabs and refreshes the stage and level, while the summary-field, tag, option and
 * auth streams fill in pieces of the header. Allotting goes through a personnel picker whose ids
 * come back in onActivityResult, and receiving goes through a confirmation dialog. Both operations
 * report to onProgressResult, where the shared isReceiving flag picks the wording, and an EventBus
 * message can force a reload.
 */
package com.zendelia.rxk.ui.main.work.sea

import adapter.FragmentPagerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ActivityUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityCustomerSeaDetailsBinding
import com.zendelia.rxk.dialog.BatchProgressDialog
import com.customer.entity.BusinessConfig
import com.customer.entity.ImportResult
import com.customer.entity.OpenSeaInfo
import com.customer.entity.TagCategory
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.table.summary.SummaryTableEngine
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.customer.ContactListFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerCallRecordFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerContactFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerListFragment2
import com.zendelia.rxk.ui.main.work.customer.CustomerRecordFragment
import com.zendelia.rxk.ui.main.work.customer.FilterParamsProvider
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.widget.CustomerSummaryView
import app.config.TableFieldConfig
import app.data.FieldDefinition
import event.EventMessage
import kotlinx.android.synthetic.main.activity_customer_sea_details.*
import app.message.AccessChecker
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.getInt
import app.util.getString
import app.util.orDefault
import app.util.setTopMargin

/**
 * 客户详情-公海
 */
@SuppressLint("SetTextI18n")
class CustomerSeaDetailActivity : BaseVmActivity<MessageParentVM>(), FilterParamsProvider {
    companion object {
        /**
         * 启动公海详情页
         * @param context 上下文
         * @param customerId 客户ID
         * @param isEnterprise 是否是企业
         */
        fun start(context: Context, customerId: Int, isEnterprise: Boolean) {
            // Compares against whatever activity is on top; any exception during the check counts
            // as "not showing", so the launch still goes ahead.
            val isShowing = try {
                (ActivityUtils.getTopActivity() as? CustomerSeaDetailActivity)
                    ?.isSameCustomer(customerId, isEnterprise) == true
            } catch (e: Exception) {
                false
            }
            // 同一客户的详情已在栈顶时不再重复打开
            if (isShowing) {
                return
            }

            // These extra keys must match the ones read by the customerId and isEnterprise lazies
            // below.
            Intent(context, CustomerSeaDetailActivity::class.java).apply {
                putExtra("CUSTOMER_ID", customerId)
                putExtra("ENTERPRISE", isEnterprise)
            }.also {
                context.startActivity(it)
            }
        }
    }

    /**
     * The first access inflates the layout and also calls setContentView, so the first use of
     * mBinding installs the screen; a lifecycle owner is set only when the binding is a data
     * binding.
     */
    private val mBinding by lazy {
        ActivityCustomerSeaDetailsBinding.inflate(layoutInflater).apply {
            setContentView(root)
            val viewBinding: ViewBinding = this
            if (viewBinding is ViewDataBinding) {
                viewBinding.lifecycleOwner = this@CustomerSeaDetailActivity
            }
        }
    }

    /** 客户ID */
    private val customerId by lazy {
        // Defaults to -1 when the extra is absent, and onIdsSelected refuses to transfer for any
        // id at or below zero.
        intent.getIntExtra("CUSTOMER_ID", -1)
    }

    /** 是否是企业 */
    private val isEnterprise by lazy {
        intent.getBooleanExtra("ENTERPRISE", false)
    }
    /**
     * Filled once by setupTabs; later loads only notify it of changes.
     */
    private val pagerAdapter by lazy {
        FragmentPagerAdapter(this)
    }

    /** 客户详情数据 */
    private var customerData: HashMap<String, Any?>? = null

    /**
     * Rebuilt by bindSummaryDetail; onCustomerLoaded feeds it data only if summary fields have
     * already arrived.
     */
    private var summaryTableEngine: SummaryTableEngine? = null

    /**
     * Maps stage values to display names; filled by onProgressOptionsLoaded and read by
     * refreshStageInfo.
     */
    private val progressOptions = mutableListOf<SimpleChooseBean>()

    /**
     * Set true by onReceiveConfirmed and false by onIdsSelected, so the last operation started
     * decides the dialog text in onProgressResult.
     */
    private var isReceiving = false

    private val progressOptionList by lazy {
        AccessChecker.getLevelOptions(isEnterprise)
    }

    /**
     * Evaluated once per screen. When true, onCustomerLoaded asks for sea auth and initView leaves
     * the button visibility to the auth observer.
     */
    private val isAllotDisabled by lazy {
        !OrderPermissions.canAllotCustomer(isEnterprise)
    }
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because launchers must be registered before the activity is
        // started; a result code of 2 closes this screen as well.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == 2) {
                    finish()
                }
            }
    }

    fun isSameCustomer(customerId: Int, isEnterprise: Boolean): Boolean {
        // Both the id and the enterprise flag must match, so the same id in the other customer
        // kind opens a new screen.
        return customerId == this.customerId && isEnterprise == this.isEnterprise
    }

    override fun initData() {
        super.initData()
        // Taps on these two views are routed to onClick.
        setClickListenerByIds(
            R.id.tv_allot, R.id.tv_receive
        )
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        with(viewModel) {
            // The map is cast unchecked; a null value reaches onCustomerLoaded and closes the
            // page.
            mapResult.observe(this@CustomerSeaDetailActivity) { onCustomerLoaded(it as HashMap<String, Any?>?) }
            itemList.observe(this@CustomerSeaDetailActivity, ::updateTopView)
            // Both this stream and importResult feed onProgressResult, so progress from either
            // operation is shown in the same dialog.
            callLinkInfo.observe(this@CustomerSeaDetailActivity, ::onProgressResult)
            // 领取（transferToOpenSea）的进度与结果记在 importResult
            importResult.observe(this@CustomerSeaDetailActivity, ::onProgressResult)

            summaryFields.observe(this@CustomerSeaDetailActivity, ::bindSummaryDetail)
            getFollowRecordList().observe(this@CustomerSeaDetailActivity, ::onProgressOptionsLoaded)
            // The allot button is shown only when the auth status is exactly "ADMIN" and hidden
            // for any other value.
            getAuthStatus().observe(this@CustomerSeaDetailActivity) {
                tv_allot?.isVisible = it == "ADMIN"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // The tag must match the posted string exactly for the detail to reload.
        if (eventMessage.tag == "REFERESH_CALL_TAG") {
            refreshCustomerInfo()
        }
    }

    /**
     * 更新客户标签
     */
    private fun updateTopView(tags: List<TagCategory>) {
        customerTopView.setTag(customerData?.getString("tags"), tags)
    }

    /**
     * 分配结果回调
     */
    private fun onProgressResult(it: ImportResult) {
        // A non-null progress means the batch is still running, so the dialog is updated and
        // nothing else happens until a final result arrives.
        if (it.progress != null) {
            BatchProgressDialog.show(
                supportFragmentManager,
                it.progress,
                if (isReceiving) "正在领取" else "正在分配"
            )
            return
        }
        // A failure message takes priority over the default "completed" text.
        val message = it.failedMsg.orDefault(if (isReceiving) "领取完成" else "分配完成")
        BatchProgressDialog.postBatchResult(supportFragmentManager, message)
        // On success, the customer list is asked to refresh, the SEA_CUSTOMER_GET tag is posted
        // for both receive and allot, and the screen closes.
        if (it.success) {
            EventBus.getDefault().post(EventMessage().apply {
                tag = "REFERESH_CUSTOMER"
            })
            trackEvent("SEA_CUSTOMER_GET")
            finish()
        }
    }

    /**
     * 发送事件消息
     */
    private fun trackEvent(tag: String) {
        EventBus.getDefault().post(EventMessage().apply {
            this.tag = tag
        })
    }

    /**
     * 汇总字段区域：除阶段和等级外的前两个字段，再加上等级和阶段
     */
    private fun bindSummaryDetail(fs: List<FieldDefinition>) {
        // Without a summary container, nothing is built and the previous engine is kept.
        val summaryDetailView = mBinding.customerTopView.getSummaryDetailView() ?: return
        // For example, fields [cstLevel, name, phone, cstCurrentProgress, email] become [name,
        // phone], since level and stage get their own views.
        val fields = fs.filter {
            it.fieldCode != "cstCurrentProgress" && it.fieldCode != "cstLevel"
        }.take(2)
        val tableType = if (isEnterprise) {
            TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code
        } else {
            TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code
        }
        // A new engine is created on every emission of summaryFields.
        summaryTableEngine = SummaryTableEngine.create(
            summaryDetailView,
            fields,
            clickableCallback = { false },
            viewModel = viewModel,
            lifecycleOwner = this,
            mainTableType = tableType,
            submitCallback = {}
        )
        // Level is inserted at index 0 and then stage, so stage ends up first and level second,
        // ahead of existing children; weight 1 with zero width makes them share the row equally.
        for (view in listOf(levelSummaryView, stageSummaryView)) {
            try {
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.weight = 1f
                params.gravity = Gravity.CENTER
                // On a later emission the views already have a parent and addView throws; the
                // catch keeps the first placement.
                summaryDetailView.addView(view, 0, params)
            } catch (e: Exception) {
                // 视图已有父布局时忽略
            }
        }
    }

    /**
     * 接收查看人员选择结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its request or result code; a missing or empty ids
        // extra is ignored further on.
        onIdsSelected(data?.getStringExtra("ids"))
    }

    /**
     * 回调
     */
    private inline fun onIdsSelected(ids: String?) {
        // Returns early when the id is invalid or nothing was selected.
        if (customerId <= 0) return
        if (ids.isNullOrEmpty()) return
        isReceiving = false
        // The transfer runs only when the detail carries a non-empty open-sea id; otherwise the
        // selection is dropped silently.
        customerData?.getString("belongOpenSeaId")?.takeIf { it.isNotEmpty() }
            ?.let { openId -> viewModel.transferCustomers(customerId.toString(), openId, ids, isEnterprise) }
    }

    /**
     * 过滤参数回调
     */
    override fun getFilterParams(): HashMap<String, Any?> {
        // Returns the stored detail map itself, or a new empty map before the first load.
        return customerData ?: hashMapOf()
    }

    /**
     * 获取客户删除状态
     */
    private fun getRemovedFlag(): Int {
        // Enterprises read customerRemoved and individuals read delFlag; a missing value becomes
        // 0.
        val removedFlag = if (isEnterprise) customerData?.getInt("customerRemoved") else customerData?.getInt("delFlag")
        return removedFlag ?: 0
    }

    /**
     * 初始化Tab导航
     */
    private fun setupTabs() {
        // After the first load the tab set is fixed; later reloads only refresh the existing
        // pages.
        if (mBinding.pager.adapter != null) {
            pagerAdapter.notifyDataSetChanged()
            return
        }
        val tabs: MutableList<String>
        if (isEnterprise) {
            tabs = mutableListOf("基本资料", "跟进记录", "联系人")
            pagerAdapter.addFragment(CustomerDetailFragment.newInstance(customerId, true))
            pagerAdapter.addFragment(CustomerRecordFragment.newInstance(customerId.toString(), isEnterprise, 0, 0))
            pagerAdapter.addFragment(
                ContactListFragment.newInstance(
                    customerId.toString(), getRemovedFlag(), 0
                )
            )
            val realName = if (!isEnterprise) customerData?.getString("realName", "-") else null
            // The fourth tab has the same title either way, but the permission decides which
            // fragment backs it.
            if (OrderPermissions.canViewCallRecordList()) {
                tabs.add("通话记录")
                pagerAdapter.addFragment(
                    CustomerCallRecordFragment.newInstance(
                        customerId.toString(), isEnterprise, realName
                    )
                )
            } else {
                tabs.add("通话记录")
                pagerAdapter.addFragment(
                    CustomerListFragment2.newInstance(
                        customerId.toString(), isEnterprise, realName
                    )
                )
            }
        } else {
            // Individual customers get three tabs and never a call-record tab.
            tabs = mutableListOf("基本资料", "跟进记录", "联系人")
            pagerAdapter.addFragment(CustomerDetailFragment.newInstance(customerId, false))
            pagerAdapter.addFragment(CustomerRecordFragment.newInstance(customerId.toString(), false, 0, 0))
            pagerAdapter.addFragment(
                CustomerContactFragment.newInstance(
                    customerId.toString(), getRemovedFlag(), 0, 0
                )
            )
        }

        // The indicator is configured and bound before the adapter is attached; the pager then
        // starts on the first tab, basic info.
        TabIndicatorHelper.initNavigatorWithDefaults(
            this, mBinding.pager, mBinding.magicIndicator, tabs, true
        )

        ViewPagerHelper.bind(mBinding.magicIndicator, mBinding.pager)
        mBinding.pager.setAdapter(pagerAdapter)
        mBinding.pager.currentItem = 0
    }

    /**
     * 设置顶部视图
     */
    private fun setupTopView() {
        mBinding.titleView.text = if (isEnterprise) "企业客户公海详情" else "普通客户公海详情"
        // The background image height is recomputed on every layout change as the top view plus
        // title bar plus status bar, so it covers the whole header.
        mBinding.customerTopView.setOnLayoutChangeCallback {
            val iv = findViewById<AppCompatImageView>(R.id.iv_bg)
            val params = iv.layoutParams

            params.height = mBinding.customerTopView.height + cl_top.height + getStatusBarHeight()
            iv.layoutParams = params
        }
        mBinding.customerTopView.apply {
            configure(isEnterprise)
            viewModel.getCustomerProgressConfig(isEnterprise)
        }

    }

    /**
     * 领取客户
     */
    private fun onReceiveConfirmed() {
        // Returns silently when no open-sea id is known, so confirming before the detail loads
        // does nothing.
        val openId =
            customerData?.getString("belongOpenSeaId")?.takeIf { it.isNotEmpty() } ?: return
        isReceiving = true
        viewModel.transferToOpenSea(customerId.toString(), openId, isEnterprise)
    }

    /**
     * 刷新阶段信息
     */
    private fun refreshStageInfo() {
        // Uses -1 when the stage is missing; if no option matches, the stage view keeps its
        // previous text.
        val progress = customerData?.getInt("cstCurrentProgress", -1)
        progressOptions.firstOrNull { it.value == progress }?.content?.let(stageSummaryView::setInfo)
    }

    /**
     * 刷新客户等级
     */
    private fun refreshLevelInfo(data: HashMap<String, Any?>) {
        // For example, cstLevel 3 with an option whose value is 3 shows that option's name; a
        // missing or unmatched level shows "-".
        val level = data.getInt("cstLevel", -1)
        val levelText = progressOptionList.firstOrNull { it.value == level }?.content.orDefault("-")
        levelSummaryView.setInfo(levelText)
        customerTopView.bindCustomer(data, viewModel, this, false)
    }

    /**
     * 客户等级
     */
    private val levelSummaryView: CustomerSummaryView by lazy {
        CustomerSummaryView(this).apply {
            setTitle(if (isEnterprise) "企业评级" else "客户等级")
            // An empty listener makes the view clickable while doing nothing on tap.
            setOnClickListener { }
        }
    }

    /**
     * 客户阶段
     */
    private val stageSummaryView: CustomerSummaryView by lazy {
        CustomerSummaryView(this).apply {
            setTitle("客户阶段")
            setOnClickListener { }
        }
    }

    /**
     * 刷新客户信息
     */
    private fun refreshCustomerInfo() {
        if (isEnterprise) {
            // The enterprise loader takes the numeric id and the individual loader takes it as a
            // string.
            viewModel.loadSeaEnterpriseCustomerDetail(customerId, false)
        } else {
            viewModel.loadSeaCustomerDetail(customerId.toString(), false)
        }
    }

    /**
     * 客户详情数据回调
     */
    private fun onCustomerLoaded(data: HashMap<String, Any?>?) {
        // A null detail closes the page after a one-second delay on the main thread.
        if (data == null) {
            Handler(Looper.getMainLooper()).postDelayed({
                finish()
            }, 1000)
            return
        }
        customerData = data
        // The engine is null if summary fields have not arrived yet, and in that case the history
        // data is not replayed later.
        summaryTableEngine?.loadHistoryData(data)
        viewModel.updatePcEvoke(isEnterprise)

        if (isAllotDisabled) {
            // A missing open-sea id is sent as -1.
            val id = customerData?.getInt("belongOpenSeaId") ?: -1
            viewModel.getSeaAuth(isEnterprise, id, false)
        }

        // Tabs are built only after customerData is set, because getRemovedFlag reads it for the
        // contact tab.
        setupTabs()
        refreshStageInfo()
        refreshLevelInfo(data)
    }

    /**
     * A null list keeps the previous options, but the stage is still refreshed against them.
     */
    private fun onProgressOptionsLoaded(list: ArrayList<BusinessConfig>?) {
        if (list != null) {
            progressOptions.clear()
            list.forEach { config ->
                progressOptions.add(SimpleChooseBean(value = config.value, content = config.name))
            }
        }
        refreshStageInfo()
    }

    override fun initView(contentView: View) {
        // The status bar is transparent, so the top bar is pushed down by its height.
        mBinding.clTop.setTopMargin(getStatusBarHeight())
        val tableType = if (isEnterprise) {
            TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code
        } else {
            TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code
        }
        // The title columns use the regular management table types, whereas the summary engine
        // uses the sea table types.
        viewModel.loadPageTitleColumn(type = tableType)
        setupTopView()
        refreshCustomerInfo()

        // When allotting is allowed, the buttons follow the permission checks directly; otherwise
        // tv_allot depends on the auth observer.
        if (!isAllotDisabled) {
            tv_allot.isVisible = OrderPermissions.canAllotCustomer(isEnterprise)
            tv_receive.isVisible = OrderPermissions.canReceiveCustomer(isEnterprise)
        }
    }

    override fun isTransparentStatusBar(): Boolean = true

    override fun getViewModelClass(): Class<MessageParentVM> = MessageParentVM::class.java

    override fun getLayoutId(): Int = R.layout.activity_customer_sea_details

    override fun needsEventBus(): Boolean = true

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_allot -> {
                // The personnel picker opens only for a positive open-sea id; before the detail
                // loads, the tap does nothing.
                customerData?.getInt("belongOpenSeaId").let {
                    if (null != it && it > 0) {
                        val openSeaId = OpenSeaInfo(it, isEnterprise)
                        PersonnelActivity.start(this, openSecAssignmentBean = openSeaId)
                    }
                }
            }
            R.id.tv_receive -> {
                // A dataType of 1 selects the first label and any other value, including missing,
                // selects the second.
                val type = customerData?.getInt("dataType")
                val sourceType = if (type == 1) "客户" else "线索"
                DialogUtils.createDialog(
                    this,
                    message = "领取到我的$sourceType",
                    positiveBtnName = "确定",
                    listener = { onReceiveConfirmed() }
                )
            }
        }
    }
}
