/*
 * Shows a paged list of enterprise or shop customers, chosen by isEnterprise, and drives it
 * through MessageParentVM. onViewModelReady registers observers that pass view-model results to
 * the adapter, dialogs and other screens, while loadData turns the sort, filter and page state
 * into a request. In multiple-choice mode a bottom panel runs batch transfer, public-sea move,
 * delete and round calls on checked rows, with the number of checked rows capped at maxBatchCount.
 * A PageQuery from PageSizeDialog puts the list into a local mode: page 1 is checked automatically
 * and its order is set by the query's front flag. The more menu uses currentItem, which is set on
 * a child click. Transfers keep targetIds until the personnel picker returns ids through
 * onActivityResult.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import app.config.TableFieldConfig
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.setOnClickDebounced

import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CustomerListAdapter
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.PageSizeDialog
import com.zendelia.rxk.dialog.ProgressDialog
import com.zendelia.rxk.dialog.SearchableSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.zendelia.rxk.dialog.ConfirmDialog
import com.customer.entity.CustomerDetail
import com.customer.entity.CustomerType
import com.customer.entity.PageQuery
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TagCategory
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseWorkListFragment
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CodedTitle
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.CustomerCallHelper
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.widget.dialog.CustomerMoreDialog

import org.greenrobot.eventbus.ThreadMode

import app.message.AppPrefs
import event.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 客户列表页面
 * 集成了列表展示、批量操作、筛选功能、多选和自定义筛选
 */
class CustomerListFragment : BaseWorkListFragment<MessageParentVM, CustomerDetail>() {

    /**
     * Assigned only when the multiple-choice panel is inflated; otherwise it stays null and every
     * update to it is skipped.
     */
    private var batchSelectText: TextView? = null
    /**
     * Set on each child click; the feedbackStatus and needFeedbackFlag observers read it, so it
     * has to be set before their results arrive.
     */
    private var currentItem: CustomerDetail?= null
    /**
     * Running count that enforces maxBatchCount; it is reset on page 1 and adjusted on each
     * toggle, while updateSelectionState recounts from adapter data instead.
     */
    private var selectedCount = 0 // 已选择的项目数量
    /**
     * Non-null while a PageSizeDialog query is active; it changes page size and sort direction in
     * loadData, auto-checks page 1 and makes the reported total 0.
     */
    private var currentFilter: PageQuery? = null // 当前应用的筛选条件
    private var selectAllIcon: ImageView? = null // 全选按钮
    private var bottomBarView : View? = null

    // 多选模式参数
    private val multipleChoiceLazy = lazy { arguments?.getBoolean("showMultipleChoice") ?: false }

    /**
     * Limit applied both in the page 1 auto-check loop and in onSelectedChange.
     */
    private var maxBatchCount = 1000 // 批量操作最大数量限制

    /**
     * This list is shared by reference with the adapter; the itemList observer refills the same
     * instance instead of replacing it.
     */
    private val customerList = mutableListOf<TagCategory>()

    /**
     * Built on first access to customerAdapter; onSelectedChange is passed as the callback that
     * toggles a row's check.
     */
    private val adapterLazy = lazy {
        CustomerListAdapter(isEnterprise,
            this::onSelectedChange,
            customerList,isMultipleChoiceMode
        )
    }

    /**
     * Comma-separated field codes: create_time with update_time for enterprise lists and with
     * last_follow_time otherwise.
     */
    override fun getFlowName(): String {
        return if (isEnterprise) "create_time,update_time" else "create_time,last_follow_time"
    }

    override fun isStatusRequired() = true

    /**
     * Table type code picked by isEnterprise; initViews also passes this code to
     * getTableParamByType.
     */
    override fun getWorkType(): Int {
        return if (isEnterprise) TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code else TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code
    }


    /**
     * 是否处于多选状态 true: 是 false: 否默认是false
     */
    private val isMultipleChoiceMode: Boolean
        get() = multipleChoiceLazy.value

    /**
     * Returns the lazily built customerAdapter, so repeated calls give the same instance.
     */
    override fun createAdapter(): CustomerListAdapter {
        return customerAdapter
    }

    /**
     * Uses the enterprise add check or the shop add check, depending on isEnterprise.
     */
    override fun hasAddPermission(): Boolean {
        return (isEnterprise && OrderPermissions.canAddEnterpriseOrder()) || (!isEnterprise && OrderPermissions.canAddShopOrder())
    }

    /**
     * Observers use the fragment as lifecycle owner; each one reacts to a result the view model
     * posts for a request made elsewhere in this class.
     */
    override fun onViewModelReady() {
        super.onViewModelReady()

        viewModel.summaryData.observe(this) {
            var listData = it?.datas
            // A fresh first page starts the count of checked rows at zero again.
            if(pageIndex == 1){
                selectedCount = 0
            }

            // In filter mode, page 1 rows are checked in order until maxBatchCount is reached.
            // Rows for which isStatusBlocked is true are skipped without being counted. Example:
            // with five rows and the third blocked, four rows are checked and selectedCount ends
            // at 4.
            if (currentFilter != null) { //自定义筛选时在本地处理勾选和排序
                if (pageIndex == 1) {
                    it?.datas?.forEach { item ->
                        if (selectedCount < maxBatchCount) {
                            if (isStatusBlocked(item.processStatus, false)) {
                                item.check = false
                                // Returning from the forEach lambda skips only this row and does
                                // not stop the loop.
                                return@forEach
                            }
                            selectedCount++
                            item.check = true
                        } else {
                            item.check = false
                        }
                    }
                }
                // 按筛选条件决定列表顺序
                listData = if (currentFilter?.front==true){
                    it?.datas
                }else{
                    it?.datas?.reversed()
                }

            }

            // In filter mode the total is given as 0, and meta.total is ignored.
            showListResult(listData, if (currentFilter != null) 0 else it?.meta?.total)

            // 更新选择状态
            if (pageIndex == 1 || currentFilter != null) {
                updateSelectionState()
            }
        }

        // Extra field definitions are handed straight to the adapter.
        viewModel.childFlowList.observe(this) {
            customerAdapter.setExtraFields(it)
        }

        // Both action results show a toast and reload the list so the changed rows appear.
        viewModel.moveToSeaResult.observe(this){
            ToastUtils.showShort("移入公海完成")
            triggerRefresh()
        }

        viewModel.callMarkResult.observe(this){
            ToastUtils.showShort("操作成功")
            triggerRefresh()
        }

        // The pair is read as first = feedbackOut, second = hasRecord.
        viewModel.feedbackStatus.observe(this) {
            val feedbackOut = it.first
            val hasRecord = it.second

            // Nothing happens unless the first flag is true.
            if (!feedbackOut) return@observe

            // With the first flag true, a false second flag ends here with the toast, so only the
            // case where both flags are true reaches the evaluation page.
            if (feedbackOut && !hasRecord) {
                // 已评价，不能重复发起
                ToastUtils.showShort("已进行评价，不能重复发起")
                return@observe
            }

            // If no child click has set currentItem, nothing opens.
            val customerInfo = currentItem ?: return@observe

            // 跳转到“客户评价”页面
            CustomerEvaluateActivity.start(
                requireContext(),
                customerInfo.id.toString(), // customerId
                orEmpty(customerInfo.realName), // customerName
                orEmpty(customerInfo.phone), // 没有手机号时传空
                orDefault(OrderPermissions.loadSourceList().firstOrNull { item ->
                    item.sourceCode == customerInfo.cstSource
                }?.sourceName, "-") // 来源名称
            )
        }

        // Refills the shared tag list in place and passes it to the adapter again.
        viewModel.itemList.observe(this){
            customerList.clear()
            customerList.addAll(it)
            customerAdapter.let { adapter ->
                adapter.setCustomerTags(customerList)
            }
        }

        // A non-null progress shows or updates the progress dialog. A null progress means the
        // batch has finished, so the final message is shown: failedMsg, or "移交完成" when it has no
        // value.
        viewModel.callLinkInfo.observe(this){
            it.progress?.let { progress ->
                ProgressDialog.show(childFragmentManager, progress, "正在移交")
            }?:run{
                // 展示最终结果
                val successMsg = orDefault(it.failedMsg, "移交完成")

                ProgressDialog.postBatchResult(childFragmentManager, successMsg)

                // Only a successful batch posts the refresh events; REFERESH_CUSTOMER is one of
                // the types that handlerEventMessage reloads on.
                if (it.success) {
                    EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CUSTOMER" })
                    EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_FOLLOW_RECORDS" })
                }
            }
        }

        // Opens the more menu for currentItem; a true value is one of the conditions for adding
        // option G.
        viewModel.needFeedbackFlag.observe(this) {
            currentItem?.let { customerData ->
                showMoreMenu(customerData, it == true)
            }
        }

        // The first flag shows or hides the header bar and the second sets the select-all icon.
        // Both views exist only for shop lists, so on enterprise lists these lines do nothing.
        viewModel.feedbackOrderFlag.observe(this){
            val showTop = it.first
            val selectAll = it.second

            bottomBarView?.visibility = if (showTop) View.VISIBLE else View.GONE
            selectAllIcon?.isSelected = selectAll
        }
    }

    private val customerAdapter : CustomerListAdapter by adapterLazy

    /**
     * 重置筛选条件并刷新列表
     */
    private fun resetFilter(){
        // Clearing the filter before the reload means loadData goes back to page size 20 and the
        // unflipped sort.
        this.currentFilter = null
        triggerRefresh()
    }

    /** 获取当前选中的客户 ID 列表，以逗号分隔字符串形式返回 */
    private fun getSelectedIds(): String {
        // Joins the ids of checked rows; for example, checked ids 3 and 8 give "3,8". With nothing
        // checked the result is an empty string, which callers reject as blank.
        return customerAdapter.data
            .filter { it.check }
            .map { it.id }
            .joinToString(",")
    }

    /** 删除选中的客户，可以传入多个 ID */
    private fun deleteCustomers(ctsIds: String) {
        if (ctsIds.isBlank()) {
            ToastUtils.showShort("请选择客户")
            return
        }
        // Without delete permission the call quietly does nothing.
        if (OrderPermissions.canDeleteOrder(isEnterprise)) {
            CustomerDeleteActivity.start(requireContext(), ctsIds, false, isEnterprise)
        }
    }

    /** 显示公海选择对话框，用户选择公海集合后移入选中的客户 */
    private fun showPublicSeaDialog(ctsIds: String) {
        if (ctsIds.isBlank()) {
            ToastUtils.showShort("请选择客户")
            return
        }
        // The confirmation step runs only after a public sea has been picked; a null pick does
        // nothing.
        if (OrderPermissions.canMoveSeas(isEnterprise)) {
            SearchableSelectDialog.newInstance(isEnterprise)
                .setOnSelectListener { meItem ->
                    meItem?.let {
                        // The count comes from splitting the id string, so "3,8" gives 2.
                        val customerNum = ctsIds.split(",").size
                        ConfirmDialog() // 移入确认对话框
                            .setTitle("操作确认")
                            .setContent("是否将选中的${customerNum}个客户移入${it.content}？")
                            .setConfirmText("确定") { _ ->
                                viewModel.transferFollowRecords(it.value, ctsIds, isEnterprise, false)
                            }
                            .showDialog(childFragmentManager)
                    }

                }
                .showDialog(childFragmentManager)
        }
    }

    /** 处理 item 的单选或多选操作，根据 isSelected 状态更新数量和 UI */
    private fun onSelectedChange(position: Int) {
        // Returns early when there is no adapter or no item at this position.
        val item = adapter?.getItem(position) ?: return

        // Unchecking is always allowed and lowers the count.
        if (item.check) {
            // 取消选择
            selectedCount--
            item.check = false
            adapter?.notifyItemChanged(position)
            updateSelectionState()
        } else {
            // 检查选择限制
            if (selectedCount < maxBatchCount) {
                runIfNotBlocked(item.processStatus){
                    selectedCount++
                    item.check = true
                    adapter?.notifyItemChanged(position)
                    updateSelectionState()
                }
            } else {
                // At the limit the row stays unchecked and the limit is shown in the toast.
                ToastUtils.showShort("不得超过单次批量操作上限$maxBatchCount")
            }
        }
    }

    /** 根据选中数量更新 UI 状态 */
    private fun updateSelectionState() {
        // Counts checks in the adapter data instead of using selectedCount. Example: three checked
        // rows give "取消选择(3)" and show the header; zero checks, or no adapter, reset the label and
        // hide the header.
        val count = adapter?.data?.count { it.check }
        if (count != null && count != 0) {
            batchSelectText?.text = "取消选择($count)"
            batchSelectText?.isSelected = true
            setHeaderVisible(true)
        } else {
            batchSelectText?.text = "批量选择"
            batchSelectText?.isSelected = false
            setHeaderVisible(false)
        }
    }

    /**
     * Only shop lists ask the view model to refresh permissions.
     */
    private fun refreshPermissionState() {
        if (!isEnterprise) {
            viewModel.refreshPermissions()
        }
    }

    /**
     * Builds the more menu for one customer. Most handlers refuse assist customers with a toast
     * and leave the dialog open. Each handler checks editability or permissions before acting.
     */
    private fun showMoreMenu(customerData:CustomerDetail,sourceAllow : Boolean) {
        val context = requireContext()
        val builder = CustomerMoreDialog.Builder(context)

        // Opens the follow-up editor only when the order is editable and following is allowed; the
        // dialog closes in either case.
        builder.setOptionC {
            val editable = OrderPermissions.isOrderEditable(customerData.processStatus)
            val followAllowed = if (isEnterprise)
                OrderPermissions.canFollowUpEnterprise()
            else
                OrderPermissions.canFollowUpShop()

            if (editable && followAllowed) {
                openFollowUpEditor(customerData)
            }
            builder.dismissDialog()
        }

        // Shows the status picker only with call-mark permission and an editable order.
        builder.setOptionE {
            if (customerData.assist) {
                ToastUtils.showShort("暂无权限")
                return@setOptionE
            }
            if (OrderPermissions.canCallMarkOrder(isEnterprise = isEnterprise) &&
                OrderPermissions.isOrderEditable(customerData.processStatus)
            ) {
                showStatusPicker(customerData)
            }
            builder.dismissDialog()
        }

        builder.setOptionF {
            if (customerData.assist) {
                ToastUtils.showShort("暂无权限")
                return@setOptionF
            }
            // The delete runs inside runIfNotBlocked, but the dialog is dismissed whether or not
            // it ran.
            runIfNotBlocked(customerData.processStatus){
                deleteCustomers(customerData.id.toString())
            }
            builder.dismissDialog()
        }

        // This handler has no dismissDialog call, so the menu stays open after the tag editor
        // starts.
        builder.setOptionA {
            if (customerData.assist) {
                ToastUtils.showShort("暂无权限")
                return@setOptionA
            }
            if (OrderPermissions.canTagMarkOrder(isEnterprise = isEnterprise) &&
                OrderPermissions.isOrderEditable(customerData.processStatus)) {
                CustomerTagEditActivity.start(requireContext(),isEnterprise  ,customerData.id.toString())
            }
        }

        builder.setOptionB {
            if (customerData.assist) {
                ToastUtils.showShort("暂无权限")
                return@setOptionB
            }
            // A non-editable order returns without a toast and leaves the dialog open.
            if (!OrderPermissions.isOrderEditable(customerData.processStatus)) {
                return@setOptionB
            }
            openPersonnelPicker(customerData.id.toString())
            builder.dismissDialog()
        }

        builder.setOptionH {
            if (customerData.assist) {
                ToastUtils.showShort("暂无权限")
                return@setOptionH
            }
            runIfNotBlocked(customerData.processStatus){
                showPublicSeaDialog(customerData.id.toString())
            }
            builder.dismissDialog()
        }

        // There is no assist check here, and the dialog is dismissed only when the runIfNotBlocked
        // block runs.
        builder.setOptionD {
            if (!OrderPermissions.canAddCallUncontacted(isEnterprise, false, true)) return@setOptionD
            runIfNotBlocked(customerData.processStatus){
                CustomerCallHelper.callCustomers(
                    childFragmentManager,
                    customerData.id.toString(),
                    isEnterprise,
                    false
                    )
                builder.dismissDialog()
            }
        }


        // Option G is added only for shop customers whose createType is not 0 and only when
        // sourceAllow is true.
        if (!isEnterprise && customerData.createType != 0 && sourceAllow) {
            builder.setOptionG {
                if (!OrderPermissions.isOrderEditable(customerData.processStatus)) return@setOptionG
                if (customerData.assist){
                    ToastUtils.showShort("暂无权限")
                    return@setOptionG
                }
                // 再校验是否有“发起评价”权限
                if (!OrderPermissions.canUserComment(true)) return@setOptionG

                // 通过校验后查询评价状态
                viewModel.queryFeedback(customerData.id.toString())
                // The evaluation page itself opens later, from the feedbackStatus observer.
                builder.dismissDialog()
            }
        }

        builder.showDialog()
    }

    /**
     * Lists the contact options; the first selected item's value becomes the call mark, and a null
     * or empty selection does nothing.
     */
    private fun showStatusPicker(customer: CustomerDetail) {
        val contactDialog = OptionSelectDialog<SimpleChooseBean>().apply {
            withOptions(AppPrefs.getContactList())
            setAdapter(TitleTextAdapter())
            setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
                override fun onSelected(list: List<SimpleChooseBean>?) {
                    list
                        ?.firstOrNull()  // 可能为 null
                        ?.let { item ->
                            viewModel.updateCallMark(customer.id,item.value,isEnterprise, false)
                        }
                }
            })
        }
        contactDialog.showDialog(childFragmentManager)
    }

    private fun openFollowUpEditor(customer: CustomerDetail) {
        // 获取客户进度和等级
        val progressName =customer.cstCurrentProgress // 进度
        val levelName = customer.cstLevel // 等级

        // Enterprise rows use name; shop rows use realName.
        val name = if (isEnterprise) customer.name else customer.realName
        WriteFollowActivity.start(
            requireContext(),
            customer.id,
            name,
            isEnterprise,
            false,
            progressName,
            levelName
            )
    }

    /**
     * Ids waiting for the personnel picker's result; they are read in applyIdsFromResult and are
     * not cleared after use.
     */
    private var targetIds : String = ""

    private fun openPersonnelPicker(ids:String) {
        if (ids.isBlank()) {
            ToastUtils.showShort("请选择客户")
            return
        }
        // Stored before the permission check, so targetIds changes even when canTransfer is false.
        targetIds = ids
        val customerType = when {
            isEnterprise -> CustomerType.CUSTOMER_ENTERPRISE
            else -> CustomerType.CUSTOMER_COMMON
        }
        if (OrderPermissions.canTransfer(isEnterprise)) {
            PersonnelActivity.startFromFragment(
                fragment = this,
                transferBusinessType = customerType
            )
        }
    }

    /**
     * Needs both stored and returned ids. Enterprise lists call assignBelongUsers; shop lists call
     * deleteCustomers with null in the middle argument.
     */
    private fun applyIdsFromResult(ids : String?){
        if (targetIds.isNotEmpty() && ids?.isNotEmpty() == true){
            if (isEnterprise) {
                viewModel.assignBelongUsers(targetIds, ids)
            } else {
                viewModel.deleteCustomers(targetIds, null, ids)
            }
        }
    }

    /**
     * 加载客户数据，根据筛选条件和分页信息请求数据
     * @param page 当前页码
     */
    override fun loadData(page: Int) {
        // User info is requested again only on the first page.
        if (page == 1) {
            viewModel.requestUserInfo() // 查询用户信息
        }
        // Sort direction defaults to 1 when no sort field is chosen.
        val orderFlag = sortField?.sortFlag ?: 1 // 排序方式
        // With front false, direction 1 becomes 2 and any other value becomes 1. Example:
        // orderFlag 2 gives 1. A null or true front leaves the direction unchanged.
        val rev = if (currentFilter?.front != null &&  !currentFilter!!.front) {
            if (orderFlag == 1) 2 else 1
        } else {
            orderFlag
        }
        // Page size comes from the active filter, otherwise 20.
        viewModel.requestCustomerPageByFilter(keyword,
            selectedOption?.id,
            getCategoryIdValue(),
            sortColumnId = sortField?.id?.toInt(),
            sortType = rev,
            pageSize = currentFilter?.pageSize ?: 20,
            pageNum = page,
            cstCurrentStatus = selectedStatus?.value ,
            fieldCodeJsonStr = filterDataList as ArrayList<HashMap<String, Any?>>?,
            isClueTab = isEnterprise,
            type = currentTab,
            request = filterArgs
        )
    }


    override fun createHeaderView(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): View? {
        // Only shop lists get a header; enterprise lists return null because bottomBarView is
        // never set.
        if (!isEnterprise){
            bottomBarView = inflater.inflate(R.layout.layout_order_center_bottom, parent, false)
            selectAllIcon = bottomBarView?.findViewById(R.id.img_all)
            // Sends the icon's current state; its new state comes back through the
            // feedbackOrderFlag observer.
            selectAllIcon?.setOnClickDebounced {
                viewModel.requestUnreadCount(selectAllIcon?.isSelected ?: false)
            }
        }
        return bottomBarView
    }

    /**
     * 创建页面 ViewModel
     */
    override fun createViewModel(): MessageParentVM {
        // Scoped to this fragment, so the model lasts as long as the fragment does.
        return ViewModelProvider(this)[MessageParentVM::class.java]
    }

    override fun onItemChildClick(item: CustomerDetail, view: View, position: Int) {
        // Set first so the observers fired by the requests below can find the clicked item.
        this.currentItem = item
        // orderBrand is passed only when the source check allows this row's cstSource.
        val orderBrand = if (OrderPermissions.isSourceAllowed(
                hashMapOf<String, Any>(
                    "cstSource" to (item.cstSource)
                )
            )
        ) {
            item.orderBrand
        } else null
        when (view.id) {
            R.id.cl_call,
            R.id.group_1,
            R.id.tvCall
            -> {
                // 可编辑时带上呼叫标记
                val orderUuid = if (OrderPermissions.isOrderEditable(item.processStatus, false)) item.callMark else null

                // The call mark is passed only for editable orders, and an unparseable
                // phoneCheckResult becomes -1.
                CallFragment.startCallFragment(
                    fragmentManager = childFragmentManager,
                    customerId = item.id,
                    isEnterprise = isEnterprise,
                    customerType = com.zendelia.rxk.ui.main.work.CustomerType.CUSTOMER,
                    callMark = orderUuid,
                    orderBrand = orderBrand,
                    phoneCheckResult = parseIntOrDefault(item.phoneCheckResult, -1)
                    ) {
                    ToastUtils.showShort("操作成功")
                    triggerRefresh()
                }
            }

            R.id.ll_write_gray, R.id.group_3, R.id.ivMore ->{
                // Only loads the feedback config; the menu opens later from the needFeedbackFlag
                // observer.
                viewModel.loadFeedbackConfig(item.cstSource)
            }
        }
    }

    override fun onItemClick(item: CustomerDetail, view: View, position: Int) {
        CustomerDetailsActivity.start(requireContext(),item.id,isEnterprise)
    }

    /**
     * Opens the create screen in add mode for the current customer kind.
     */
    override fun onAddClick() {
        val intent = Intent(requireContext(), CustomerCreateActivity::class.java).apply {
            putExtra("ENTERPRISE", isEnterprise)
            putExtra("ADD_OR_EDIT", true)
        }
        startActivity(intent)
    }

    override fun initViews() {
        super.initViews()

        // Base data, table columns and contact config are requested once the views are set up.
        viewModel.loadBaseData(isEnterprise)

        viewModel.getTableParamByType(getWorkType(), queryFlag = 0, columnFlag = 1, enableFlag = 1, tableName = null)

        viewModel.loadCustomerContactConfig()

        // 权限刷新
        refreshPermissionState()
    }

    /**
     * Unchecks every row and resets the counter. In filter mode it also clicks the batch label,
     * which then calls resetFilter because currentFilter is still set.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onResetClick() {
        adapter?.data?.forEach { it.check = false }
        selectedCount = 0
        adapter?.notifyDataSetChanged()
        updateSelectionState()
        if(currentFilter != null)
            batchSelectText?.performClick()
    }

    override fun onResume() {
        super.onResume()

        // Contact config and permissions are refreshed each time the fragment resumes.
        viewModel.loadCustomerContactConfig()

        // 权限刷新
        refreshPermissionState()
    }

    /**
     * Any non-null result carrying an "ids" extra is applied, whatever the requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null){
            val ids = data.getStringExtra("ids")

            applyIdsFromResult(ids)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Puts an "全部" entry with value -1 in front of the stored contact list.
     */
    override fun getStatusOptions(): List<SimpleChooseBean> {
        val list = AppPrefs.getContactList()
        list.add(0, SimpleChooseBean(-1, "全部"))
        return list
    }

    companion object {
        /**
         * 创建 CustomerListFragment 实例
         * @param isEnterprise  是否为企业客户页面
         * @param showMultipleChoice 是否展示多选模式
         */
        fun newInstance(
            isEnterprise: Boolean,
            showMultipleChoice: Boolean,
        ) = CustomerListFragment().apply {
            // Stores "ENTERPRISE" and "showMultipleChoice" as arguments; the multiple-choice flag
            // is read through multipleChoiceLazy.
            arguments = Bundle().apply {
                putBoolean("ENTERPRISE", isEnterprise)
                putBoolean("showMultipleChoice",showMultipleChoice)
            }
        }
    }

    /**
     * Three filter headers: sort, status and custom filter.
     */
    override fun createFilterItems(): List<CodedTitle> {
        return listOf(
            CodedTitle.Primary(
                "排序",
                R.drawable.icon_filter_sort) ,
            CodedTitle.Secondary(
                "状态",
                R.drawable.icon_folder),
            CodedTitle.Tertiary(
                "筛选",
                R.drawable.icon_filter
                ))
    }

    /**
     * 创建批量操作视图，包含转移客户，移入公海，删除，轮呼拨打，批量选择按钮
     */
    override fun createBottomView(inflater: LayoutInflater, parent: ViewGroup): View? {
        // The batch panel exists only in multiple-choice mode; otherwise no bottom view is
        // created.
        return if (isMultipleChoiceMode) {
            val containerBatch = inflater.inflate(R.layout.bottom_panel, parent, false)
            containerBatch.findViewById<TextView>(R.id.transferText).setOnClickDebounced {
                openPersonnelPicker(ids = getSelectedIds())
            }

            containerBatch.findViewById<TextView>(R.id.seaText).setOnClickDebounced {
                showPublicSeaDialog(getSelectedIds())
            }

            containerBatch.findViewById<TextView>(R.id.deleteText).setOnClickDebounced {
                deleteCustomers(getSelectedIds())
            }

            containerBatch.findViewById<TextView>(R.id.roundCallText).setOnClickDebounced {
                // After the round call finishes, the filter is cleared and the list reloads.
                CustomerCallHelper.callCustomers(childFragmentManager, getSelectedIds(), isEnterprise,false){
                    resetFilter()
                }
            }

            batchSelectText = containerBatch.findViewById(R.id.tv_batch_select)
            batchSelectText?.setOnClickDebounced {
                // With no filter and nothing checked, PageSizeDialog's query becomes currentFilter
                // and the list reloads. If rows are checked, they are all cleared. With a filter
                // active, the filter is reset.
                if (currentFilter == null) { //没有筛选条件
                    val count = adapter?.data?.count { it.check }
                    if (count == 0) { //如果没有选择数据，弹出数量选择对话框
                        PageSizeDialog()
                            .setOnConfirm {
                                this.currentFilter = it
                                triggerRefresh()
                            }.showDialog(childFragmentManager)
                        return@setOnClickDebounced
                    }
                    // 取消全部选择
                    onResetClick()
                } else {
                    resetFilter()
                }
            }
            containerBatch
        } else {
            null
        }
    }

    override fun createStatusList(): ArrayList<SimpleChooseBean>?
        /**
         * 创建状态菜单选项列表，根据企业和个人客户显示不同的状态选项
         */
        {
            // Enterprise lists drop the last entry, value 7, which leaves three options.
            return arrayListOf(
                SimpleChooseBean(-1, "全部", true),
                SimpleChooseBean(5, "重点关注"),
                SimpleChooseBean(6, "标红未跟进"),
                SimpleChooseBean(7, "推广获客")).apply {
                    if (isEnterprise) remove(last())
            }
        }

    /**
     * Reloads the list for four event types, including REFERESH_CUSTOMER posted by the
     * callLinkInfo observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        if (eventMessage.type == "REFERESH_CUSTOMER" ||
            eventMessage.type == "DELETE_CUSTOMER"||
            eventMessage.type == "REFERESH_CUSTOMER_TAG"||
            eventMessage.type == "REFERESH_CALL_TAG") {
            triggerRefresh()
        }
    }
}
