/*
 * Shows a paged list of door-visit appointments and lets the user act on each row. The enterprise
 * flag picks the table type, the add permission and the actions on offer. loadData passes the base
 * class's sort, status, option and filter state to the view model. Tapping a row's detail view
 * opens an action dialog, whose choices run through onOperateClick; each result observer and each
 * matching EventBus tag then calls triggerRefresh. The member picker loads its data lazily: the
 * first change-user request fetches it, and the aloneColumnResult observer shows it only while
 * pendingAppointment is set by showOperateMenu.
 */
package com.zendelia.rxk.ui.main.work.appointment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import event.EventMessage
import app.config.TableFieldConfig
import app.data.Department
import app.data.Employee
import app.data.FieldDefinition
import app.message.AccessChecker
import app.util.getInt
import app.util.getLong
import app.util.getString
import app.util.parseIntOrDefault
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CustomerAdapter
import com.zendelia.rxk.dialog.AppointmentOperationDialog
import com.zendelia.rxk.dialog.DatePickerDialog
import com.zendelia.rxk.dialog.DepartmentUserDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.ui.main.work.BaseWorkListFragment
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CodedTitle
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.OrderPermissions
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppointmentListFragment : BaseWorkListFragment<AppointmentViewModel, HashMap<String, Any>>() {

    /**
     * Cached member list for the change-user picker; once loaded, later change-user actions reuse
     * it instead of querying again.
     */
    private var selectedMembers: FieldDefinition? = null
    /**
     * Row id captured when the action menu opens, because the member picker's callback runs later
     * and has no row of its own.
     */
    private var appointmentId: Long = 0L
    /**
     * Row whose menu is open; the aloneColumnResult observer acts only while this is non-null, and
     * showMemberPicker reads its userId for preselection.
     */
    private var pendingAppointment: HashMap<String, Any>? = null

    /**
     * Computed once on first use; the same table code serves as the work type and as the source
     * for the member column query.
     */
    private val sourceCode: Int by lazy {
        if (isEnterprise) {
            TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.code
        } else {
            TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR.code
        }
    }

    private val boundMembers: MutableList<Department> = mutableListOf()
    private val listAdapter: CustomerAdapter by lazy { CustomerAdapter(isEnterprise) }

    /**
     * Tab values line up with the status codes sent by requestAppointments: 50 after marking a
     * visit, 100 after marking no visit; 0 stands for all.
     */
    private val statusTabs: MutableList<SimpleChooseBean> = mutableListOf(
        SimpleChooseBean(0, "全部预约"),
        SimpleChooseBean(40, "已预约"),
        SimpleChooseBean(50, "已上门"),
        SimpleChooseBean(100, "未上门")
    )

    override fun getWorkType(): Int = sourceCode

    override fun getStatusOptions(): List<SimpleChooseBean> = statusTabs

    override fun hasAddPermission(): Boolean {
        return if (isEnterprise) {
            OrderPermissions.canAddEnterpriseInto()
        } else {
            OrderPermissions.canAddShopOrder()
        }
    }

    override fun createAdapter(): CustomerAdapter = listAdapter

    /**
     * Two field names joined by a comma, passed to the base list as one string.
     */
    override fun getFlowName(): String = "c_create_time,create_time"

    override fun createViewModel(): AppointmentViewModel = ViewModelProvider(this).get(AppointmentViewModel::class.java)

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Null query data passes null items and total through to showListResult.
        viewModel.queryResult.observe(this) { data ->
            showListResult(data?.datas, data?.meta?.total)
        }
        viewModel.deleteResult.observe(this) {
            ToastUtils.showShort("删除成功")
            triggerRefresh()
        }
        viewModel.userResult.observe(this) {
            ToastUtils.showShort("操作成功")
            triggerRefresh()
        }
        // Results that arrive with no menu pending are dropped; the pending row is cleared only
        // after showMemberPicker has used it for preselection.
        viewModel.aloneColumnResult.observe(this) { departments ->
            if (pendingAppointment == null) {
                return@observe
            }
            selectedMembers = departments
            showMemberPicker()
            pendingAppointment = null
        }
    }

    override fun createFilterItems(): List<CodedTitle> {
        return listOf(
            CodedTitle.Primary("排序", 2131231170),
            CodedTitle.Secondary("状态", 2131231167),
            CodedTitle.Tertiary("筛选", 2131231166)
        )
    }

    override fun onAddClick() {
        CreateAppointmentActivity.start(requireContext(), isEnterprise, null)
    }

    override fun loadData(page: Int) {
        val sortItem = sortField
        // With no sort selected, both the sort field and the flag go through as null.
        val sourceField = sortItem?.id?.toInt()
        val sortFlag = sortItem?.sortFlag
        viewModel.queryAppointmentList(
            isEnterprise,
            page,
            keyword,
            sourceField,
            sortFlag,
            selectedStatus?.value,
            selectedOption?.id,
            selectedOption?.systemWithType,
            filterDataList,
            currentTab,
            filterArgs
        )
    }

    override fun onItemClick(item: HashMap<String, Any>, view: View, position: Int) {
        AppointmentDetailActivity.start(
            requireContext(),
            isEnterprise,
            item.getLong("id"),
            item.getInt("clientId")
        )
    }

    override fun onItemChildClick(item: HashMap<String, Any>, view: View, position: Int) {
        when (view.id) {
            R.id.phoneView -> showPhoneDialog(item)
            R.id.detailTv -> {
                // An empty action list, checked before the menu is built, turns the tap into a
                // no-permission toast instead of an empty dialog.
                if (getSortedOperations(true).isEmpty()) {
                    ToastUtils.showShort("暂无权限")
                } else {
                    showOperateMenu(item)
                }
            }
        }
    }

    private fun showOperateMenu(appointment: HashMap<String, Any>) {
        val id = appointment.getLong("id")
        appointmentId = id
        pendingAppointment = appointment
        val actions = getSortedOperations(true)
        // When the check passes, only the delete action is offered
        if (AccessChecker.checkAccess(appointment.getInt("delFlag"), appointment.getInt("followUserId"), false)) {
            // If DELETE is not among the actions, the list stays unchanged even when the check
            // passes.
            val deleteAction = actions.find { it == AppointmentActions.ActionType.DELETE }
            if (deleteAction != null) {
                actions.clear()
                actions.add(deleteAction)
            }
        }
        // Actions missing from this second list still appear in the dialog, but onOperateClick
        // rejects them with a no-permission toast.
        val displayActions = getSortedOperations(false)
        val dialog = AppointmentOperationDialog()
        // Each entry's click closure captures this row's id and map, so the dialog acts on the row
        // that opened it.
        actions.forEach { action ->
            dialog.addOperation(action.title, action.icon) { view ->
                onOperateClick(displayActions, action, appointment, this, id, dialog, view)
            }
        }
        dialog.showDialog(childFragmentManager)
    }

    /**
     * Builds a partial update with only the fields given. For example, a no-visit mark passes
     * status 100 and nulls, so params is just {status=100}. A null or non-positive status, empty
     * times, and user ids that do not parse above zero are all left out.
     */
    private fun requestAppointments(id: Long, status: Int?, createTime: String?, visitTime: String?, userIds: String?) {
        val params = HashMap<String, Any>()
        if (status != null && status > 0) {
            params["status"] = status
        }
        if (!visitTime.isNullOrEmpty()) {
            params["visitTime"] = visitTime
        }
        if (!createTime.isNullOrEmpty()) {
            params["createTime"] = createTime
        }
        if (userIds != null && userIds.parseIntOrDefault() > 0) {
            params["userId"] = userIds
        }
        viewModel.updateAppointmentRecord(params, id, isEnterprise)
    }

    private fun showDatePicker(title: String, initialTime: Long?, allowFuture: Boolean, callback: ((String) -> Unit)?) {
        val dialog = DatePickerDialog()
        dialog.setTitle(title)
        // A null initial time becomes 0.
        dialog.setInitialTime(initialTime ?: 0L)
        dialog.setConfirmText("确定")
        // Select type 2 when future times are allowed, 1 otherwise.
        dialog.setSelectType(if (allowFuture) 2 else 1)
        // Formats with DateUtils.dateTimePattern, the same format used to parse the default times in
        // onOperateClick.
        dialog.setOnDateSelected { millis ->
            val formatted = DateUtils.formatMillis(millis, DateUtils.dateTimePattern)
            callback?.invoke(formatted)
        }
        dialog.showDialog(childFragmentManager)
    }

    /**
     * Cancelling does nothing; after a confirmed delete, the deleteResult observer shows the toast
     * and refreshes.
     */
    private fun confirmDelete(taggedId: Long) {
        DialogUtils.showConfirmDialog(
            requireContext(),
            content = "删除后数据无法恢复，是否删除？",
            confirmText = "确定",
            onConfirm = { viewModel.deleteAppointmentRecord(taggedId, isEnterprise) },
            onCancel = { }
        )
    }

    private fun showMemberPicker() {
        val memberDefinition = selectedMembers ?: run {
            ToastUtils.showShort("暂无可选人员")
            return
        }
        // The row's userId is a comma-separated list; for "3,7", employees whose ids parse to 3 or
        // 7 start out selected.
        val currentUserIds = pendingAppointment?.getString("userId")?.split(",")
        val dialog = DepartmentUserDialog()
            .setTitle("选择谈单人")
            .setMultiSelect(true)
            .setSearchHint("请输入人员名称")
            .setDepartments(memberDefinition.dataList) { employee ->
                // Preselect members already assigned to the appointment
                currentUserIds?.any { it.parseIntOrDefault() == employee.id.parseIntOrDefault() } == true
            }
            .setSelectCallback(object : OnOptionSelectedListener<Employee> {
                override fun onSelected(list: List<Employee>?) {
                    // A null selection ends here. An empty selection joins to a blank string, so
                    // no update is sent.
                    val joined = list?.joinToString(separator = ",") { it.id } ?: return
                    if (joined.isNotBlank()) {
                        viewModel.updateAppointmentUser(appointmentId, joined, isEnterprise)
                    }
                }
            })
        dialog.showDialog(childFragmentManager)
    }

    /**
     * Sorts ascending by sequence and returns the list mutable, because showOperateMenu may narrow
     * it to the delete action alone.
     */
    private fun getSortedOperations(asEnum: Boolean): MutableList<AppointmentActions.ActionType> {
        val actions = AppointmentActions.getAvailableActions(isEnterprise, asEnum)
        if (actions.size > 1) {
            actions.sortWith { o1, o2 -> compareValues(o1.sequence, o2.sequence) }
        }
        return actions
    }

    private fun showPhoneDialog(visit: HashMap<String, Any>) {
        // A missing clientId becomes -1, and a missing phoneCheckResult also becomes -1 further
        // down.
        val clientId = visit.getInt("clientId", -1)
        // A moveGhStatus of 1 routes the call as a SEA customer; any other value routes it as a
        // regular customer.
        val isSea = visit.getInt("moveGhStatus") == 1
        // The call mark goes through only while the order is still editable; otherwise it is null.
        val mark = if (OrderPermissions.isOrderEditable(visit.getInt("processStatus"), false)) {
            visit.getInt("callMark", 0)
        } else {
            null
        }
        val customerType = if (isSea) CustomerType.SEA else CustomerType.CUSTOMER
        val callCheckStatus = visit.getInt("phoneCheckResult", -1)
        CallFragment.startCallFragment(
            childFragmentManager,
            clientId,
            isEnterprise,
            customerType,
            callMark = mark,
            phoneCheckResult = callCheckStatus
        ) {
            ToastUtils.showShort("操作成功")
            triggerRefresh()
        }
    }

    /**
     * Runs on the main thread; tags other than the four listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.tag) {
            "REFERESH_CALL_TAG",
            "APPOINTMENT_ADD",
            "APPOINTMENT_DELETE",
            "APPOINTMENT_UPDATE" -> triggerRefresh()
        }
    }

    companion object {
        private const val ARG_ENTERPRISE = "ENTERPRISE"

        /**
         * The enterprise flag travels in the arguments Bundle under ARG_ENTERPRISE.
         */
        fun newInstance(isEnterprise: Boolean): AppointmentListFragment {
            val fragment = AppointmentListFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(ARG_ENTERPRISE, isEnterprise)
            }
            return fragment
        }

        /**
         * Declared in the companion, so it takes the fragment explicitly and reaches its private
         * members through it. Each action except the permission check runs through
         * runIfStatusAllowed with the row map before doing anything.
         */
        private fun onOperateClick(
            operates: List<AppointmentActions.ActionType>,
            operate: AppointmentActions.ActionType,
            data: HashMap<String, Any>,
            fragment: AppointmentListFragment,
            id: Long,
            dialog: AppointmentOperationDialog,
            view: View
        ) {
            if (!operates.contains(operate)) {
                ToastUtils.showShort("暂无权限")
                return
            }
            when (operate) {
                AppointmentActions.ActionType.POINT_VISIT -> {
                    // The default time is parsed from the row's visitTime before the status check.
                    // The picker then blocks future times, and a chosen time is sent with status
                    // 50.
                    val defaultTime = DateUtils.parseDate(data.getString("visitTime"), DateUtils.dateTimePattern).time
                    fragment.runIfStatusAllowed(data) {
                        fragment.showDatePicker("选择上门时间", defaultTime, false) { selectedTime ->
                            fragment.requestAppointments(id, 50, null, selectedTime, null)
                        }
                    }
                }

                AppointmentActions.ActionType.POINT_VISIT_NO -> {
                    fragment.runIfStatusAllowed(data) {
                        fragment.requestAppointments(id, 100, null, null, null)
                    }
                }

                AppointmentActions.ActionType.CHANGE_USER -> {
                    fragment.runIfStatusAllowed(data) {
                        // The first change-user request fetches the member column. The
                        // aloneColumnResult observer then shows the picker, relying on
                        // pendingAppointment set by showOperateMenu.
                        if (fragment.selectedMembers != null) {
                            fragment.showMemberPicker()
                        } else {
                            fragment.viewModel.aloneColumnInfo(fragment.sourceCode, "user_id", "userId")
                        }
                    }
                }

                AppointmentActions.ActionType.CHANGE_VISIT_TIME -> {
                    // Starts from the row's createTime and allows future times. Only createTime is
                    // sent, so the status stays unchanged.
                    val defaultTime = DateUtils.parseDate(data.getString("createTime"), DateUtils.dateTimePattern).time
                    fragment.runIfStatusAllowed(data) {
                        fragment.showDatePicker("调整预约时间", defaultTime, true) { selectedTime ->
                            fragment.requestAppointments(id, null, selectedTime, null, null)
                        }
                    }
                }

                AppointmentActions.ActionType.EDIT -> {
                    fragment.runIfStatusAllowed(data) {
                        // Uses the dialog's context to open the editor for this row's id.
                        CreateAppointmentActivity.start(dialog.requireContext(), fragment.isEnterprise, id)
                    }
                }

                AppointmentActions.ActionType.DELETE -> {
                    fragment.runIfStatusAllowed(data) {
                        // Deletion still passes through confirmDelete's dialog before the view
                        // model is called.
                        fragment.confirmDelete(id)
                    }
                }

                else -> Unit
            }
        }
    }
}
