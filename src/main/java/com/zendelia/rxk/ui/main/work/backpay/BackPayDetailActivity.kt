/*
 * Shows one back-payment record and the customer it belongs to, for either an enterprise or a shop
 * customer, chosen by an intent flag. Loading runs in two steps through the shared
 * MessageParentVM: refreshDetail loads the payment, its observer stores the record, derives
 * orderId, fills the summary views and rebuilds the tabs, then asks for the customer detail, whose
 * observer binds the header. The detail and customerDetail maps filled by these observers are read
 * later by the click handlers, so the buttons use whatever was last loaded. Event-bus messages
 * rerun the whole chain and also make the screen broadcast a customer refresh.
 */
package com.zendelia.rxk.ui.main.work.backpay

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.message.AccessChecker
import adapter.FragmentPagerAdapter
import app.util.getInt
import app.util.getString
import app.util.getStringSafe
import app.util.orEmpty
import app.util.setTopMargin
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityBackpayDetailsBinding
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.customer.ContactListFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerRecordFragment
import com.zendelia.rxk.ui.main.work.customer.FilterParamsProvider
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.widget.CustomerSummaryChooseView
import com.zendelia.rxk.widget.CustomerSummaryInputView
import com.zendelia.rxk.widget.CustomerTopView
import app.config.TableFieldConfig
import event.EventMessage
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zendelia.rxk.util.getStatusBarHeight

class BackPayDetailActivity : BaseVmActivity<MessageParentVM>(), FilterParamsProvider {
    /**
     * The first access inflates the layout and makes it the content view through BindingInflater,
     * which is why initView touches binding before any findViewById call.
     */
    private val binding: ActivityBackpayDetailsBinding by lazy {
        BindingInflater(this).invoke()
    }
    
    /**
     * 回款id
     */
    private val backPayId by lazy {
        // Read from the extra written by start; -1 when the extra is absent.
        intent.getIntExtra("BACK_PAY_ID",-1)
    }
    
    /**
     * 是否企业
     */
    private val enterprise by lazy {
        intent.getBooleanExtra("ENTERPRISE",false)
    }
    
    /**
     * 客户id,详情接口获取
     */
    private var orderId = -1
    
    /**
     * Customer map from the second load step; stays null until it arrives, so the call, message
     * and follow actions see no customer data before then.
     */
    private var customerDetail: HashMap<String, Any?>? = null
    
    
    /**
     * Copy of the back-payment map from the first load step, source of the delete flag, follower
     * id, phone check result and sea status used by the buttons.
     */
    private var detail: HashMap<String, Any?>? = null
    
    /**
     * Process status from the payment record, checked by isOrderEditable before editing or writing
     * a follow-up.
     */
    private var processStatus: Int = 0
    
    /**
     * Set by the first refresh event and not cleared here, so every later customer load also posts
     * the customer refresh event.
     */
    private var needRefresh = false
    
    private fun postRefreshEvent() {
        EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CUSTOMER" })
    }
    
    /**
     * The tab titles and pages must stay in the same order and count: three for a shop customer,
     * four with the contact list for an enterprise.
     */
    private fun bindTabs() {
        // A reload rebuilds the pages with the record's current values.
        if (binding.viewPager.adapter != null) {
            pagerAdapter.clearFragments()
        }
        // Values default to 0 when the payment record has not been stored.
        run {
            val delFlag = detail?.getInt("delFlag") ?: 0
            val followUserId = detail?.getInt("followUserId") ?: 0
            val titleList = if (enterprise) listOf("回款信息", "跟进记录", "基本资料", "联系人") else listOf("回款信息", "跟进记录", "基本资料")
            pagerAdapter.addFragment(BackPayTableFragment.newInstance(backPayId, enterprise))
            pagerAdapter.addFragment(CustomerRecordFragment.newInstance(orderId.toString(), enterprise, delFlag, followUserId))
            pagerAdapter.addFragment(CustomerDetailFragment.newInstance(orderId, enterprise, businessType))
            if (enterprise) {
                //添加联系人
                pagerAdapter.addFragment(ContactListFragment.newInstance(orderId.toString(), delFlag, followUserId))
            }
            // On a reload the indicator and adapter are already wired, so only the new pages are
            // added and the indicator setup is skipped.
            if (binding.viewPager.adapter != null) return
            TabIndicatorHelper.initNavigatorWithDefaults(
                ctx = this,
                tabClickTarget = binding.viewPager,
                magicIndicator = binding.magicIndicator,
                mTabTitles = titleList,
                adjustMode = true
            )
            ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
            binding.viewPager.adapter = pagerAdapter
            binding.viewPager.currentItem = 0
        }
    }
    
    /**
     * Same page type goes to the customer detail tab and to requestDetail, so the tab and the
     * header ask for the same page.
     */
    private val businessType = TableFieldConfig.PageType.BUSINESS_INFO.code
    
    /**
     * 页面适配器
     */
    private val pagerAdapter by lazy {
        FragmentPagerAdapter(this)
    }
    
    private val menuCode by lazy {
        if (enterprise) TableFieldConfig.TableType.COLLECTION_MANAGEMENT_ENTERPRISE.code else TableFieldConfig.TableType.COLLECTION_MANAGEMENT.code
    }
    
    override fun initData() {
        super.initData()
        setClickListenerByIds(R.id.iv_back,R.id.iv_edit,R.id.tv_follow,R.id.tv_call,R.id.tv_message)
    }
    
    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.mapResult.observe(this) { detail ->
            if (detail == null) {
                // A null customer result closes the screen after a delay rather than at once, on
                // the main looper.
                Handler(Looper.getMainLooper()).postDelayed({
                    finish()
                }, 1000)  // 1000毫秒 = 1秒
            } else {
                customerDetail = detail
                viewModel.updatePcEvoke(enterprise)
                val topView = binding.customerTopView
                topView.bindCustomer(detail, viewModel, this, false)
                // Lets other screens showing this customer reload once this one has fresh data
                // after a refresh event.
                if (needRefresh) postRefreshEvent()
            }
        }
        viewModel.itemList.observe(this) {
            // Tags come from the stored customer map; if the list arrives before the customer,
            // null tags are passed.
            findViewById<CustomerTopView>(R.id.customerTopView).setTag(customerDetail?.getString("tags"),it)
        }
        //回款详情
        viewModel.desensitizedMap.observe(this) { detail ->
            this.detail = HashMap<String, Any?>(detail)
            // The customer id comes from a different key per customer kind; it must be set before
            // bindTabs and requestDetail, which both use it.
            orderId = detail.getInt(if (enterprise) "enterpriseOrderId" else "flowOrderId")
            processStatus = detail.getInt("processStatus")
            val promoteMoney = detail.getStringSafe("promoteMoney")
            promoteInput.setInfo(promoteMoney)
            val serviceRate = detail.getStringSafe("serviceRate")
            serviceRateInput.setInfo(serviceRate)
            val serviceCharge = detail.getStringSafe("serviceCharge")
            serviceChargeInput.setInfo(serviceCharge)
            //状态:1待回款 2已回款 3客户违约
            val status = detail.getInt("status")
            // Any status other than 1, 2 or 3 is shown as "-".
            val statusText = when (status) {
                1 -> "待回款"
                2 -> "已回款"
                3 -> "客户违约"
                else -> {
                    "-"
                }
            }
            statusChoose.setInfo(statusText)
            bindTabs()
            // Customer loading is started only here, so it always follows a payment load and uses
            // its orderId.
            viewModel.requestDetail(enterprise, orderId, businessType)
        }
    }
    
    /**
     * 放款金额
     */
    private val promoteInput by lazy {
        // Summary views are created lazily and handed to the header in initTopView, so the payment
        // observer fills the same instances the header shows.
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc("万", "放款金额")
        }
    }
    
    /**
     * 应收服务费
     */
    private val serviceRateInput by lazy {
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc("", "应收服务费")
        }
    }
    
    /**
     * 实收服务费
     */
    private val serviceChargeInput by lazy {
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc("", "实收服务费")
        }
    }
    
    /**
     * 回款状态
     */
    private val statusChoose by lazy {
        CustomerSummaryChooseView(this).apply {
            setTitle("回款状态")
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.type) {
            "REFERESH_BACKPAY", "REFERESH_CALL_TAG" -> {
                needRefresh = true
                refreshDetail()
            }
        }
    }
    
    override fun initView(contentView: View) {
        binding.clTop.setTopMargin(getStatusBarHeight())
        initTopView()
        refreshDetail()
    }
    
    private fun initTopView() {
        //标题
        binding.tvTitle.text = "回款详情"
        // Call and message buttons are shown only for shop customers.
        binding.tvCall.visibility = if (!enterprise) View.VISIBLE else View.GONE
        binding.tvMessage.visibility = if (!enterprise) View.VISIBLE else View.GONE
        binding.tvMore.visibility = View.GONE
        // The background image is resized on each header layout change to cover status bar, top
        // bar and header, for example 60 + 120 + 400 = 580 px.
        findViewById<CustomerTopView>(R.id.customerTopView).setOnLayoutChangeCallback {
            val params = findViewById<AppCompatImageView>(R.id.iv_bg).layoutParams
            params.height = findViewById<CustomerTopView>(R.id.customerTopView).height + findViewById<ConstraintLayout>(R.id.cl_top).height + getStatusBarHeight()
            findViewById<AppCompatImageView>(R.id.iv_bg).layoutParams = params
        }
        findViewById<CustomerTopView>(R.id.customerTopView).configure(enterprise)
        findViewById<CustomerTopView>(R.id.customerTopView).setCustomerSummaryDetail(promoteInput, serviceRateInput, serviceChargeInput, statusChoose)
    }
    
    private fun refreshDetail() {
        // Starts the two-step load; the payment observer later triggers the customer request.
        viewModel.loadHistoryData(backPayId.toString(), enterprise, true)
    }
    
    override fun getFilterParams(): HashMap<String, Any?> {
        // Before the customer loads, callers get a new empty map.
        return customerDetail ?: hashMapOf()
    }
    
    @SuppressLint("MissingPermission")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_call -> {
                // Does nothing until a positive customer id has been loaded and the customer map
                // exists.
                orderId.takeIf { it > 0 }?.let { realOrderId ->
                    val customer = customerDetail ?: return
                    val phone = customer.getString(if (!enterprise) "phone" else "linkPhone").orEmpty()
                    // The brand is passed only when OrderPermissions allows the customer's source;
                    // otherwise null.
                    val phoneSrc = if (OrderPermissions.isSourceAllowed(customer)) {
                        customer.getString("orderBrand")
                    } else null
                    
                    // A moveGhStatus of 1 marks the customer as sea type; a missing record counts
                    // as a normal customer.
                    val isSeaType = detail?.getInt("moveGhStatus")?.let { it == 1 } ?: false
                    val customerType = if (isSeaType) CustomerType.SEA else CustomerType.CUSTOMER
                    val phoneCheckResult = detail?.getInt("phoneCheckResult", -1) ?: -1
                    
                    CallFragment.startCallFragment(
                        supportFragmentManager,
                        customerId = realOrderId,
                        isEnterprise = enterprise,
                        customerType = customerType,
                        phone = phone,
                        orderBrand = phoneSrc,
                        phoneCheckResult = phoneCheckResult
                    )
                }
            }
            R.id.tv_message -> {
                val key = if (!enterprise) "phone" else "linkPhone"
                val phone = customerDetail?.getString(key).orEmpty()
                // Customer kind is passed as 2 for enterprise and 1 for shop; the id may still be
                // -1 if the payment has not loaded.
                CallFragment.showWithPhone(supportFragmentManager, if (enterprise) 2 else 1, orderId, phone)
            }
            R.id.iv_edit -> {
                val delFlag = detail?.getInt("delFlag") ?: 0
                val followUserId = detail?.getInt("followUserId") ?: 0
                // A true result from checkAccess stops the action before any permission check.
                if(AccessChecker.checkAccess(delFlag, followUserId))return
                if (enterprise) {
                    // Editing needs both the kind-specific payback permission and an editable
                    // process status; without either the tap does nothing.
                    if (OrderPermissions.canEditPaybackEnterprise() && OrderPermissions.isOrderEditable(processStatus)) {
                        AddBackPayActivity.start(this,backPayId.toString(), enterprise,false)
                    }
                } else {
                    if (OrderPermissions.canEditPaybackShop() && OrderPermissions.isOrderEditable(processStatus)) {
                        AddBackPayActivity.start(this,backPayId.toString(), enterprise,false)
                    }
                }
            }
            R.id.tv_follow -> {
                val delFlag = detail?.getInt("delFlag") ?: 0
                val followUserId = detail?.getInt("followUserId") ?: 0
                if(AccessChecker.checkAccess(delFlag, followUserId))return
                val customer = customerDetail
                // Name key differs by customer kind; "-" when the key is absent, null when no
                // customer has loaded.
                val mName = if (enterprise) customer?.getString("name","-") else customer?.getString("realName","-")
                val followUpEnable = OrderPermissions.isOrderEditable(processStatus)
                val followUpWithOrder = if (enterprise) {
                    OrderPermissions.canFollowUpEnterprise()
                } else {
                    OrderPermissions.canFollowUpShop()
                }
                if (followUpEnable && followUpWithOrder) {
                    // Progress and level default to -1 when missing or not loaded.
                    val progress = customerDetail?.getInt("cstCurrentProgress", -1) ?: -1
                    val level = customerDetail?.getInt("cstLevel", -1) ?: -1
                    WriteFollowActivity.start(this, orderId, mName, enterprise,false,progress,level)
                }
            }
        }
    }
    
    override fun isTransparentStatusBar(): Boolean {
        return true
    }
    
    override fun needsEventBus(): Boolean {
        return true
    }
    
    override fun getViewModelClass(): Class<MessageParentVM> {
        return MessageParentVM::class.java
    }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_backpay_details
    }
    
    companion object Navigator {
        /**
         * @param enterprise 是否企业
         */
        fun start(context: Context, backPayId: Int, enterprise: Boolean) {
            // Extra keys must match those read by the lazy backPayId and enterprise properties.
            val intent = Intent(context, BackPayDetailActivity::class.java).apply {
                putExtra("BACK_PAY_ID", backPayId)
                putExtra("ENTERPRISE", enterprise)
            }
            context.startActivity(intent)
        }
    }
}
