/*
 * Shows one customer's detail screen, for either an ordinary or an enterprise customer, chosen by
 * the intent extras that start() writes. Data arrives through MessageParentVM LiveData observers
 * registered in onViewModelReady: the loaded detail map is stored in customerInfoMap, and later
 * callbacks, click handlers and permission checks all read from that shared map. Loading the
 * detail fills the top view, the level and stage summary chips and processStatus, then builds the
 * tab pager once. Edits, transfers and follow writes go back through the view model and end by
 * posting a refresh event, which this screen also handles by reloading its own detail.
 */
package com.zendelia.rxk.ui.main.work.customer

import adapter.FragmentPagerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import app.util.dpToPx
import app.util.getBoolean
import app.util.getInt
import app.util.getLong
import app.util.getString
import app.util.getStringSafe
import app.util.orDefault
import app.util.orEmpty
import app.util.postDelayedWithLifecycle
import app.util.setTopMargin
import app.util.parseIntOrDefault
import app.util.toStringOrDefault
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityCustomerDetailsBinding
import com.zendelia.rxk.dialog.ChipsSelectDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.ContentTextBinder
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.OptionTextBinder
import com.zendelia.rxk.dialog.ProgressDialog
import com.zendelia.rxk.dialog.SeaSelectDialog
import com.customer.entity.AssistMenu
import com.customer.entity.PersonnelType
import com.customer.entity.ProgressItem
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TagCategory
import com.customer.entity.TransferProgressBean
import com.zendelia.rxk.table.summary.SummaryTableEngine
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.main.work.customer.contact.CustomerEditContactActivity
import com.zendelia.rxk.ui.main.work.customer.contact.EditContactActivity
import com.zendelia.rxk.ui.main.work.customer.offline.CustomerOfflineFragment
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.util.FieldEditPolicy
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.widget.CustomerSummaryView
import com.zendelia.rxk.widget.CustomerTopView
import com.zendelia.rxk.widget.dialog.CustomerMoreDialog
import com.customer.entity.BusinessConfig
import event.EventMessage
import app.data.FieldDefinition
import app.config.TableFieldConfig
import guide.GuidePopup
import net.lucode.hackware.magicindicator.ViewPagerHelper
import app.message.AccessChecker
import app.message.AppPrefs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList
import java.util.HashMap

class CustomerDetailsActivity : BaseVmActivity<MessageParentVM>(), FilterParamsProvider {

    private var summaryTableEngine: SummaryTableEngine? = null
    private var guidePopup: GuidePopup? = null

    companion object {
        /**
         * Skips launching when the activity on top already shows the same customer id and type;
         * any exception during that check counts as "not the same", so the screen still opens.
         */
        fun start(context: Context, customerId: Int, isEnterprise: Boolean = false, isFinish: Boolean = false) {
            // 当前页面已是同一客户的详情时不重复打开
            val isSameCustomer = try {
                (ActivityUtils.getTopActivity() as? CustomerDetailsActivity)?.matchesCustomer(customerId, isEnterprise) == true
            } catch (_: Exception) {
                false
            }
            if (isSameCustomer) return
            Intent(context, CustomerDetailsActivity::class.java).apply {
                putExtra("CUSTOMER_ID", customerId)
                putExtra("ENTERPRISE", isEnterprise)
                // isFinish clears activities above an existing instance and allows starting from a
                // non-activity context.
                if (isFinish) flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(this)
            }
        }
    }



    override fun initData() {
        super.initData()
        // These six view ids get this activity as their click listener, so each one is routed to
        // the matching branch in onClick.
        setClickListenerByIds(
            2131363448, 2131363632, 2131363408,
            2131363517, 2131363521, 2131363422
        )
    }

    /**
     * Each observer sends one view model stream to one callback; the detail map is cast to a
     * HashMap before onCustomerLoaded receives it.
     */
    @SuppressLint("MissingPermission")
    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.mapResult.observe(this) { onCustomerLoaded(it as HashMap<String, Any?>?) }
        viewModel.loadingFlag.observe(this, ::onCollectChanged)
        viewModel.moveToSeaResult.observe(this, ::onTransferSuccess)
        viewModel.callMarkResult.observe(this, ::onOperationSuccess)
        viewModel.callStatus.observe(this, ::onEditSuccess)
        viewModel.itemList.observe(this, ::onTagsLoaded)
        viewModel.feedbackStatus.observe(this, ::onEvaluateClick)
        viewModel.callLinkInfo.observe(this, ::onTransferProgress)
        viewModel.summaryFields.observe(this, ::onSummaryFieldsLoaded)
        viewModel.followRecordList.observe(this, ::onProgressItemsLoaded)
        viewModel.needFeedbackFlag.observe(this, ::onShowMoreMenu)
        viewModel.callRecordList.observe(this, ::onPermissionsLoaded)
    }

    override fun getViewModelClass(): Class<MessageParentVM> = MessageParentVM::class.java

    /**
     * With needsEventBus returning true, this screen's own handlerEventMessage also receives this
     * tag and reloads the detail through refreshTables, besides any other subscribers.
     */
    private fun postRefreshEvent() {
        EventBus.getDefault().post(EventMessage().also { it.tag = "REFERESH_CUSTOMER" })
    }

    /**
     * Only the field with code cstSource gets the edit policy, judged against the current customer
     * map; all other fields pass through unchanged.
     */
    private fun applySourceField(field: FieldDefinition) {
        if (field.fieldCode == "cstSource") FieldEditPolicy.applyEditPolicy(field, customerInfoMap)
    }

    private val levelSummaryView by lazy {
        // Inside apply, this is the summary view itself, so onLevelClick gets the chip as its
        // view, and the title follows the customer type.
        CustomerSummaryView(this).apply {
            setTitle(if (isEnterprise) "企业评级" else "客户等级")
            setOnClickListener { onLevelClick(if (isEnterprise) "企业评级" else "客户等级", this) }

        }
    }

    private val stageSummaryView by lazy {
        CustomerSummaryView(this).apply {
            setTitle("客户阶段")
            setOnClickListener { onStageClick(it) }
        }
    }

    /**
     * Ordinary and enterprise maps store the removal flag under different keys, so the key is
     * chosen per type on every read.
     */
    private val deleteFlag: Int
        get() = if (isEnterprise) getInt(customerInfoMap, "customerRemoved")
        else getInt(customerInfoMap, "delFlag")

    // ---- Views ----
    private val viewBinding by lazy {
        // The first access inflates the layout and installs it with setContentView as a side
        // effect, so whichever code first touches viewBinding also decides when the content view
        // is set.
        val inflated = ActivityCustomerDetailsBinding.inflate(layoutInflater)
        val binding = inflated as ActivityCustomerDetailsBinding
        setContentView(binding.root)
        if (inflated is ViewDataBinding) inflated.lifecycleOwner = this
        binding
    }

    // ---- Data ----
    private val customerId by lazy { intent.getIntExtra("CUSTOMER_ID", -1) }
    /**
     * Both extras are read lazily from the launching intent; a missing customer id gives -1, which
     * saveSelectedIds treats as "no customer".
     */
    private val isEnterprise by lazy { intent.getBooleanExtra("ENTERPRISE", false) }
    private val guideKey by lazy {
        // The enterprise and ordinary table codes are stored separately, so the guide-shown flag
        // and the page title column are tracked per customer type.
        if (isEnterprise) TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code
        else TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code
    }
    private val customerBigType = TableFieldConfig.PageType.CUSTOMER_INFO.code
    /**
     * Replaced as a whole on each successful load; until then it is empty, so every getter that
     * reads it falls back to its default.
     */
    private var customerInfoMap = HashMap<String, Any?>()
    private val progressList = ArrayList<SimpleChooseBean>()
    /**
     * The level options come from AccessChecker per type, while the stage options in progressList
     * are filled later by onProgressItemsLoaded.
     */
    private val progressItems by lazy { AccessChecker.getLevelOptions(isEnterprise) }
    private val pagerAdapter by lazy { FragmentPagerAdapter(this) }
    /**
     * Stays 0 until updateLevelInfo parses it from the loaded map; the edit and follow-up clicks
     * check it before doing anything.
     */
    private var processStatus = 0

    override fun isTransparentStatusBar(): Boolean = true

    // ---- Overrides ----
    override fun getLayoutId(): Int = R.layout.activity_customer_details

    /**
     * Hands out the live map itself, so readers see whatever the latest load stored.
     */
    override fun getFilterParams(): HashMap<String, Any?> = customerInfoMap

    override fun initView(view: View) {
        val toolbar = viewBinding.clTop
        // Touching clTop here is the first viewBinding access, so it also inflates and sets the
        // content view before the toolbar is pushed below the status bar.
        setTopMargin(toolbar, getStatusBarHeight())
        viewModel.loadCustomerContactConfig()
        refreshTables()
        setupTopView()
    }

    override fun needsEventBus(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data is ignored for every request code; otherwise the ids extra is
        // handed to saveSelectedIds.
        data ?: return
        saveSelectedIds(data.getStringExtra("ids"))
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch is keyed by a view id registered in initData.
            2131363408 -> callCustomer()
            2131363422 -> when {
                // Contact editing goes through checkPermission, so a denial shows a toast; the
                // edit and follow-up branches below just do nothing when denied.
                isEnterprise -> checkPermission(OrderPermissions.canEditEnterpriseContacts()) {
                    EditContactActivity.start(this, customerId, isClue = false)
                }
                else -> checkPermission(OrderPermissions.canEditCustomerContacts()) {
                    CustomerEditContactActivity.start(this, customerId, -1)
                }
            }
            2131363448 -> when {
                // Editing needs both the type-specific edit permission and an editable
                // processStatus; if either fails the click is silently dropped.
                isEnterprise -> if (OrderPermissions.canEditEnterpriseCustomer() && OrderPermissions.isStatusEditable(processStatus)) openCreateCustomer()
                else -> if (OrderPermissions.canEditCustomer() && OrderPermissions.isStatusEditable(processStatus)) openCreateCustomer()
            }
            2131363517 -> {
                val phoneKey = if (isEnterprise) "linkPhone" else "phone"
                val phone = getString(customerInfoMap, phoneKey).orEmpty()
                // Passes 2 for enterprise and 1 for ordinary customers, along with the phone
                // stored under the type's key, or an empty string if there is none.
                CallFragment.showWithPhone(supportFragmentManager, if (isEnterprise) 2 else 1, customerId, phone)
            }
            // The feedback config request is keyed by the customer's source code; its answer comes
            // back through onEvaluateClick.
            2131363521 -> viewModel.loadFeedbackConfig(getInt(customerInfoMap, "cstSource"))
            2131363632 -> when {
                isEnterprise -> if (OrderPermissions.canWriteEnterpriseFollow() && OrderPermissions.isStatusEditable(processStatus)) openWriteFollow()
                else -> if (OrderPermissions.canWriteCustomerFollow() && OrderPermissions.isStatusEditable(processStatus)) openWriteFollow()
            }
        }
    }

    /**
     * Runs on the main thread; the three refresh tags reload the detail, and DELETE_CUSTOMER
     * closes the screen, checked separately from the when.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        val tag = eventMessage.tag
        when (tag) {
            "REFERESH_CALL_TAG", "REFERESH_CUSTOMER", "REFERESH_CUSTOMER_TAG" -> refreshTables()
        }
        if (tag == "DELETE_CUSTOMER") finish()
    }

    private fun onStageClick(v: View) {
        // The stage chip opens only when the stage permission and the current processStatus both
        // allow it; otherwise the tap does nothing and shows no toast.
        val canStage = OrderPermissions.canEditCustomerProgress(isEnterprise)
        val canStatus = OrderPermissions.isStatusEditable(processStatus)
        if (canStage && canStatus) {
            ChipsSelectDialog<SimpleChooseBean>()
                .setTitle("客户阶段")
                .setOptions(progressList)
                .setAdapter(ContentTextBinder())
                .setOnSelectListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                    override fun onSelected(list: List<SimpleChooseBean>?) {
                        // Only the first selected chip is used, and its value is sent as
                        // cstCurrentProgress; an empty or null selection sends nothing.
                        val p = list?.firstOrNull()
                        if (p != null) updateCustomerInfo(HashMap<String, Any?>().apply { put("cstCurrentProgress", p.value) })
                    }

                })
                .show(supportFragmentManager)
        }
    }

    private fun onLevelClick(title: String, v: View) {
        val canLevel = if (isEnterprise) OrderPermissions.canEditEnterpriseCustomer() else OrderPermissions.canEditCustomer()
        val canStatus = OrderPermissions.isStatusEditable(processStatus)
        if (canLevel && canStatus) {
            ChipsSelectDialog<SimpleChooseBean>()
                .setTitle(title)
                .setOptions(progressItems)
                .setAdapter(ContentTextBinder())
                .setOnSelectListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                    override fun onSelected(list: List<SimpleChooseBean>?) {
                        val p = list?.firstOrNull()
                        // Mirrors the stage picker but draws from progressItems and writes
                        // cstLevel.
                        if (p != null) updateCustomerInfo(HashMap<String, Any?>().apply { put("cstLevel", p.value) })
                    }

                })
                .show(supportFragmentManager)
        }
    }

    private fun onTipClick(v: View) {
        // The guide is marked as seen for this customer type only while the popup is still
        // showing.
        if (guidePopup?.isShowing == true) UserSession.setCustomerGuideShown(getManagementCode())
    }

    private fun onMoreEditClick(builder: CustomerMoreDialog.Builder, v: View) {
        // Each option handler checks its own permission through checkPermission and closes the
        // dialog only after the action has run, so a denied option leaves the menu open.
        checkPermission(if (isEnterprise) OrderPermissions.canWriteEnterpriseFollow() else OrderPermissions.canWriteCustomerFollow()) {
            openWriteFollow()
            builder.dismissDialog()
        }
    }

    private fun onMoreTransferClick(builder: CustomerMoreDialog.Builder, v: View) {
        checkPermission(OrderPermissions.canTransfer(isEnterprise = isEnterprise)) {
            showProgressPicker()
            builder.dismissDialog()
        }
    }

    private fun onMoreDeleteClick(builder: CustomerMoreDialog.Builder, v: View) {
        checkPermission(OrderPermissions.canDelete(isEnterprise)) {
            // The id is passed as a string; the false argument is forwarded unchanged to
            // CustomerDeleteActivity.
            CustomerDeleteActivity.start(this, customerId.toString(), false, isEnterprise)
            builder.dismissDialog()
        }
    }

    private fun onMoreExportClick(builder: CustomerMoreDialog.Builder, v: View) {
        checkPermission(OrderPermissions.canAllocate(isEnterprise, false, true)) {
            val type = if (isEnterprise) PersonnelType.CUSTOMER_ENTERPRISE else PersonnelType.CUSTOMER_COMMON
            // Opens the personnel picker for this customer type; a chosen selection comes back
            // through onActivityResult as the ids extra.
            PersonnelActivity.start(this, 1, transferBusinessType = type)
            builder.dismissDialog()
        }
    }

    private fun onMoreTagClick(builder: CustomerMoreDialog.Builder, v: View) {
        checkPermission(OrderPermissions.canEditTags(isEnterprise = isEnterprise)) {
            CustomerTagEditActivity.start(this, isEnterprise, customerId.toString())
            builder.dismissDialog()
        }
    }

    private fun onMoreCommonClick(builder: CustomerMoreDialog.Builder, v: View) {
        checkPermission(OrderPermissions.canSetAssist(isEnterprise)) {
            AddAssistActivity.start(this, customerId.toString(), isEnterprise)
            builder.dismissDialog()
        }
    }

    private fun onMoreRenameClick(builder: CustomerMoreDialog.Builder, v: View) {
        // The move-to-sea permission guards the sea picker opened by showRenameDialog.
        checkPermission(if (isEnterprise) OrderPermissions.canMoveEnterpriseToSea() else OrderPermissions.canMoveCustomerToSea()) {
            showRenameDialog()
            builder.dismissDialog()
        }
    }

    private fun onMoreResetClick(builder: CustomerMoreDialog.Builder, v: View) {
        checkPermission(OrderPermissions.canEvaluate(true)) {
            // Only queries; whether the evaluation screen opens depends on the answer delivered to
            // onEvaluateClick.
            viewModel.queryFeedback(customerId.toString())
            builder.dismissDialog()
        }
    }

    // 状态允许且非协作客户并有权限时执行操作，否则按需提示
    private fun checkPermission(hasPermission: Boolean, showToast: Boolean = true, action: () -> Unit) {
        // The order of checks matters: the process status check runs first and may stop the
        // action, then assist customers are refused even when the permission flag is true, and
        // only with showToast set does a refusal produce the no-permission toast.
        val isAssist = getBoolean(customerInfoMap, "assist")
        val status = getInt(customerInfoMap, "processStatus")
        if (!OrderPermissions.checkProcessStatus(status, showToast)) return
        if (!isAssist && hasPermission) {
            action()
            return
        }
        if (showToast) ToastUtils.showShort("暂无权限，请联系管理员开通权限")
    }

    // ---- LiveData callbacks ----

    private fun onCustomerLoaded(map: HashMap<String, Any?>?) {
        // A null detail closes the screen after 1000 ms, so a toast from the failed load still has
        // time to show.
        if (map == null) {
            Handler(Looper.getMainLooper()).postDelayed({ finish() }, 1000)
            return
        }
        customerInfoMap = map
        viewModel.loadPageTitleColumn(getManagementCode())
        // An assist customer followed by someone else does not get tabs built here; setupTabs is
        // then left to onPermissionsLoaded, which uses per-menu assist permissions instead of role
        // permissions.
        val isOwnFollow = getLong(customerInfoMap, "followUserId") == UserSession.getUserId()
        if (getBoolean(customerInfoMap, "assist") && !isOwnFollow) {
            viewModel.loadFlowRecords(isEnterprise, customerId)
        } else {
            setupTabs(
                map,
                OrderPermissions.canViewDetail(isEnterprise, false),
                OrderPermissions.canViewFollowRecord(isEnterprise, false),
                OrderPermissions.canViewCallRecord(),
                OrderPermissions.canViewContactList(isEnterprise, false)
            )
        }
        // Runs on every load, so the stage chip catches up if the stage options arrived first;
        // otherwise onProgressItemsLoaded refreshes it later.
        updateStageInfo()
        updateLevelInfo(map)
    }

    private fun onCollectChanged(success: Boolean) {
        if (success) {
            // The map still holds the state from before the toggle, so attentionUser 0 means the
            // customer has just been collected and the star turns on; the refresh that follows
            // reloads the map.
            if (getInt(customerInfoMap, "attentionUser") == 0) {
                findViewById<CustomerTopView>(R.id.customerTopView).setCollectStatus(true)
            } else {
                findViewById<CustomerTopView>(R.id.customerTopView).setCollectStatus(false)
            }
            postRefreshEvent()
        }
    }

    private fun onShowMoreMenu(needsVisit: Boolean?) {
        showMoreMenu(needsVisit == true)
    }

    /**
     * A transfer to the sea ends this screen, since the customer no longer belongs in the current
     * list.
     */
    private fun onTransferSuccess(result: Any?) {
        ToastUtils.showShort("移入公海完成")
        postRefreshEvent()
        finish()
    }

    private fun onOperationSuccess(result: Pair<*, *>) {
        postRefreshEvent()
        ToastUtils.showShort("操作成功")
    }

    private fun onEditSuccess(result: Any?) {
        ToastUtils.showShort("修改成功")
        postRefreshEvent()
    }

    private fun onTagsLoaded(data: List<TagCategory>) {
        // The tag string from the detail map is resolved against the loaded tag categories inside
        // the top view.
        val tags = getString(customerInfoMap, "tags")
        findViewById<CustomerTopView>(R.id.customerTopView).setTag(tags, data)
        // Waits 100 ms, bound to the lifecycle, so the summary view has been laid out before its
        // visibility is checked and the popup is anchored 8 dp from it.
        findViewById<CustomerTopView>(R.id.customerTopView).postDelayedWithLifecycle(100) {
            val topView = findViewById<CustomerTopView>(R.id.customerTopView)
            val mView = topView.getSummaryDetailView()
            // The guide shows at most once per customer type, because onTipClick stores the shown
            // flag under the same management code.
            if (!UserSession.isCustomerGuideShown(getManagementCode()) && mView != null && mView.visibility == View.VISIBLE) {
                val popup = GuidePopup(this)
                guidePopup = popup
                popup.attach(mView, dpToPx(8), createTipView())?.show()
            }
        }
    }

    private fun onTransferProgress(result: TransferProgressBean) {
        val progress = result.progress
        // A non-null progress means the transfer is still running; null means it has finished, and
        // the dialog switches to the failure message or the default text.
        if (progress != null) {
            ProgressDialog.showProgress(supportFragmentManager, progress, "正在移交")
        } else {
            val message = result.failedMsg.orDefault("分配完成")
            ProgressDialog.showResult(supportFragmentManager, message)
            // Only a successful transfer reloads the customer and also asks follow-record lists to
            // refresh.
            if (result.success) {
                postRefreshEvent()
                EventBus.getDefault().post(EventMessage().also { it.tag = "REFERESH_FOLLOW_RECORDS" })
            }
        }
    }

    private fun onSummaryFieldsLoaded(fields: List<FieldDefinition>) {
        val summaryDetailView = viewBinding.customerTopView.getSummaryDetailView()
        if (summaryDetailView != null) {
            // 只显示前2个字段（排除阶段和等级）
            val filteredFields = fields.filter { it.fieldCode != "cstCurrentProgress" && it.fieldCode != "cstLevel" }
            val displayFields = filteredFields.take(2)
            displayFields.forEach { applySourceField(it) }
            summaryTableEngine = SummaryTableEngine.create(
                container = summaryDetailView,
                fields = displayFields,
                clickableCallback = { if (isEnterprise) OrderPermissions.canEditEnterpriseCustomer() else OrderPermissions.canEditCustomer() },
                viewModel = viewModel,
                lifecycleOwner = this,
                submitCallback = ::updateCustomerInfo
            )
            // Each chip is inserted at index 0 in turn, so stage ends up first and level second,
            // each with equal weight; if the chips already have a parent from an earlier delivery,
            // addView throws and the catch drops that exception.
            listOf(levelSummaryView, stageSummaryView).forEach { view ->
                try {
                    summaryDetailView.addView(view, 0, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        weight = 1f; gravity = Gravity.CENTER
                    })
                } catch (_: Exception) {}
            }
        }
        // Runs even when the container is null, using the engine from an earlier call if one
        // exists, so the shown fields pick up the latest customer values.
        summaryTableEngine?.loadHistoryData(customerInfoMap)

    }

    /**
     * A null list keeps the previous stage options; otherwise they are rebuilt from each item's
     * value and name.
     */
    private fun onProgressItemsLoaded(items: ArrayList<ProgressItem>?) {
        if (items != null) {
            progressList.clear()
            items.forEach { progressList.add(SimpleChooseBean(it.value, it.name)) }
        }
        updateStageInfo()
    }

    private fun onPermissionsLoaded(data: List<Any>?) {
        // Every element is cast to AssistMenu; the info, trends and call-record tabs each need
        // their own perm code.
        val hasInfo = data?.any { (it as AssistMenu).perm == "CUSTOMER_INFO" } == true
        val hasTrack = data?.any { (it as AssistMenu).perm == "CUSTOMER_TRENDS" } == true
        val hasRecord = data?.any { (it as AssistMenu).perm == "CALL_RECORD" } == true
        // The contacts tab needs the LINK_USER entry only for enterprise customers; ordinary
        // customers always get it.
        val hasContact = if (isEnterprise) data?.any { (it as AssistMenu).perm == "LINK_USER" } == true else true
        setupTabs(customerInfoMap, hasInfo, hasTrack, hasRecord, hasContact)
    }

    private fun onEvaluateClick(result: Pair<Boolean, Boolean>) {
        // first false does nothing; first true with second false reports that an evaluation
        // already exists; only both true opens the evaluation screen.
        if (!result.first) return
        if (result.first && !result.second) { ToastUtils.showShort("已进行评价，不能重复发起"); return }
        val customerName = getStringSafe(customerInfoMap, "realName", "")
        val sourceCode = getInt(customerInfoMap, "cstSource")
        // The source name is looked up by code among the configured sources, with "-" when none
        // matches.
        val sourceName = OrderPermissions.getSources().firstOrNull { it.sourceCode == sourceCode }?.sourceName.orDefault("-")
        val phone = customerInfoMap["phone"].toStringOrDefault()
        CustomerEvaluateActivity.start(this, customerId.toString(), customerName, phone, sourceName)
    }

    // ---- Private methods ----

    private fun createTipView(): View {
        // Inflated without a parent because the guide popup hosts it; its confirm button records
        // the guide as shown.
        val view = LayoutInflater.from(this).inflate(R.layout.tips_customer_list_top_show, null)
        view.findViewById<View>(R.id.tv_know).setOnClickListener {
            onTipClick(it)
        }
        return view
    }

    private fun showMoreMenu(needsVisit: Boolean) {
        val dialog = CustomerMoreDialog.Builder(this)
        dialog.setOptionC { v -> onMoreEditClick(dialog, v) }
        dialog.setOptionD { v -> onMoreTransferClick(dialog, v) }
        dialog.setOptionF { v -> onMoreDeleteClick(dialog, v) }
        dialog.setOptionB { v -> onMoreExportClick(dialog, v) }
        dialog.setOptionA { v -> onMoreTagClick(dialog, v) }
        dialog.setOptionE { v -> onMoreCommonClick(dialog, v) }
        dialog.setOptionH { v -> onMoreRenameClick(dialog, v) }
        val createType = getInt(customerInfoMap, "createType")
        // The option guarded by G appears only for ordinary customers whose createType is non-zero
        // and when the query reported a visit is needed.
        if (!isEnterprise && createType != 0 && needsVisit) dialog.setOptionG { v -> onMoreResetClick(dialog, v) }
        dialog.showDialog()
    }

    private fun showProgressPicker() {
        val picker = OptionSelectDialog<SimpleChooseBean>()
        // The options come from AppPrefs, and only the first selected item's value is sent to
        // updateCallMark for this customer.
        picker.setData(AppPrefs.getContactList())
        picker.setBinder(OptionTextBinder())
        picker.setOnSelectedListener(object : OnOptionSelectedListener<SimpleChooseBean> {
            override fun onSelected(list: List<SimpleChooseBean>?) {
                val item = list?.firstOrNull()
                if (item != null) viewModel.updateCallMark(customerId, item.value, isEnterprise, false)
            }
        })
        picker.show(supportFragmentManager)
    }

    private fun showRenameDialog() {
        // The name key depends on the type; a missing name shows as the fallback text in the
        // confirmation.
        val customerName = if (isEnterprise) getString(customerInfoMap, "name") else getString(customerInfoMap, "realName")
        SeaSelectDialog.newInstance(isEnterprise)
            .setOnSeaSelected { sea ->
                if (sea != null) {
                    ConfirmDialog()
                        .setTitle("操作确认")
                        .setContent("是否将" + customerName.orDefault("此客户") + "移入" + sea.content + "？")
                        .setConfirmButton("确定") {
                            viewModel.transferFollowRecords(sea.value, customerId.toString(), isEnterprise, false)
                        }
                        .show(supportFragmentManager)
                }
            }
            .show(supportFragmentManager)
    }

    private fun callCustomer() {
        // callMark is sent only when the process status check passes quietly, and is null
        // otherwise; orderBrand is included only when the map says the customer has one.
        val callMark = if (OrderPermissions.checkProcessStatus(processStatus, false)) getInt(customerInfoMap, "callMark", 0) else null
        val phoneKey = if (isEnterprise) "linkPhone" else "phone"
        val phone = getString(customerInfoMap, phoneKey).orEmpty()
        val orderBrand = if (OrderPermissions.hasOrderBrand(customerInfoMap)) getString(customerInfoMap, "orderBrand") else null
        CallFragment.startCallFragment(
            supportFragmentManager, customerId, isEnterprise, CustomerType.CUSTOMER,
            phone = phone,
            callMark = callMark,
            orderBrand = orderBrand,
            phoneCheckResult = getInt(customerInfoMap, "phoneCheckResult", -1),
            callback = { postRefreshEvent() }
        )
    }

    private fun openWriteFollow() {
        val customerName = if (isEnterprise) getStringSafe(customerInfoMap, "name", "-") else getStringSafe(customerInfoMap, "realName", "-")
        // Missing stage or level values go to the follow-up screen as -1.
        val currentProgress = getInt(customerInfoMap, "cstCurrentProgress", -1)
        val cstLevel = getInt(customerInfoMap, "cstLevel", -1)
        WriteFollowActivity.start(this, customerId, customerName, isEnterprise, false, currentProgress, cstLevel)
    }

    private fun openCreateCustomer() {
        val intent = Intent(this, CustomerCreateActivity::class.java).apply {
            // Uses the same extra keys as start(), with ADD_OR_EDIT false.
            putExtra("CUSTOMER_ID", customerId)
            putExtra("ENTERPRISE", isEnterprise)
            putExtra("ADD_OR_EDIT", false)
        }
        startActivity(intent)
    }

    private fun updateCustomerInfo(map: HashMap<String, Any?>) {
        // The server id is read from the loaded map, not from customerId, so updates sent before
        // the first load carry the getter's default id.
        viewModel.updateCustomer(isEnterprise, getString(customerInfoMap, "id"), map as HashMap<String, Any>)
    }

    private fun saveSelectedIds(ids: String?) {
        // Ignored when no customer id was passed or nothing was selected; enterprise selections go
        // to assignBelongUsers and ordinary ones to deleteCustomers with the ids as the last
        // argument.
        if (customerId == -1 || ids.isNullOrEmpty()) return
        if (isEnterprise) viewModel.assignBelongUsers(customerId.toString(), ids)
        else viewModel.deleteCustomers(customerId.toString(), null, ids)
    }

    private fun setupTopView() {
        val binding = viewBinding
        // The call and message actions are shown only for ordinary customers.
        binding.tvCall.visibility = if (!isEnterprise) View.VISIBLE else View.GONE
        binding.tvMessage.visibility = if (!isEnterprise) View.VISIBLE else View.GONE
        binding.tvMore.visibility = View.VISIBLE
        binding.tvTitle.text = if (isEnterprise) "企业客户详情" else "普通客户详情"

        viewBinding.customerTopView.setOnLayoutChangeCallback {
            val ivBg = findViewById<AppCompatImageView>(R.id.iv_bg)
            val lp = ivBg.layoutParams
            // The background spans top view, toolbar and status bar; for example 600 + 56 + 24
            // gives a height of 680 px, and it is recomputed on each layout change of the top
            // view.
            lp.height = viewBinding.customerTopView.height +
                    findViewById<ConstraintLayout>(R.id.cl_top).height +
                    getStatusBarHeight()
            ivBg.layoutParams = lp
        }

        viewBinding.customerTopView.configure(isEnterprise, true, { newStatus ->
            if (OrderPermissions.canCollect(isEnterprise)) {
                // The callback gets the current status and sends its opposite: 1 becomes 0 and 0
                // becomes 1, but only when collecting is permitted; onCollectChanged reacts to the
                // result.
                viewModel.setAttentionUser(customerId, 1 - newStatus, isEnterprise)
            }
        }, showAlt = true)

        viewModel.getCustomerProgressConfig(isEnterprise)
    }

    private fun updateLevelInfo(map: HashMap<String, Any?>) {
        // Shows the label of the level option whose value matches cstLevel, or "-" when no option
        // matches or the level is missing.
        progressItems.firstOrNull { it.value == getInt(map, "cstLevel", -1) }?.content.orDefault("-").let {
            levelSummaryView.setInfo(it)
        }
        findViewById<CustomerTopView>(R.id.customerTopView).bindCustomer(map, viewModel, this, true, false)
        // Goes through a string so either a number or a numeric string in the map parses into
        // processStatus.
        processStatus = map["processStatus"].toStringOrDefault().parseIntOrDefault()
        viewModel.updatePcEvoke(isEnterprise)
        if (isEnterprise) {
            // Passes showToast false, so the contacts entry just stays in its layout state when
            // access is denied; this code only ever makes it visible.
            checkPermission(OrderPermissions.canViewEnterpriseContacts(false), false) {
                viewBinding.tvContact.visibility = View.VISIBLE
            }
        } else {
            checkPermission(OrderPermissions.canViewCustomerContacts(false), false) {
                viewBinding.tvContact.visibility = View.VISIBLE
            }
        }
    }

    private fun refreshTables() {
        if (isEnterprise) {
            // Enterprise and ordinary customers load their detail through different view model
            // calls, both keyed by the customer info page code.
            viewModel.loadEnterpriseCustomerDetail(customerId, customerBigType, false, false, false)
        } else {
            viewModel.requestDesensitizedDetail(customerId.toString(), customerBigType, false, false, false)
        }
    }

    fun matchesCustomer(id: Int, enterprise: Boolean): Boolean {
        return id == customerId && enterprise == isEnterprise
    }

    private fun getManagementCode(): Int = guideKey

    private fun getFollowUserId(): Int = getInt(customerInfoMap, "followUserId")

    private fun updateStageInfo() {
        // Leaves the chip unchanged when no stage option matches yet, such as when the options
        // have not arrived.
        progressList.firstOrNull { it.value == getInt(customerInfoMap, "cstCurrentProgress", -1) }?.content?.let {
            stageSummaryView.setInfo(it)
        }
    }

    private fun setupTabs(map: HashMap<String, Any?>, isInfoEnabled: Boolean, isTrackEnabled: Boolean, isCallEnabled: Boolean, isContactEnabled: Boolean) {
        // Once an adapter is attached, later calls only notify it, so the tab set built on the
        // first call stays fixed even if the permission flags passed in change.
        if (viewBinding.viewPager.adapter != null) {
            pagerAdapter.notifyDataSetChanged()
            return
        }
        // Titles are added in step with fragments so tab index and page index stay aligned.
        val permMap = ArrayList<String>()
        pagerAdapter.clear()
        supportFragmentManager.fragments.clear()
        // 基本信息
        if (isInfoEnabled) {
            permMap.add("基本信息")
            pagerAdapter.add(CustomerDetailFragment.newInstance(customerId, isEnterprise, customerBigType))
        }
        // 跟进记录
        if (isTrackEnabled) {
            permMap.add("跟进记录")
            val trackFragment = CustomerRecordFragment.newInstance(customerId.toString(), isEnterprise, deleteFlag, getFollowUserId())
            pagerAdapter.add(trackFragment)
        }
        // 通话记录
        permMap.add("通话记录")
        // The call-records title is always added; isCallEnabled only chooses which of the two
        // fragments fills that page.
        val customerName = if (isEnterprise) null else getStringSafe(map, "realName", "-")
        if (isCallEnabled) {
            pagerAdapter.add(CustomerCallRecordFragment.newInstance(customerId.toString(), isEnterprise, customerName))
        } else {
            pagerAdapter.add(CustomerListFragment2.newInstance(customerId.toString(), isEnterprise, customerName))
        }
        // 联系人
        if (isContactEnabled) {
            permMap.add("联系人")
            if (isEnterprise) {
                pagerAdapter.add(ContactListFragment.newInstance(customerId.toString(), deleteFlag, getFollowUserId()))
            } else {
                pagerAdapter.add(CustomerContactFragment.newInstance(customerId.toString(), deleteFlag, getFollowUserId()))
            }
        }
        var hasImport = true
        // For these two source values, two extra tabs are appended and hasImport is set to false,
        // which is passed on to TabIndicatorHelper.
        if ((!isEnterprise && toStringOrDefault(map["cstSource"], "0") == "310")
            || (isEnterprise && toStringOrDefault(map["source"], "0") == "20")) {
            permMap.add("申请资料")
            permMap.add("声明")
            pagerAdapter.add(com.zendelia.rxk.ui.main.work.customer.offline.CustomerDetailFragment.newInstance(customerId, isEnterprise))
            pagerAdapter.add(CustomerOfflineFragment.newInstance(customerId, isEnterprise))
            hasImport = false
        }
        // 更新布局行为
        val lp = viewBinding.customerTopView.layoutParams
        val barLayoutParams = if (lp is AppBarLayout.LayoutParams) lp else null
        // An empty title list hides the pager, shows the empty scroll view and turns off top view
        // scrolling; otherwise the top view scrolls away and collapses on reverse scroll.
        if (permMap.isEmpty()) {
            viewBinding.viewPager.visibility = View.GONE
            viewBinding.emptyNestedScrollView.visibility = View.VISIBLE
            barLayoutParams?.scrollFlags = 0
        } else {
            viewBinding.viewPager.visibility = View.VISIBLE
            viewBinding.emptyNestedScrollView.visibility = View.GONE
            barLayoutParams?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED
        }
        // Layout params are reassigned so the changed scroll flags are applied to the view.
        if (barLayoutParams != null) viewBinding.customerTopView.layoutParams = barLayoutParams
        TabIndicatorHelper.bindTabs(this, viewBinding.viewPager, viewBinding.magicIndicator, permMap, hasImport)
        ViewPagerHelper.bind(viewBinding.magicIndicator, viewBinding.viewPager)
        // The adapter is set last, after the indicator is bound, and its presence is what makes
        // the next call take the notify-only path.
        viewBinding.viewPager.adapter = pagerAdapter
        viewBinding.viewPager.currentItem = 0
    }
}
