/*
 * Shows one income record (进件) for a personal or enterprise customer: start() passes the record id
 * and the enterprise flag, and initView asks the view model for the record's fields. Each
 * mapResult emission stores the fields in detailParams, binds the header and rebuilds the tab
 * pager, while each getSearchParams emission stores detailData, fills the four summary views and
 * requests more detail. The order ids, flags and status used by the tabs and by every click are
 * read from detailData, so they stay 0 until it arrives. Actions go through checkPermission and
 * OrderPermissions, and two EventBus message types reload the whole page.
 */
package com.zendelia.rxk.ui.main.work.income

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import app.message.AccessChecker
import app.config.TableFieldConfig
import event.EventMessage
import app.util.getInt
import app.util.getString
import app.util.getStringSafe
import app.util.orEmpty
import app.util.setTopMargin
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityIncomeDetailsBinding
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.main.work.customer.ContactListFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerRecordFragment
import com.zendelia.rxk.ui.main.work.customer.FilterParamsProvider
import com.zendelia.rxk.ui.main.work.sign.SignTableFragment
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.widget.CustomerSummaryChooseView
import com.zendelia.rxk.widget.CustomerSummaryInputView
import com.zendelia.rxk.widget.CustomerTopView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import adapter.FragmentPagerAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.LinkedHashMap

@SuppressLint("MissingPermission")
class IncomeDetailActivity : BaseVmActivity<MessageParentVM>(), FilterParamsProvider {

    /**
     * Follow state, 0 or 1, first read from "attentionUser"; ivAttention sends the opposite value,
     * and a true loadingFlag flips it afterwards.
     */
    private var currentMode = 0

    /**
     * The first access inflates the layout and makes it the content view, so initView must reach
     * binding before any view lookup; lifecycleOwner is set only when the binding is a
     * ViewDataBinding.
     */
    private val binding: ActivityIncomeDetailsBinding by lazy {
        ActivityIncomeDetailsBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            (it as? ViewDataBinding)?.lifecycleOwner = this
        }
    }

    /**
     * Fields from the latest mapResult; it stays empty until the first emission, so reads made
     * before then see no keys.
     */
    private var detailParams: HashMap<String, Any> = HashMap()

    /**
     * Falls back to -1 when the extra is missing, and that value is still sent to
     * requestFieldsPage.
     */
    private val incomeId by lazy { intent.getIntExtra("INCOME_ID", -1) }
    private val isEnterprise by lazy { intent.getBooleanExtra("ENTERPRISE", false) }
    /**
     * Sent both to CustomerDetailFragment and to requestDetail, so the tab and the detail request
     * ask for the same page type.
     */
    private val businessInfoCode = TableFieldConfig.PageType.BUSINESS_INFO.code

    /**
     * Created once and handed to CustomerTopView in setupTopView; bindDetail later fills in their
     * values.
     */
    private val amountInput: CustomerSummaryInputView by lazy { CustomerSummaryInputView(this).apply { setUnitAndDesc("万", "进件金额") } }
    private val serviceFeeInput: CustomerSummaryInputView by lazy { CustomerSummaryInputView(this).apply { setUnitAndDesc("", "服务费") } }
    private val productChoose: CustomerSummaryChooseView by lazy { CustomerSummaryChooseView(this).apply { setTitle("贷款产品") } }
    private val progressChoose: CustomerSummaryChooseView by lazy { CustomerSummaryChooseView(this).apply { setTitle("进件状态") } }

    /**
     * Set only in bindDetail; the getters below read it.
     */
    private var detailData: HashMap<String, Any>? = null

    companion object {
        /**
         * 启动页面
         *
         * @param context 上下文对象
         * @param incomeId 进件ID
         * @param isEnterprise 是否是企业进件
         */
        fun start(
            context: Context,
            incomeId: Int,
            isEnterprise: Boolean
        ) {
            // These extra keys must match the ones that incomeId and isEnterprise read.
            val intent = Intent(context, IncomeDetailActivity::class.java)
            intent.putExtra("INCOME_ID", incomeId)
            intent.putExtra("ENTERPRISE", isEnterprise)
            context.startActivity(intent)
        }
    }



    /**
     * 获取需要过滤的数据
     */
    override fun getFilterParams(): HashMap<String, Any?> {
        // Gives back a new map, so a caller that adds or removes keys does not change
        // detailParams; the values themselves are shared.
        return HashMap<String, Any?>(detailParams)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        getViewModel().mapResult.observe(this) { params ->
            if (params == null) {
                // A null result closes the page 1000 ms later on the main looper, leaving time for
                // any message to show.
                Handler(Looper.getMainLooper()).postDelayed({ finish() }, 1000)
                return@observe
            }
            @Suppress("UNCHECKED_CAST")
            detailParams = params as HashMap<String, Any>
            currentMode = detailParams.getInt("attentionUser")
            // The header is bound before setupTabs, and setupTabs uses whatever detailData holds
            // at this moment.
            bindDetailData()
            getViewModel().updatePcEvoke(isEnterprise)
            // setupTabs clears and rebuilds every fragment, so each mapResult emission, including
            // reloads from events, resets the pager to the first tab.
            setupTabs()
        }

        // Redraws the tags whenever itemList changes, pairing the item list with the "tags" string
        // from the current detailParams.
        getViewModel().itemList.observe(this) {
            (getViewById(R.id.customerTopView) as CustomerTopView).setTag(detailParams.getString("tags"), it)
        }

        // Each emission replaces detailData and starts a new requestDetail.
        getViewModel().getSearchParams().observe(this) { bindDetail(it) }
        // A successful follow or unfollow turns the mode over, so the next tap sends the other.
        getViewModel().loadingFlag.observe(this) { if (it) currentMode = 1 - currentMode }
    }

    override fun isTransparentStatusBar() = true

    override fun initData() {
        super.initData()
        // Every id listed here is handled by onClick; a view left off this list gets no click
        // handling.
        setClickListenerByIds(
            R.id.ivAttention,
            R.id.ivEdit,
            R.id.ivRecord,
            R.id.ivCall,
            R.id.tv_addPhone,
        )
    }

    /**
     * Runs on the main thread, so the reload request starts from the UI thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.type) {
            "REFERESH_ADDINCOME", "REFERESH_CALL_TAG" -> {
                // Both event types reload the detail, which emits mapResult again and rebuilds the
                // header and tabs.
                getViewModel().requestFieldsPage(incomeId, isEnterprise, true)
            }
        }
    }

    override fun initView(contentView: View) {
        // The status bar is transparent, so the top bar is pushed down by its height.
        binding.clTop.setTopMargin(getStatusBarHeight())
        setupTopView()
        // 根据进件ID获取详情
        getViewModel().requestFieldsPage(incomeId, isEnterprise, true)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The name key differs by customer type, with "-" as fallback; the screen opens only
            // if the matching follow-up permission holds.
            R.id.ivRecord -> {
                checkPermission {
                    val customerName =
                        if (isEnterprise) detailParams.getString("name", "-") else detailParams.getString("realName", "-")
                    val cstCurrentProgress = detailParams.getInt("cstCurrentProgress", -1)
                    val cstLevel = detailParams.getInt("cstLevel", -1)
                    if ((isEnterprise && OrderPermissions.canFollowUpEnterprise()) || (!isEnterprise && OrderPermissions.canFollowUpShop())) {
                        WriteFollowActivity.start(
                            this,
                            orderId,
                            customerName,
                            isEnterprise,
                            false,
                            cstCurrentProgress,
                            cstLevel
                        )
                    }
                }
            }

            R.id.ivCall -> {
                // Enterprise records keep the phone under "linkPhone", personal ones under
                // "phone"; a missing value becomes an empty string.
                val phone = detailParams.getString(if (isEnterprise) "linkPhone" else "phone").orEmpty()
                // The brand is only passed on when the source check passes; otherwise the call
                // screen gets null.
                val brand = if (OrderPermissions.isSourceAllowed(detailParams)) {
                    detailParams.getString("orderBrand")
                } else null
                // A followUserId of exactly 1 opens the call as a sea customer; any other value
                // counts as an owned customer.
                val isSea = followUserId == 1
                // orderId is 0 until detailData arrives, so a tap before then does nothing.
                if (orderId > 0) {
                    CallFragment.Companion.startCallFragment(
                        supportFragmentManager,
                        orderId,
                        isEnterprise,
                        customerType = if (isSea) CustomerType.SEA else CustomerType.CUSTOMER,
                        phone = phone,
                        orderBrand = brand,
                        phoneCheckResult = detailParams.getInt("phoneCheckResult", -1)
                    )
                }
            }

            R.id.tv_addPhone -> {
                val id = orderId
                if (id > 0) {
                    val phone = detailParams.getString(if (isEnterprise) "linkPhone" else "phone").orEmpty()
                    // The type argument is 2 for enterprise and 1 for personal records.
                    CallFragment.Companion.showWithPhone(
                        supportFragmentManager,
                        if (isEnterprise) 2 else 1,
                        id,
                        phone,
                    )
                }
            }

            R.id.ivAttention -> {
                checkPermission {
                    // 关注
                    if (OrderPermissions.canAttention(isEnterprise)) {
                        // Sends the opposite of the current state: mode 0 sends 1 (follow), mode 1
                        // sends 0.
                        getViewModel().setAttentionUser(orderId, if (currentMode == 0) 1 else 0, isEnterprise)
                    }
                }
            }

            R.id.ivEdit -> {
                checkPermission {
                    // 编辑
                    if ((isEnterprise && OrderPermissions.canEditEnterpriseInto()) ||
                        (!isEnterprise && OrderPermissions.canEditIntoList())
                    ) {
                        // Opens the edit form for this income id; the last argument is false.
                        AddIncomeActivity.start(
                            this,
                            incomeId,
                            isEnterprise,
                            false,
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs action only when AccessChecker.checkAccess returns false and the process status is
     * editable; otherwise the tap is ignored without any message.
     */
    private fun checkPermission(action: () -> Unit) {
        if (AccessChecker.checkAccess(removedFlag, followUserId)) {
            return
        }
        if (!OrderPermissions.isOrderEditable(processStatus)) {
            return
        }
        action()
    }

    /**
     * These getters read detailData, which only bindDetail sets. Until feedbackMessage delivers
     * it, every one of them returns 0, including for setupTabs if mapResult arrives first.
     */
    private val orderId get() = if (isEnterprise) (detailData?.getInt("enterpriseOrderId") ?: 0) else (detailData?.getInt("flowOrderId") ?: 0)
    private val removedFlag get() = if (isEnterprise) (detailData?.getInt("customerRemoved") ?: 0) else (detailData?.getInt("delFlag") ?: 0)
    private val signId get() = if (isEnterprise) (detailData?.getInt("quoteEnterpriseSignId") ?: 0) else (detailData?.getInt("signId") ?: 0)
    private val processStatus get() = detailData?.getInt("processStatus") ?: 0
    private val followUserId get() = detailData?.getInt("followUserId") ?: 0

    /**
     * Titles and fragments are built side by side and must keep the same order and count. Example:
     * a personal record with signId 0 and cstSource 310 starts with 4 titles, drops "签约信息" to 3
     * and adds "申请资料" to get 4, matching 4 fragments: income, customer detail, records,
     * application data.
     */
    private fun setupTabs() {
        val titles =
            if (isEnterprise) mutableListOf("进件信息", "签约信息", "基本资料", "跟进记录", "联系人") else mutableListOf("进件信息", "签约信息", "基本资料", "跟进记录")
        val adapter = FragmentPagerAdapter(this).apply {
            clearFragments()
            addFragment(IncomeDetailFragment.newInstance(incomeId, isEnterprise))
            // Removing index 1 drops the sign title, so the titles stay aligned with the fragments
            // when no sign tab is added.
            if (signId == 0) titles.removeAt(1) else addFragment(SignTableFragment.newInstance(signId, isEnterprise))
            addFragment(CustomerDetailFragment.newInstance(orderId, isEnterprise, businessInfoCode))
            addFragment(CustomerRecordFragment.newInstance(orderId.toString(), isEnterprise, removedFlag, followUserId))
            if (isEnterprise) {
                addFragment(ContactListFragment.newInstance(orderId.toString(), removedFlag, followUserId))
            }
            // An extra application-data tab is added only for these source values, checked
            // separately for personal and enterprise records.
            if ((!isEnterprise && detailParams.getInt("cstSource") == 310) || (isEnterprise && detailParams.getInt("source") == 20)) {
                titles.add("申请资料")
                addFragment(com.zendelia.rxk.ui.main.work.customer.offline.CustomerDetailFragment.newInstance(orderId, isEnterprise))
            }

        }
        // The last argument is true when there are at most 4 tabs; enterprise records with both
        // optional tabs reach 6.
        TabIndicatorHelper.initNavigatorWithDefaults(this, binding.pager, binding.magicIndicator, titles, titles.size <= 4)
        ViewPagerHelper.bind(binding.magicIndicator, binding.pager)
        binding.pager.adapter = adapter
        // Because the adapter is new each time, every rebuild goes back to the first tab.
        binding.pager.currentItem = 0
    }

    private fun setupTopView() {
        binding.seventhTab.setText("进件详情")
        binding.apply {
            // Call and message buttons are hidden for enterprise records.
            tvCall.visibility = if (isEnterprise) View.GONE else View.VISIBLE
            tvMessage.visibility = if (isEnterprise) View.GONE else View.VISIBLE
            tvMore.visibility = View.GONE
        }

        (getViewById(R.id.customerTopView) as CustomerTopView).setOnLayoutChangeCallback {
            (getViewById(R.id.iv_bg) as AppCompatImageView).layoutParams.apply {
                // The background covers the top view, the top bar and the status bar; it is
                // recomputed on each layout change of the top view and set again so the new height
                // takes effect.
                height = (getViewById(R.id.customerTopView) as CustomerTopView).height +
                        (getViewById(R.id.cl_top) as ConstraintLayout).height + getStatusBarHeight()
            }.also {
                (getViewById(R.id.iv_bg) as AppCompatImageView).layoutParams = it
            }
        }
        (getViewById(R.id.customerTopView) as CustomerTopView).configure(isEnterprise)
        (getViewById(R.id.customerTopView) as CustomerTopView).setCustomerSummaryDetail(amountInput, serviceFeeInput, productChoose, progressChoose)
    }

    /**
     * Passes the view model and this activity to the header, which shows the fields of the current
     * detailParams.
     */
    private fun bindDetailData() {
        (getViewById(R.id.customerTopView) as CustomerTopView).bindCustomer(
            detailParams,
            getViewModel(),
            this,
            false,
        )

    }

    private fun bindDetail(detailInfo: HashMap<String, Any>) {
        // Must be stored first: orderId in the request below reads detailData.
        detailData = detailInfo

        // Amount and service fee go through getStringSafe; the product name falls back to "-".
        amountInput.setInfo(detailInfo.getStringSafe("intoMoney"))
        serviceFeeInput.setInfo(detailInfo.getStringSafe("serviceRate"))
        productChoose.setInfo(detailInfo.getString("productName", "-"))
        progressChoose.setInfo(
            when (detailInfo.getInt("intoState")) {
                100 -> "审核中"
                200 -> "已放款"
                300 -> "已通过"
                400 -> "未通过"
                else -> "-"
            }
        )
        getViewModel().requestDetail(isEnterprise, orderId, businessInfoCode)
    }

    /**
     * Maps view ids to views found before, so repeated lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // 只缓存找到的视图
    override fun getViewById(id: Int): View? {
        var view = viewCache[id]
        // Only found views are cached; an id that is not found is searched again on every call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * 获取当前布局的ID
     *
     * @return 当前布局的资源ID
     */
    override fun getLayoutId(): Int = R.layout.activity_income_details

    override fun needsEventBus(): Boolean = true

    /**
     * The view model is created from MessageParentVM, which supplies every LiveData observed
     * above.
     */
    override fun getViewModelClass(): Class<MessageParentVM> = MessageParentVM::class.java
}
