/*
 * Shows the detail screen of one signing record, for either an enterprise order or a shop order as
 * chosen by a launch extra. Loading runs as a chain: loadSignDetail asks the view model for the
 * sign row, the rowData observer stores that row, derives orderId and processStatus, fills the
 * summary views, builds the tabs and then requests the customer detail, which arrives through
 * mapResult and is bound to the top view. Header buttons go through onClick, where most actions
 * first pass AccessChecker and OrderPermissions using delFlag, followUserId and processStatus from
 * the stored row. Two EventBus messages restart the chain, and each finished reload then
 * broadcasts a customer refresh message.
 */
package com.zendelia.rxk.ui.main.work.sign

import event.EventMessage
import adapter.FragmentPagerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import com.zendelia.rxk.databinding.ActivitySignDetailsBinding
import app.config.TableFieldConfig
import app.message.AccessChecker
import app.util.getInt
import app.util.getString
import app.util.getStringSafe
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.setTopMargin
import app.util.toStringOrDefault
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.main.work.customer.ContactListFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerRecordFragment
import com.zendelia.rxk.ui.main.work.customer.FilterParamsProvider
import com.zendelia.rxk.ui.main.work.income.AddIncomeActivity
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.widget.CustomerSummaryChooseView
import com.zendelia.rxk.widget.CustomerSummaryInputView
import com.zendelia.rxk.widget.CustomerTopView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 签约详情
 */
class SignDetailActivity : BaseVmActivity<MessageParentVM>(), FilterParamsProvider {

    /**
     * Inflates lazily and calls setContentView inside the same block, so the first read of binding
     * (in initView) is what attaches this layout.
     */
    private val binding: ActivitySignDetailsBinding by lazy {
        ActivitySignDetailsBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            if ((this as Any) is ViewDataBinding) (this as ViewDataBinding).lifecycleOwner = this
        }
    }
    override fun getViewModelClass(): Class<MessageParentVM> = MessageParentVM::class.java
    override fun getLayoutId(): Int = 2131558496
    /**
     * Stays -1 until the first rowData arrives, so the message button (which checks orderId > 0)
     * does nothing before loading finishes.
     */
    private var orderId: Int = -1
        /**
         * Comes from the launching intent and is -1 when the extra is absent; it keys the first
         * request, the first two tabs and the edit and income screens.
         */
        private val signId by lazy { intent.getIntExtra(EXTRA_SIGN_ID, -1) }
    private val isEnterprise by lazy { intent.getBooleanExtra(EXTRA_ENTERPRISE, false) }
    /**
     * The same page type code is sent to requestDetail and to CustomerDetailFragment, so both read
     * the same field layout.
     */
    private val businessType = TableFieldConfig.PageType.BUSINESS_INFO.code
    /**
     * Set by the EventBus handler and not cleared here, so from then on every customer-detail
     * result also posts the refresh message.
     */
    private var needRefresh = false
    /**
     * Sign row from rowData; the access checks in onClick read delFlag and followUserId from it
     * and fall back to 0 while it is still null.
     */
    private var orderDetail: HashMap<String, Any?>? = null
    /**
     * Customer map from mapResult; getFilterParams hands it to child fragments, or an empty map
     * before it loads.
     */
    private var customerDetail: HashMap<String, Any?>? = null
    /**
     * Read from the sign row and passed to OrderPermissions.isOrderEditable; it stays 0 until the
     * row arrives.
     */
    private var processStatus = 0
    private var useFullTabs = false

    /**
     * The four summary views are attached to the top view in setupTopView but only get their text
     * in the rowData observer.
     */
    private val loanAmountView by lazy {
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc("万", "贷款金额")
        }
    }
    private val loanTermView by lazy {
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc("月", "贷款期限")
        }
    }
    private val productView by lazy {
        CustomerSummaryChooseView(this).apply {
            setTitle("贷款产品")
        }
    }
    private val serviceFeeView by lazy {
        CustomerSummaryInputView(this).apply {
            setUnitAndDesc("", "服务费")
        }
    }

    override fun needsEventBus(): Boolean = true

    override fun isStatusBarColored(): Boolean = true

    override fun initData() {
        super.initData()
        // All five ids are routed to onClick, which switches on the view id.
        setClickListenerByIds(R.id.tv_edit, R.id.tv_contact, R.id.tv_call,  R.id.tv_message,R.id.tv_income)
    }

    override fun initView(rootView: View) {
        // Pushes the top bar down by the status bar height, since the screen draws under a colored
        // status bar.
        binding.clTop.setTopMargin(getStatusBarHeight())
        setupTopView()
        loadSignDetail()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // A null detail counts as a failed load, so the screen shows for one more second and then
        // closes itself.
        viewModel.mapResult.observe(this) { detail ->
            if (detail == null) {
                Handler(Looper.getMainLooper()).postDelayed({
                    finish()
                }, 1000)
                return@observe
            }
            customerDetail = detail
            viewModel.updatePcEvoke(isEnterprise)
            customerTopView.bindCustomer(detail, viewModel, this, false)
            // Only after a reload triggered by an event, so the first open does not broadcast.
            if (needRefresh) postRefreshCustomer()
        }

        viewModel.itemList.observe(this) { groups ->
            customerTopView.setTag(
                tagIds = customerDetail?.getString("tags"),
                tagGroups = groups
            )
        }

        // Loading happens in a chain: requestColumnsPage fills rowData, this observer then
        // calls requestDetail, and that result arrives through mapResult.
        viewModel.rowData.observe(this) { detail ->
            orderDetail = detail
            // Enterprise rows give the order id from enterpriseOrderId and shop rows from
            // flowOrderId; it must be set before setupTabs and requestDetail, which both use it.
            orderId = if (isEnterprise) detail.getInt("enterpriseOrderId") else detail.getInt("flowOrderId")
            processStatus = detail.getInt("processStatus")
            loanAmountView.setInfo(detail.getStringSafe("loanMoney"))
            loanTermView.setInfo(detail.getStringSafe("loanTerm"))
            // The product shows "-" when the name is missing, while the other three fields use the
            // safe string getter.
            productView.setInfo(detail.getString("productName", "-"))
            serviceFeeView.setInfo(detail.getStringSafe("serviceRate"))
            setupTabs()
            // Second step of the chain; its answer comes back through the mapResult observer
            // above.
            viewModel.requestDetail(isEnterprise, orderId, businessType)
        }
    }

    /**
     * Looked up by id on each access instead of through binding.
     */
    private val customerTopView
        get() = findViewById<CustomerTopView>(R.id.customerTopView)

    private fun setupTopView() {
        binding.tvTitle.text =  "签约详情"
        binding.tvIncome.isVisible = isEnterprise
        binding.tvCall.isVisible = !isEnterprise
        binding.tvMessage.isVisible = !isEnterprise
        binding.tvMore.isVisible = false
        // Keeps the background image tall enough to cover the status bar, the top bar and the
        // customer card. For example, 24 + 56 + 300 gives a height of 380 px each time the card's
        // layout changes.
        customerTopView.setOnLayoutChangeCallback {
            val ivBgLp = findViewById<AppCompatImageView>(R.id.iv_bg).layoutParams
            ivBgLp.height = customerTopView.height + findViewById<ConstraintLayout>(R.id.cl_top).height + getStatusBarHeight()
            findViewById<AppCompatImageView>(R.id.iv_bg).layoutParams = ivBgLp
        }
        customerTopView.configure(
            linkMode = isEnterprise
        )
        customerTopView.setCustomerSummaryDetail(
            loanAmountView,
            loanTermView,
            productView,
            serviceFeeView
        )
    }

    private fun loadSignDetail() {
        viewModel.requestColumnsPage(signId, isEnterprise, false)
    }

    private fun setupTabs() {
        // Missing row values become 0 before they are passed to the cost, record and contact tabs.
        val delFlag = orderDetail?.getInt("delFlag") ?: 0
        val followUserId = orderDetail?.getInt("followUserId") ?: 0
        // The title list must line up with the addFragment order below: five entries for
        // enterprise, including contacts, and four for shop.
        val titles = if (isEnterprise) {
            useFullTabs = false
            listOf("签约信息", "成本项", "跟进记录", "基本资料", "联系人")
        } else {
            useFullTabs = true
            listOf("签约信息", "成本项", "跟进记录", "基本资料")
        }
        val adapter = FragmentPagerAdapter(this).apply{
            addFragment(SignTableFragment.newInstance(signId, isEnterprise))
            addFragment(CostListFragment.newInstance(signId, isEnterprise, delFlag, followUserId))
            addFragment(CustomerRecordFragment.newInstance(orderId.toString(), isEnterprise, delFlag, followUserId))
            addFragment(CustomerDetailFragment.newInstance(orderId, isEnterprise, businessType))
            if(isEnterprise){
                addFragment(ContactListFragment.newInstance(orderId.toString(), delFlag, followUserId))
            }
        }

        // Runs on every rowData delivery, so each reload builds a new adapter and returns to the
        // first tab.
        TabIndicatorHelper.initNavigatorWithDefaults(this, binding.viewPager, binding.magicIndicator, titles, useFullTabs)
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
        binding.viewPager.adapter = adapter
        binding.viewPager.currentItem = 0
    }

    override fun getFilterParams(): HashMap<String, Any?> = customerDetail ?: hashMapOf()

    @SuppressLint("MissingPermission")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_contact -> {
                // A true result from checkAccess stops the action. The same check guards edit and
                // income.
                if (AccessChecker.checkAccess(
                        orderDetail?.getInt("delFlag") ?: 0,
                        orderDetail?.getInt("followUserId") ?: 0
                    )
                ) return
                // The name key depends on order type, and it falls back to "-" when the field is
                // missing.
                val name = if (isEnterprise) customerDetail?.getString("name", "-") else customerDetail?.getString("realName", "-")
                val statusAllowed = OrderPermissions.isOrderEditable(processStatus)
                val canWrite =
                    if (isEnterprise) OrderPermissions.canFollowUpEnterprise() else OrderPermissions.canFollowUpShop()
                // Follow-up writing needs both an editable process status and the follow-up right
                // for this order type, otherwise the tap does nothing.
                if (statusAllowed && canWrite) {
                    // Progress and level default to -1 when the customer map lacks them or has not
                    // loaded.
                    val progress = customerDetail?.getInt("cstCurrentProgress", -1) ?: -1
                    val level = customerDetail?.getInt("cstLevel", -1) ?: -1
                    WriteFollowActivity.start(this, orderId, name, isEnterprise, false,progress,level)
                }
            }
            R.id.tv_edit -> {
                if (AccessChecker.checkAccess(
                        orderDetail?.getInt("delFlag") ?: 0,
                        orderDetail?.getInt("followUserId") ?: 0
                    )
                ) return
                if (isEnterprise) {
                    if (OrderPermissions.canEditEnterpriseSign() && OrderPermissions.isOrderEditable(
                            processStatus
                        )
                    ) {
                        AddSignActivity.start(this, signId, true, false)
                    }
                } else {
                    if (OrderPermissions.canEditSignList() && OrderPermissions.isOrderEditable(
                            processStatus
                        )
                    ) {
                        AddSignActivity.start(this, signId, false, false)
                    }
                }
            }
            R.id.tv_call -> {
                // With no customer detail loaded yet, the call button does nothing.
                val detail = customerDetail ?: return
                val phone = detail.getString(if (isEnterprise) "linkPhone" else "phone")
                // The brand is sent only when OrderPermissions.isSourceAllowed accepts this
                // customer; otherwise it is null.
                val orderBrand = if (OrderPermissions.isSourceAllowed(detail)) detail.getString("orderBrand") else null
                // A moveGhStatus of 1 selects CustomerType.SEA. Any other value, or no row at all
                // (null is not 1), selects CUSTOMER.
                val callDirect = orderDetail?.getInt("moveGhStatus") == 1
                CallFragment.startCallFragment(
                    supportFragmentManager,
                    orderId,
                    isEnterprise,
                    if (callDirect) CustomerType.SEA else CustomerType.CUSTOMER,
                    phone = phone,
                    orderBrand = orderBrand,
                    phoneCheckResult = detail.getInt("phoneCheckResult", -1)
                )
            }
            R.id.tv_message -> {
                if (orderId > 0) {
                    val phone = customerDetail?.getString(if (isEnterprise) "linkPhone" else "phone").orEmpty()
                    // Type code 2 is passed for enterprise and 1 for shop, with an empty phone
                    // when the customer map lacks one.
                    CallFragment.showWithPhone(supportFragmentManager, if (isEnterprise) 2 else 1, orderId, phone)
                }
            }
            R.id.tv_income -> {
                if (AccessChecker.checkAccess(
                        orderDetail?.getInt("delFlag") ?: 0,
                        orderDetail?.getInt("followUserId") ?: 0
                    )
                ) return
                if (OrderPermissions.canIntoEnterpriseSign() && OrderPermissions.isOrderEditable(
                        processStatus
                    )
                ) {
                    // Nothing opens if the sign row has not loaded.
                    orderDetail?.let {
                        val bundle = Bundle().apply {
                            putBoolean("ADD_OR_EDIT", true)
                            putInt(EXTRA_SIGN_ID, signId)
                            putBoolean(EXTRA_ENTERPRISE, isEnterprise)
                            putString("NAME", it["name"].toStringOrDefault())
                            putInt(
                                "QUOTE_ID",
                                it["quoteShopEnterpriseOrderId"].toStringOrDefault().parseIntOrDefault()
                            )
                        }
                        startActivityWithBundle(AddIncomeActivity::class.java, bundle)
                    }
                }
            }
        }
    }

    /**
     * Both message types start the full loading chain again and mark that the next customer result
     * must be rebroadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(message: EventMessage) {
        when (message.type) {
            "REFERESH_ADDSIGN", "REFERESH_CALL_TAG" -> {
                needRefresh = true
                loadSignDetail()
            }
        }
    }

    private fun postRefreshCustomer() {
        // Other screens listening for this type can refresh their customer data after this screen
        // reloads.
        EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CUSTOMER" })
    }

    companion object {
        private const val EXTRA_SIGN_ID = "SIGN_ID"
        private const val EXTRA_ENTERPRISE = "ENTERPRISE"
        /**
         * Use this to open the screen so the two extras read by signId and isEnterprise are
         * present.
         */
        fun start(context: Context, signId: Int, enterprise: Boolean) {
            val intent = Intent(context, SignDetailActivity::class.java).apply {
                putExtra(EXTRA_SIGN_ID, signId)
                putExtra(EXTRA_ENTERPRISE, enterprise)
            }
            context.startActivity(intent)
        }
    }
}
