/*
 * Shows one door-visit appointment, for the standard or enterprise variant chosen by an intent
 * flag, with a customer summary card on top and a tabbed pager below. restartInit asks the view
 * model for the appointment; detailResult feeds onCreateInit, which builds the pager and requests
 * the customer, and mapResult then feeds bindCustomerInfo. Appointment actions (mark visited or
 * not visited, change people or time, edit, delete) go through permission checks and
 * guardOperation before calling the view model. Delete and update results are posted as EventBus
 * messages, which this activity also receives, so it closes or reloads. appointmentDetail,
 * customerInfo, pendingAppointment and memberList are the state shared between these steps.
 */
package com.zendelia.rxk.ui.main.work.appointment

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import adapter.FragmentPagerAdapter
import app.message.AccessChecker
import app.message.AppPrefs
import app.config.TableFieldConfig
import event.EventMessage
import app.util.getInt
import app.util.getLong
import app.util.getString
import app.util.getStringSafe
import app.util.orDefault
import app.util.orEmpty
import app.util.setOnClickDebounced
import app.util.setTopMargin
import app.util.parseIntOrDefault
import net.lucode.hackware.magicindicator.ViewPagerHelper
import app.data.Employee
import app.data.FieldDefinition
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.AppointmentOperationDialog
import com.zendelia.rxk.dialog.DatePickerDialog
import com.zendelia.rxk.dialog.DepartmentUserDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailFragment
import com.zendelia.rxk.ui.main.work.customer.CustomerRecordFragment
import com.zendelia.rxk.ui.main.work.customer.ContactListFragment
import com.zendelia.rxk.ui.main.work.customer.FilterParamsProvider
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.FieldValueLookup
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.TabIndicatorHelper
import com.zendelia.rxk.widget.CustomerSummaryChooseView
import com.zendelia.rxk.widget.CustomerSummaryInputView
import com.zendelia.rxk.widget.CustomerSummaryLevelView
import com.zendelia.rxk.widget.CustomerTopView
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppointmentDetailActivity : BaseVmActivity<AppointmentViewModel>(), FilterParamsProvider {
    /**
     * All six summary widgets are lazy and are created on first use, but initView places only
     * four: loanPurposeView and productIntentView for enterprise, customerStatusView and
     * customerLevelView otherwise. bindCustomerInfo still fills all six.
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
    private val customerStatusView by lazy {
        CustomerSummaryChooseView(this).apply {
            setTitle("客户状态")
        }
    }
    private val customerLevelView by lazy {
        CustomerSummaryLevelView(this).apply {
            setTitle("客户等级")
        }
    }
    //企业版
    private val loanPurposeView by lazy {
        CustomerSummaryChooseView(this).apply {
            setTitle("贷款用途")
        }
    }
    private val productIntentView by lazy {
        CustomerSummaryChooseView(this).apply {
            setTitle("意向产品")
        }
    }

    companion object {
        /**
         * appointmentId may be null here. It is read back with getLongExtra and a default of -1,
         * so a null or missing id becomes -1.
         */
        fun start(context: Context, enterprise: Boolean, appointmentId: Long?, customerId: Int) {
            val intent = Intent(context, AppointmentDetailActivity::class.java).apply {
                putExtra("appointmentId", appointmentId)
                putExtra("customerId", customerId)
                putExtra("ENTERPRISE", enterprise)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Set from the selected appointment's "id" in showOperationMenu and used by showMemberPicker
     * when saving people. It is separate from appointmentIdVal, which comes from the intent.
     */
    private var appointmentId = 0L
    /**
     * The last appointment map from detailResult. It stays null until the first load, and
     * guardOperation does nothing while it is null.
     */
    private var appointmentDetail: HashMap<String, Any>? = null
    private var customerInfo: HashMap<String, Any>? = null
    /**
     * The appointment whose operation menu was opened last. The aloneColumnResult observer only
     * acts while this is non-null and clears it after showing the picker.
     */
    private var pendingAppointment: HashMap<String, Any>? = null
    /**
     * A cached member definition. Once loaded, CHANGE_USER opens the picker right away without a
     * new request.
     */
    private var memberList: FieldDefinition? = null

    private val appointmentIdVal: Long by lazy { intent.getLongExtra("appointmentId", -1) }
    private val customerId: Int by lazy { intent.getIntExtra("customerId", -1) }

    /**
     * Picks the table type sent to aloneColumnInfo when the member list is loaded, so it depends
     * on isEnterprise.
     */
    private val makeAppointmentType: Int by lazy { if (isEnterprise) TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.code else TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR.code }

    //判断是否是企业版
    private val isEnterprise: Boolean by lazy { intent.getBooleanExtra("ENTERPRISE", false) }


    override fun getLayoutId(): Int = R.layout.activity_appointment_detail

    override fun isTransparentStatusBar(): Boolean = true

    override fun needsEventBus(): Boolean = true

    override fun getViewModelClass(): Class<AppointmentViewModel> {
        return AppointmentViewModel::class.java
    }

    override fun initData() {
        super.initData()
        setClickListenerByIds(R.id.iv_operation, R.id.tv_call, R.id.tv_schedule_from_appointment)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        //客户信息回调
        getViewModel().mapResult.observe(this) {
            if (it == null) {
                Handler(Looper.getMainLooper()).postDelayed({
                    finish()
                }, 1000)
                return@observe
            }
            @Suppress("UNCHECKED_CAST")
            bindCustomerInfo(it as HashMap<String, Any>)
        }
        // 预约详情回调
        getViewModel().detailResult.observe(this) { detail ->
            onCreateInit(detail)
        }
        // Tags are read from customerInfo at the moment itemList arrives, so they are null if the
        // customer has not been bound yet.
        getViewModel().itemList.observe(this) {
            findViewById<CustomerTopView>(R.id.customerTopView).setTag(customerInfo?.getString("tags"), it)
        }
        // On success the cached attentionUser flips with 1 - flag, so 1 becomes 0 and 0 becomes 1.
        // The star is redrawn from the cache even when the call failed.
        getViewModel().attentionResult.observe(this) {
            if (it == true) {
                customerInfo?.let { info ->
                    val flag = info.getInt("attentionUser")
                    info["attentionUser"] = 1 - flag
                }
            }
            findViewById<CustomerTopView>(R.id.customerTopView).setCollectStatus(customerInfo?.getInt("attentionUser") == 1)
        }
        // 删除预约回调
        getViewModel().deleteResult.observe(this) {
            postEvent("APPOINTMENT_DELETE")
        }
        // 编辑预约回调
        getViewModel().userResult.observe(this) {
            postEvent("APPOINTMENT_UPDATE")
        }
        // Only answers a request made while an operation menu was open. Results that arrive with
        // no pending appointment are dropped and not cached.
        getViewModel().aloneColumnResult.observe(this) {
            //成员列表 成员接口回调
            if (pendingAppointment == null) return@observe
            memberList = it
            showMemberPicker()
            pendingAppointment = null
        }


    }

    /**
     * Runs on the main thread. The activity receives its own APPOINTMENT_DELETE and
     * APPOINTMENT_UPDATE posts, so a delete closes it and an update reloads the appointment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.type) {
            "REFERESH_CALL_TAG" -> {
                restartInit()
            }

            "APPOINTMENT_DELETE" -> {
                finish()
            }
            "APPOINTMENT_UPDATE" -> {
                restartInit()
            }
        }
    }

    override fun initView(contentView: View) {
        // Pushes the top bar below the status bar, since the activity asks for a transparent
        // status bar.
        findViewById<ConstraintLayout>(R.id.cl_top).setTopMargin(getStatusBarHeight())
        restartInit()
        findViewById<AppCompatTextView>(R.id.tv_edit).setOnClickDebounced {
            // checkAccess returning true means the action is blocked. The same check guards the
            // collect, visit and not-visited actions.
            if (AccessChecker.checkAccess(getDelFlag(), getFollowUserId())) return@setOnClickDebounced
            //没有编辑入口
            if (if (isEnterprise) !OrderPermissions.canEditVisitEnterprise(true) else !OrderPermissions.canEditVisitList(true)) return@setOnClickDebounced
            guardOperation(appointmentDetail) {
                CreateAppointmentActivity.start(this, isEnterprise, getAppointmentId())
            }
        }

        // The background image is resized on every layout change of the top card so it covers the
        // status bar, the top bar and the card. For example, 60 + 120 + 600 px gives a height of
        // 780 px.
        findViewById<CustomerTopView>(R.id.customerTopView).setOnLayoutChangeCallback {
            findViewById<AppCompatImageView>(R.id.iv_bg).run {
                val params = layoutParams
                params.height = this@AppointmentDetailActivity.findViewById<CustomerTopView>(R.id.customerTopView).height + this@AppointmentDetailActivity.findViewById<ConstraintLayout>(R.id.cl_top).height + getStatusBarHeight()
                layoutParams = params
            }
        }
        //初始化客户信息卡的顶部信息
        findViewById<CustomerTopView>(R.id.customerTopView).configure(
            linkMode = isEnterprise, showCollect = true,
            onCollectClick = { currentAttention ->
                if (AccessChecker.checkAccess(getDelFlag(), getFollowUserId())) return@configure
                guardOperation(appointmentDetail) {
                    // 收藏权限判断
                    if (OrderPermissions.canAttention(isEnterprise)) {
                        toggleAttention(currentAttention)
                    }
                }
            }
        )
        //初始化客户信息卡的贷款信息
        findViewById<CustomerTopView>(R.id.customerTopView).setCustomerSummaryDetail(
            loanAmountView,
            loanTermView,
            if (isEnterprise) loanPurposeView else customerStatusView,
            if (isEnterprise) productIntentView else customerLevelView,
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            //操作菜单
            R.id.iv_operation -> {
                // Shows a no-permission toast when the edit action list is empty. Before the
                // appointment has loaded, a tap does nothing.
                if (getOperations(true).isEmpty()) {
                    ToastUtils.showShort("暂无权限")
                    return
                }
                appointmentDetail?.let { appointment ->
                    showOperationMenu(appointment)
                }
            }
            //选择上门时间并标记已上门
            R.id.tv_schedule_from_appointment -> {
                if (AccessChecker.checkAccess(getDelFlag(), getFollowUserId())) return
                // This reads processStatus from customerInfo and defaults to 0 before the customer
                // is loaded. guardOperation reads the same key from the appointment map.
                val status = customerInfo?.getInt("processStatus") ?: 0
                val editable = OrderPermissions.isOrderEditable(status)
                val hasPermission = if (isEnterprise) OrderPermissions.canPointVisit(true) else OrderPermissions.canPointVisitList(
                    true
                )
                if (!(editable && hasPermission)) return
                // The picker starts at the current visitTime, parsed from an empty string if no
                // appointment is loaded yet. The chosen time is sent with status 50.
                showTimePickerFor(
                    title = "选择上门时间",
                    selectedTime = DateUtils.parseDate(
                        (appointmentDetail?.getString("visitTime")).orEmpty(),
                        DateUtils.dateTimePattern,
                    ).time,
                    includeMinutes = false
                ) { date ->
                    requestAppointmentList(
                        id = getAppointmentId(),
                        status = 50,
                        visitTime = date,
                    )
                }
            }
            //标记未上门
            R.id.tv_call -> {
                if (AccessChecker.checkAccess(getDelFlag(), getFollowUserId())) return
                val status = customerInfo?.getInt("processStatus") ?: 0
                val editable = OrderPermissions.isOrderEditable(status)
                val hasPermission = if (isEnterprise) OrderPermissions.canPointVisit(true) else OrderPermissions.canPointVisitList(
                    true
                )
                if (!(editable && hasPermission)) return
                // Sends only status 100. The null arguments add no keys to the request.
                requestAppointmentList(getAppointmentId(), 100, null, null, null)
            }
        }
    }

    /**
     * 获取所有操作
     *
     * @param isEdit 编辑
     * @return 去掉上门相关操作并排序后的操作列表
     */
    private fun getOperations(isEdit: Boolean): MutableList<AppointmentActions.ActionType> {
        // The menu never offers the two visit actions, because they have their own buttons. The
        // remaining actions are ordered by their sequence value.
        val actions = AppointmentActions.getAvailableActions(isEnterprise, isEdit)
        actions.remove(AppointmentActions.ActionType.POINT_VISIT)
        actions.remove(AppointmentActions.ActionType.POINT_VISIT_NO)
        if (actions.size > 1) {
            actions.sortWith { a1, a2 -> compareValues(a1.sequence, a2.sequence) }
        }
        return actions
    }


    /**
     * Saves the id and the map first, because the member picker and the aloneColumnResult observer
     * read appointmentId and pendingAppointment later.
     */
    private fun showOperationMenu(detail: HashMap<String, Any>) {
        val id = detail.getLong("id")
        appointmentId = id
        pendingAppointment = detail
        val list = getOperations(true)
        // 受限时只保留删除操作
        if (AccessChecker.checkAccess(getDelFlag(), getFollowUserId(), false)) {
            val deleteAction = list.firstOrNull { it == AppointmentActions.ActionType.DELETE }
            if (deleteAction != null) {
                list.clear()
                list.add(deleteAction)
            }
        }
        // The list built with isEdit false is the permission set checked at click time. Menu
        // entries missing from it only show a toast.
        val allOperations = getOperations(false)
        AppointmentOperationDialog().also { dialog ->
            list.forEach { item ->
                dialog.addOperation(item.title, item.icon) { viewItem ->
                    onOperateClick(allOperations, item, detail, id, viewItem)
                }
            }
        }.showDialog(supportFragmentManager)
    }

    /**
     * 关联审批进行中时拦截修改操作
     *
     * @param detail 预约数据，为空时不执行
     * @param isEdit 是否按修改操作检查审批状态
     * @param action 通过检查后执行的操作
     */
    private fun guardOperation(detail: HashMap<String, Any>?, isEdit: Boolean = true, action: () -> Unit) {
        // Does nothing when detail is null. With isEdit, a processStatus of 10, 20 or 30 blocks
        // the action with a toast. Any other status, or isEdit false, runs the action.
        detail ?: return
        val status = detail.getInt("processStatus")
        if (isEdit && (status == 10 || status == 20 || status == 30)) {
            ToastUtils.showShort("当条数据的关联审批正在进行中，暂不支持修改")
            return
        }
        action.invoke()
    }

    private fun onOperateClick(allOperations: MutableList<AppointmentActions.ActionType>, item: AppointmentActions.ActionType, appointment: HashMap<String, Any>, id: Long, v: View) {
        if (!allOperations.contains(item)) {
            ToastUtils.showShort("暂无权限")
            return
        }
        guardOperation(appointment) {
            when (item) {
                AppointmentActions.ActionType.POINT_VISIT -> {
                    val visitTime = DateUtils.parseDate(
                        appointment.getString("visitTime"),
                        DateUtils.dateTimePattern
                    ).time
                    showTimePickerFor(
                        title = "选择上门时间",
                        selectedTime = visitTime,
                        includeMinutes = false
                    ) { date ->
                        requestAppointmentList(id, 50, visitTime = date)
                    }
                }
                AppointmentActions.ActionType.POINT_VISIT_NO -> {
                    requestAppointmentList(id, 100, null, null, null)
                }
                AppointmentActions.ActionType.CHANGE_USER -> {
                    // If members are cached, the picker opens now. Otherwise the members are
                    // requested, and the aloneColumnResult observer opens the picker when they
                    // arrive.
                    if (memberList != null) {
                        showMemberPicker()
                    } else {
                        getViewModel().aloneColumnInfo(makeAppointmentType, "user_id", "userId")
                    }
                }
                AppointmentActions.ActionType.CHANGE_VISIT_TIME -> {
                    // The picker starts at the appointment's createTime, and the chosen value is
                    // sent back as createTime with no status change.
                    showTimePickerFor(
                        title = "调整预约时间",
                        selectedTime = DateUtils.parseDate(
                            appointment.getString("createTime"),
                            DateUtils.dateTimePattern
                        ).time,
                        includeMinutes = true
                    ) { date ->
                        requestAppointmentList(id, null, date, null, null)
                    }
                }
                AppointmentActions.ActionType.EDIT -> {
                    CreateAppointmentActivity.start(this, isEnterprise, id)
                }
                AppointmentActions.ActionType.DELETE -> deleteAppointment(id)
                else -> {}
            }
        }
    }

    private fun showTimePickerFor(
        title: String,
        selectedTime: Long,
        includeMinutes: Boolean,
        callback: (String) -> Unit,
    ) {
        // Mode 2 is used when minutes are included and mode 1 otherwise. The chosen millis are
        // turned into a "yyyy-MM-dd HH:mm:ss" string before the callback is called.
        DatePickerDialog().apply {
            setPickerTitle(title)
            setSelectedTime(selectedTime)
            setConfirmText("确定")
            setPickerMode(if (includeMinutes) 2 else 1)
            setOnTimeSelected { date -> callback(DateUtils.formatMillis(date, "yyyy-MM-dd HH:mm:ss")) }
        }.showDialog(supportFragmentManager)
    }


    private fun showMemberPicker() {
        val definition = memberList ?: run {
            ToastUtils.showShort("暂无可选人员")
            return
        }
        // userId holds comma-separated ids. For "3,7", members whose parsed id is 3 or 7 start out
        // selected. With no pending appointment, nothing starts selected.
        val selected = pendingAppointment?.getString("userId")?.split(",")
        DepartmentUserDialog().apply {
            setTitle("选择谈单人")
            setMultiSelect(true)
            setSearchHint("请输入人员名称")
            setDepartments(definition.dataList, { member ->
                selected?.any { it.parseIntOrDefault() == member.id.parseIntOrDefault() } == true
            })
            setSelectCallback(object : OnOptionSelectedListener<Employee> {
                override fun onSelected(list: List<Employee>?) {
                    if (!list.isNullOrEmpty()) {
                        // The selected member ids are joined with commas, for example "3,7". The
                        // update is sent only when that string is not blank, and it uses
                        // appointmentId saved by showOperationMenu.
                        val ids = list.joinToString(",") { it.id }
                        if (!ids.isBlank()) {
                            getViewModel().updateAppointmentUser(
                                appointmentId,
                                ids,
                                isEnterprise
                            )
                        }
                    }
                }
            })
        }.showDialog(supportFragmentManager)
    }

    private fun deleteAppointment(id: Long) {
        DialogUtils.showConfirmDialog(this, content = "删除后数据无法恢复，是否删除？", confirmText = "确定", onConfirm = {
            getViewModel().deleteAppointmentRecord(
                id,
                isEnterprise
            )
        }, onCancel = {})
    }

    /**
     * Titles and fragments are added in the same order, so each tab index matches its page. That
     * gives three pages, or four for enterprise with a contact list. The indicator is bound to the
     * pager before the adapter is set, and the pager opens on the first page.
     */
    private fun setupPager(customerId: String) {
        val adapter = FragmentPagerAdapter(this)
        adapter.clearFragments()
        val listTitles = mutableListOf("预约信息", "跟进记录", "基本资料")
        adapter.addFragment(
            AppointmentDetailFragment.newInstance(
                getAppointmentId(),
                isEnterprise
            )
        )
        adapter.addFragment(
            CustomerRecordFragment.newInstance(
                customerId,
                isEnterprise,
                getDelFlag(),
                getFollowUserId()
            )
        )
        adapter.addFragment(
            CustomerDetailFragment.newInstance(
                customerId.parseIntOrDefault(),
                isEnterprise,
                TableFieldConfig.PageType.APPOINTMENT_DETAIL.code
            )
        )
        if (isEnterprise) {
            listTitles.add("联系人")
            adapter.addFragment(
                ContactListFragment.newInstance(
                    customerId,
                    getDelFlag(),
                    getFollowUserId()
                )
            )
        }
        TabIndicatorHelper.initNavigatorWithDefaults(
            this,
            findViewById<ViewPager>(R.id.viewPager),
            findViewById<MagicIndicator>(R.id.magicIndicator),
            listTitles,
            true
        )
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<ViewPager>(R.id.viewPager).currentItem = 0
    }


    /**
     * 预约详情
     */
    private fun onCreateInit(detail: HashMap<String, Any>) {
        appointmentDetail = detail
        // Falls back to the intent's customerId when the appointment has no clientId. The same id
        // builds the pager and requests the customer, whose result comes back through mapResult.
        val clientId = detail.getInt("clientId", customerId)
        setupPager(clientId.toString())
        getViewModel().requestDetail(isEnterprise, clientId, TableFieldConfig.PageType.APPOINTMENT_DETAIL.code)
    }

    private fun bindCustomerInfo(customer: HashMap<String, Any>) {
        this.customerInfo = customer
        //初始化客户信息卡
        findViewById<CustomerTopView>(R.id.customerTopView).run {
            bindCustomer(customer, getViewModel(), this@AppointmentDetailActivity, false)
        }
        // Enterprise customers use loanAmount and loanTime, and standard ones use loanMoney and
        // loanExpiresMonth.
        loanAmountView.setInfo(
            if (isEnterprise) customer.getStringSafe(
            "loanAmount"
        ) else customer.getStringSafe("loanMoney")
        )
        loanTermView.setInfo(if (isEnterprise)  customer.getStringSafe(
            "loanTime"
        ) else  customer.getStringSafe(
            "loanExpiresMonth"
        ))
        // Status and loan purpose are shown as labels looked up from the stored table list data,
        // using a copy of the customer map. A missing purpose label shows "-".
        customerStatusView.setInfo(FieldValueLookup.findLabelByKey(AppPrefs.getTableListData(), HashMap<String, Any?>(customer), "cstCurrentProgress"))
        customerLevelView.setLevel(customer.getInt("cstLevel"))
        loanPurposeView.setInfo(FieldValueLookup.findLabelByKey(AppPrefs.getTableListData(), HashMap<String, Any?>(customer), "loanPurpose").orDefault("-"))
        productIntentView.setInfo(customer.getString("productName", "-"))
        getViewModel().updatePcEvoke(isEnterprise)
    }

    /**
     * 修改关注状态
     *
     * @param currentAttentionUser 当前关注状态
     */
    private fun toggleAttention(currentAttentionUser: Int) {
        // Uses the same clientId fallback as onCreateInit. The new value 1 - current is sent, and
        // the cache is only flipped when attentionResult reports success.
        val clientId = appointmentDetail?.getInt("clientId") ?: customerId
        getViewModel().updateCustomerAttention(
            clientId, 1 - currentAttentionUser,
            isEnterprise
        )
    }

    /**
     * Starts the whole load chain again: appointment, then pager, then customer. It is called at
     * start and on refresh or update events.
     */
    private fun restartInit() {
        getViewModel().getAppointVisitDetail(isEnterprise, getAppointmentId())
    }

    /**
     * 修改预约
     *
     * @param status     预约状态
     * @param createTime 调整后的预约时间
     * @param visitTime  上门时间
     * @param userId     谈单人id
     */
    private fun requestAppointmentList(
        id: Long, status: Int? = null,
        createTime: String? = null,
        visitTime: String? = null,
        userId: String? = null,
    ) {
        // Only meaningful values become keys: a positive status, non-empty times and a userId that
        // parses above 0. For example, (id, 100, null, null, null) sends only {status=100}.
        val params = hashMapOf<String, Any>()
        status?.takeIf { it > 0 }?.let { params["status"] = it }
        visitTime?.takeIf { it.isNotEmpty() }?.let { params["visitTime"] = it }
        createTime?.takeIf { it.isNotEmpty() }?.let { params["createTime"] = it }
        userId?.takeIf { it.parseIntOrDefault() > 0 }?.let {
            params["userId"] = it
        }
        getViewModel().updateAppointmentRecord(
            params,
            id,
            isEnterprise
        )
    }

    /**
     * 删除/编辑后事件总线处理
     */
    private fun postEvent(action: String) {
        // Posts to the default bus. This activity and any other registered subscriber of
        // EventMessage get the message.
        val message = EventMessage()
        message.type = action
        EventBus.getDefault().post(message)
    }

    private fun getAppointmentId(): Long {
        return this.appointmentIdVal
    }

    /**
     * Both values default to 0 until customerInfo is loaded. They feed every checkAccess call and
     * the fragments built in setupPager.
     */
    private fun getDelFlag(): Int = customerInfo?.getInt("delFlag") ?: 0

    private fun getFollowUserId(): Int = customerInfo?.getInt("followUserId") ?: 0


    /**
     * Gives fragments a fresh copy of the customer map, or an empty map before the customer is
     * loaded, so changes to it do not touch customerInfo.
     */
    override fun getFilterParams(): HashMap<String, Any?> = HashMap<String, Any?>(customerInfo ?: emptyMap())
}
