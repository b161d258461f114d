/*
 * Shows a paged list of clue records, each a map of fields, in enterprise or non-enterprise mode
 * depending on isEnterprise, and runs single-row and batch actions on them through dialogs.
 * loadData builds a request map and asks MessageParentVM for a page. The list observer in
 * onViewModelReady may pre-select rows, reorder them, and pass them to showListResult. Selection
 * lives in each row's "isSelected" key, capped at maxBatchSize, while selectedCount is a count
 * that refreshSelectionUi rebuilds from the adapter. Assignment takes two steps:
 * assignSelectedCustomers stores selectedIds and personnelPicked, then onActivityResult sends them
 * with the user ids the personnel screen returns.
 */
package com.zendelia.rxk.ui.main.work.clue

import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.PageBean
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.ClueListFragmentAdapter
import com.zendelia.rxk.dialog.AppointmentOperationDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.PageSizeDialog
import com.zendelia.rxk.dialog.PoolSelectDialog
import com.zendelia.rxk.dialog.ProgressDialog
import com.zendelia.rxk.dialog.SeaSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.PageQuery
import com.customer.entity.PersonnelType
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TagCategory
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseWorkListFragment
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.CodedTitle
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerCreateActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerDeleteActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerTagEditActivity
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.CustomerCallHelper
import com.zendelia.rxk.util.OrderPermissions
import config.PresetData
import app.config.TableFieldConfig.TableType
import event.EventMessage
import app.util.getBoolean
import app.util.getInt
import app.util.getLong
import app.util.getString
import app.util.orDefault
import app.util.setOnClickDebounced
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Rows are HashMap<String, Any>, so every field is read through the
 * getInt/getLong/getBoolean/getString helpers, and selection is written back into the same map
 * under "isSelected".
 */
class ClueListFragment : BaseWorkListFragment<MessageParentVM, HashMap<String, Any>>() {
    /**
     * The same list instance is handed to the adapter at construction, and the itemList observer
     * refills it in place with clear then addAll instead of reassigning it.
     */
    private var items: MutableList<TagCategory> = ArrayList()
    /**
     * Because this is lazy, isEnterprise is read on first use. createAdapter returns this same
     * instance, which lets refreshSelectionUi and the batch label read adapterItems.data directly.
     */
    private val adapterItems by lazy {
        ClueListFragmentAdapter(isEnterprise, ::onSelectedChange, items)
    }
    private var batchSelectText: TextView? = null
    private var selectAllIcon: ImageView? = null
    private var selectAllContainer: View? = null
    /**
     * Holds the PoolSelectDialog result and is passed as the last argument to updateCustomerFollow
     * once personnel are chosen.
     */
    private var personnelPicked = false
    /**
     * When non-null, the list is in batch mode: the page size comes from it, first-page rows are
     * auto-selected up to maxBatchSize, the total is shown as 0, and front == false flips the
     * sort.
     */
    private var filter: PageQuery? = null
    /**
     * Raised and lowered by onSelectedChange and the list observer, then overwritten by
     * refreshSelectionUi with the real count of selected rows.
     */
    private var selectedCount = 0
    /**
     * Upper bound on how many rows can be selected at once, enforced both by manual taps and by
     * batch-mode auto-selection.
     */
    private var maxBatchSize = 1000
    private val leadType by lazy {
        if (isEnterprise) TableType.ENTERPRISE_LEAD_MANAGEMENT.code
        else TableType.LEAD_MANAGEMENT.code
    }
    /**
     * Comma-joined ids kept while PersonnelActivity is open, so onActivityResult can send them
     * with the chosen user ids.
     */
    private var selectedIds: String? = null

    override fun createViewModel(): MessageParentVM =
        ViewModelProvider(this)[MessageParentVM::class.java]

    /**
     * 点击事件放在这里
     */
    override fun onItemChildClick(item: HashMap<String, Any>, view: View, position: Int) {
        when (view.id) {
            // The callback receives a (clue id, mark) pair and patches the matching row. callMark
            // defaults to 0 and phoneCheckResult to -1 when absent, and orderBrand is sent only
            // when OrderPermissions says it is visible.
            R.id.phone -> CallFragment.startCallFragment(
                childFragmentManager,
                item.getInt("id"),
                isEnterprise,
                CustomerType.CLUE,
                callMark = item.getInt("callMark", 0),
                orderBrand = if (OrderPermissions.isOrderBrandVisible(item)) item.getString("orderBrand") else null,
                phoneCheckResult = item.getInt("phoneCheckResult", -1)
            ) {
                updateCallMark(it)
            }

            R.id.operation -> {
                // The menu opens only if at least one action is listed in clue mode. The
                // per-action permission check happens later, inside showOperationMenu.
                if (getOperations(true).isNotEmpty()) {
                    showOperationMenu(item)
                } else {
                    ToastUtils.showShort("暂无权限")
                }
            }
        }
    }

    private fun getOperations(clue: Boolean): MutableList<ClueActionProvider.ClueAction> {
        // The flag is passed straight to listActions. The result is sorted ascending by sequence
        // and stays mutable, so showOperationMenu can remove entries from it.
        return ClueActionProvider.listActions(isEnterprise, clue).apply {
            sortBy(ClueActionProvider.ClueAction::sequence)
        }
    }

    private fun assignSelectedCustomers() {
        // Example: selected rows with ids 5, 7 and 9 give "5,7,9". With no selection, or a null
        // adapter, ids is null or blank and the toast is shown.
        val selectedIdsArray = adapter?.data?.filter { it.getBoolean("isSelected") }?.map { it.getInt("id") }
        val ids = selectedIdsArray?.joinToString(",") { it.toString() }
        if (ids.isNullOrBlank()) {
            ToastUtils.showShort("请先勾选人员")
            return
        }
        selectedIds = ids
        // The pool choice is stored first, then the personnel screen is opened from this fragment,
        // so its result comes back through onActivityResult.
        PoolSelectDialog(isEnterprise)
            .onResult {
                personnelPicked = it
                PersonnelActivity.startFromFragment(this, transferBusinessType = PersonnelType.CUSTOMER_CLUE_SEA)
            }.show(childFragmentManager)

    }

    override fun createAdapter(): ClueListFragmentAdapter = adapterItems

    /**
     * 标记通话结果
     */
    private fun markCall(clueId: Long) {
        val dialog = OptionSelectDialog<SimpleChooseBean>()
        // The options are the preset tabs, and only the first selected entry is used. The Long id
        // is narrowed to Int, and the outcome returns through the callMarkResult observer.
        dialog.setData(PresetData.getTabs())
        dialog.setAdapter(TitleTextAdapter())
        dialog.setOnSelectedListener(object : OnOptionSelectedListener<SimpleChooseBean> {
            override fun onSelected(list: List<SimpleChooseBean>?) {
                list?.firstOrNull()?.let {
                    viewModel.updateCallMark(
                        clueId.toInt(), it.value, isEnterprise, true
                    )
                }
            }
        })
        dialog.show(childFragmentManager)
    }

    private fun openTagEdit(id: Long) {
        CustomerTagEditActivity.start(requireContext(), isEnterprise, id.toString(), true)
    }

    private fun showOperationMenu(customer: HashMap<String, Any>) {
        // The id is read once as Long and then converted to Int or String to match each target's
        // signature.
        val customerId = customer.getLong("id")
        val assist = customer.getBoolean("assist")
        val permission = customer.getInt("processStatus")
        // The two assign actions are removed because assignment runs only as a batch action from
        // the bottom bar.
        val operations = getOperations(true).apply {
            remove(ClueActionProvider.ClueAction.ASSIGN_TO_POOL)
            remove(ClueActionProvider.ClueAction.ASSIGN_TO_USER)
        }
        val allOperationWithPermission = getOperations(false)
        val dialog = AppointmentOperationDialog()
        operations.forEach { operate ->
            dialog.addOperation(
                operate.title, operate.icon
            ) {
                // When checkProcessStatus fails, the tap does nothing and shows no message.
                if (OrderPermissions.checkProcessStatus(permission)) {
                    // Assisting users, and actions missing from the non-clue action list, are both
                    // refused with the same "no permission" toast.
                    if (assist || !allOperationWithPermission.contains(operate)) {
                        ToastUtils.showShort("暂无权限")
                        return@addOperation
                    }
                    when (operate) {
                        ClueActionProvider.ClueAction.WRITE -> {
                            // The display name comes from "name" in enterprise mode and from
                            // "realName" otherwise.
                            val name = customer.getString(if (isEnterprise) "name" else "realName")
                            WriteFollowActivity.start(
                                dialog.requireContext(), customerId.toInt(), name, isEnterprise, true
                            )
                        }

                        ClueActionProvider.ClueAction.MARK_TAG -> openTagEdit(customerId)
                        ClueActionProvider.ClueAction.MOVE_SEA -> moveToSea(customerId.toString())
                        ClueActionProvider.ClueAction.MARK_CALL -> markCall(customerId)
                        ClueActionProvider.ClueAction.ROUND_CALL -> CustomerCallHelper.callCustomers(
                            dialog.childFragmentManager,
                            customerId.toString(),
                            isEnterprise,
                            true
                        )
                        ClueActionProvider.ClueAction.DELETE -> CustomerDeleteActivity.start(
                            dialog.requireContext(), customerId.toString(), true, isEnterprise
                        )
                        else -> Unit
                    }
                }
            }
        }
        dialog.show(childFragmentManager)
    }

    private fun moveToSea(customerIds: String) {
        // A null sea from the dialog is ignored, so cancelling leaves the list untouched.
        SeaSelectDialog.newInstance(isEnterprise)
            .onSeaSelected { sea ->
                sea?.let { confirmMoveToSea(it, customerIds) }
            }.show(childFragmentManager)
    }

    private fun confirmMoveToSea(sea: SimpleChooseBean, customerIds: String) {
        // Counts the comma-separated ids for the prompt: "5,7,9" gives 3, and a single id gives 1.
        val size = customerIds.split(",").size
        ConfirmDialog().apply {
            setTitle("操作确认")
            setContent("是否将选中的${size}个线索移入${sea.content}？")
            setConfirmText("确定") {
                viewModel.transferFollowRecords(
                    sea.value, customerIds, isEnterprise, true
                )
            }
        }.show(childFragmentManager)
    }

    // 单次批量勾选数量不超过 maxBatchSize
    private fun onSelectedChange(position: Int) {
        // Deselecting is always allowed. Selecting is refused with a toast once selectedCount
        // reaches maxBatchSize; for example, at 1000 of 1000 the tap only shows the limit message.
        adapter?.getItem(position)?.also {
            if (it.getBoolean("isSelected")) {
                selectedCount--
                it["isSelected"] = false
                adapter?.notifyItemChanged(position)
                refreshSelectionUi()
            } else {
                if (selectedCount < maxBatchSize) {
                    selectedCount++
                    it["isSelected"] = true
                    adapter?.notifyItemChanged(position)
                    refreshSelectionUi()
                } else {
                    ToastUtils.showShort("不得超过单次批量操作上限$maxBatchSize")
                }
            }
        }
    }

    /**
     * The pair is (clue id, mark). Every loaded row with that id gets the new mark, and index ends
     * at the last match. It stays -1 when the id is not on any loaded page, so no row is redrawn.
     */
    private fun updateCallMark(it: Pair<Int, Int>) {
        ToastUtils.showShort("操作成功")
        val clueId = it.first
        val mark = it.second
        var index = -1
        adapter?.data?.forEachIndexed { i, v ->
            if (v.getInt("id") == clueId) {
                v["callMark"] = mark
                index = i
            }
        }
        if (index > -1) {
            adapter?.notifyItemChanged(index)
        }
    }

    private fun refreshSelectionUi() {
        // Recounts from the adapter data instead of trusting selectedCount, so any drift from
        // earlier increments is corrected here.
        val selectedItems = adapterItems.data.filter { it.getBoolean("isSelected") }
        val selectedCountResult = selectedItems.size
        selectedCount = selectedCountResult
        if (selectedCountResult == 0) {
            batchSelectText?.text = "批量选择"
            batchSelectText?.isSelected = false
            setHeaderVisible(false)
        } else {
            // For example, three selected rows give "取消选择(3)". The selected state of the label
            // also drives its look.
            batchSelectText?.text = "取消选择(${selectedCountResult})"
            batchSelectText?.isSelected = true
            setHeaderVisible(true)
        }
    }

    private fun refreshSelectAllState() {
        // The select-all state is loaded only outside enterprise mode, which matches
        // createHeaderView, the only place that builds the select-all header.
        if (!isEnterprise) {
            viewModel.loadSelectAllState()
        }
    }

    private fun clearFilter() {
        // Leaving batch mode reloads the list with the default page size and sort.
        filter = null
        triggerRefresh()
    }

    private fun assignToPersonnel(userIds: String?) {
        // Nothing is sent unless both the stored clue ids and the returned user ids are non-empty.
        if (!selectedIds.isNullOrEmpty() && !userIds.isNullOrEmpty()) {
            viewModel.updateCustomerFollow(
                isEnterprise, selectedIds!!, userIds, personnelPicked
            )
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // The cast assumes the page holds map rows. A first page resets selectedCount before any
        // auto-selection.
        viewModel.getCustomerListData().observe(this) { page ->
            @Suppress("UNCHECKED_CAST")
            val it = page as PageBean<HashMap<String, Any>>?
            if (pageIndex == 1) selectedCount = 0
            val showHint = if (filter != null) {
                if (pageIndex == 1) {
                    // Example: with maxBatchSize 1000 and a 1200-row batch page, rows 1–1000 are
                    // marked selected and the last 200 are explicitly unselected.
                    var count = selectedCount
                    it?.datas?.forEach { item ->
                        if (count < maxBatchSize) {
                            count++
                            selectedCount = count
                            item["isSelected"] = true
                        } else {
                            item["isSelected"] = false
                        }
                    }
                }
                when (filter?.front) {
                    true -> {
                        it?.datas
                    }

                    false -> {
                        // When front is false, loadData has flipped the sort direction, so
                        // this reversal puts the fetched rows back in display order.
                        it?.datas?.reversed()
                    }

                    else -> {
                        it?.datas
                    }
                }
            } else {
                it?.datas
            }
            // In batch mode the total is passed as 0 instead of meta.total.
            showListResult(showHint, if (filter != null) 0 else it?.meta?.total)
            // Later pages in normal mode keep the existing selection UI, because only new rows
            // were appended.
            if (pageIndex == 1 || filter != null) {
                refreshSelectionUi()
            }
        }
        viewModel.callLinkInfo.observe(this) {
            // A non-null progress means the assignment is still running. Otherwise the final
            // message is shown, using failedMsg or "分配完成" when that is absent.
            if (it?.progress != null) {
                ProgressDialog.show(childFragmentManager, it.progress!!, "正在分配")
            } else {
                ProgressDialog.postBatchResult(
                    childFragmentManager, it.failedMsg.orDefault("分配完成")
                )
                if (it.success) {
                    // On success, other screens listening for REFERESH_CUSTOMER are told to
                    // reload, and this list refreshes as well.
                    EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CUSTOMER" })
                    triggerRefresh()
                }
            }
        }
        viewModel.callMarkResult.observe(this) {
            updateCallMark(it)
        }
        viewModel.itemList.observe(this) {
            items.clear()
            items.addAll(it)
            // The adapter gets the refilled tag categories so rows can render their tags.
            adapterItems.updateCustomerTags(items)
        }
        viewModel.moveToSeaResult.observe(this) {
            ToastUtils.showShort("移入公海完成")
            triggerRefresh()
        }
        viewModel.selectAllState.observe(this) {
            // The pair is (header visible, icon selected): the first value shows or hides the
            // container, and the second sets the icon state.
            val visible = it.first
            val selected = it.second
            selectAllContainer?.visibility = if (visible) View.VISIBLE else View.GONE
            selectAllIcon?.isSelected = selected
        }
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun getFlowName(): String {
        // Comma-separated field names that differ by mode: update_time is used in enterprise mode
        // and last_follow_time otherwise.
        return if (isEnterprise) "create_time,update_time" else "create_time,last_follow_time"
    }

    override fun getWorkType(): Int {
        return leadType
    }

    override fun hasAddPermission(): Boolean {
        return OrderPermissions.hasAddPermission(isEnterprise = isEnterprise)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResetClick() {
        // Every loaded row is unselected, and the whole list is redrawn because any row may have
        // changed.
        adapter?.data?.forEach { item ->  item["isSelected"] = false }
        adapter?.notifyDataSetChanged()
        refreshSelectionUi()
        if (filter != null) {
            // In batch mode the click lands on the branch of the batch label's listener that calls
            // clearFilter, so resetting also leaves batch mode.
            batchSelectText?.performClick()
        }
    }

    override fun onAddClick() {
        // The three extras tell CustomerCreateActivity the mode, that this is an add, and that it
        // is a clue.
        val intent = Intent(requireContext(), CustomerCreateActivity::class.java)
        intent.putExtra("ENTERPRISE", isEnterprise)
        intent.putExtra("ADD_OR_EDIT", true)
        intent.putExtra("CLUE", true)
        startActivity(intent)
    }

    override fun onItemClick(item: HashMap<String, Any>, view: View, position: Int) {
        ClueDetailActivity.start(requireContext(), item.getInt("id"), isEnterprise)
    }

    override fun getStatusOptions(): List<SimpleChooseBean> {
        // "全部" is inserted first with value -1, ahead of the preset tabs.
        return PresetData.getTabs().apply {
            add(0, SimpleChooseBean(-1, "全部"))
        }
    }

    override fun createFilterItems(): List<CodedTitle> {
        return listOf(
            CodedTitle.Secondary("联系情况", R.drawable.bg_arrow_down),
            CodedTitle.Primary("排序", R.drawable.bg_arrow_up_down),
            CodedTitle.Tertiary("筛选", R.drawable.bg_ic_screening)
        )
    }

    override fun createBottomView(inflater: LayoutInflater, container: ViewGroup): View {
        val bottom = inflater.inflate(R.layout.item_clue_bottom, container, false)
        // Without assign permission the tap does nothing and shows no message.
        bottom.findViewById<TextView>(R.id.distributionText).setOnClickDebounced {
            if (OrderPermissions.hasAssignPermission(true, isEnterprise)) {
                assignSelectedCustomers()
            }
        }
        bottom.findViewById<TextView>(R.id.roundCallText).setOnClickDebounced {
            val ids = adapter?.data?.filter { customer -> customer.getBoolean("isSelected") }
                ?.map { customer -> customer.getInt("id") }?.joinToString(",") { id -> id.toString() }
            if (ids.isNullOrBlank()) {
                ToastUtils.showShort("请先勾选人员")
            } else {
                // After a successful round call, batch mode is left and the list reloads.
                CustomerCallHelper.callCustomers(childFragmentManager, ids, isEnterprise, true, onSuccess = {
                    clearFilter()
                })
            }
        }
        bottom.findViewById<TextView>(R.id.seaText).setOnClickDebounced {
            // Without move-to-sea permission the tap does nothing. Otherwise the selected ids go
            // through the same sea dialog and confirmation used by the single-row menu.
            if (OrderPermissions.hasMoveSeaPermission(isEnterprise, true)) {
                val list = adapter?.data?.filter { customer -> customer.getBoolean("isSelected") }
                    ?.map { customer -> customer.getInt("id") }
                val ids = list?.joinToString(",") { id -> id.toString() }
                if (ids.isNullOrBlank()) {
                    ToastUtils.showShort("请先勾选人员")
                } else {
                    moveToSea(ids)
                }
            }
        }
        batchSelectText = bottom.findViewById(R.id.batchSelectText)
        // This acts as a three-way toggle. With no filter and no selection, it asks for a page
        // size and enters batch mode. With no filter but some selection, it clears the selection.
        // With a filter, it leaves batch mode.
        batchSelectText?.setOnClickDebounced {
            if (filter == null) {
                val selectedItems = adapterItems.data.filter { item -> item.getBoolean("isSelected") }
                if (selectedItems.size == 0) {
                    PageSizeDialog().setOnConfirm {
                        filter = it
                        triggerRefresh()
                    }.show(childFragmentManager)
                } else {
                    onResetClick()
                }
            } else {
                clearFilter()
            }
        }
        return bottom
    }

    override fun loadData(index: Int) {
        // The contact config is reloaded only when the first page is requested.
        if (index == 1) viewModel.loadCustomerContactConfig()
        // Example: with sortFlag 1 and front false, sort becomes 2, and the observer reverses the
        // rows back.
        val sortFlag = sortField?.sortFlag ?: 1
        // 倒序取数时反转排序方向
        val sort = if (filter?.front == false) if (sortFlag == 1) 2 else 1
        else sortFlag
        val type = selectedOption?.id ?: -1
        val customerStatus = selectedStatus?.value
        // A non-empty map from filterArgs takes precedence. Otherwise a map is built from the
        // template, the sort (only when the column id is above 0), the status and the field
        // filters.
        val params = filterArgs?.toParamMap()?.takeIf { it.isNotEmpty() } ?: HashMap<String, Any>().apply {
            if (type != -1) this["templateId"] = type
            sortField?.id?.toInt()?.takeIf { it > 0 }?.let {
                this["sortColumnId"] = it
                this["sortType"] = sort
            }
            customerStatus?.let { this["cstCurrentStatus"] = it }
            filterDataList?.let { this["fieldCodeJsonStr"] = GsonUtils.toJson(it) }
        }
        // The keyword, page size (20 unless batch mode sets one) and page number are added to
        // whichever map was chosen.
        if (keyword.isNotEmpty()) params["keyWord"] = keyword
        params["pageSize"] = filter?.pageSize ?: 20
        params["pageNum"] = index
        // The filter screen's current tab is sent as the clue list's dataType.
        viewModel.getClueCustomerList(isEnterprise, params as HashMap<String, Any>, currentTab)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request and result codes play no part: whenever data comes back, its "ids" extra
        // goes to assignToPersonnel.
        super.onActivityResult(requestCode, resultCode, data)
        data?.run {
            assignToPersonnel(getStringExtra("ids"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // The four event types, spelled exactly as posted, all trigger a reload of the list.
        when (eventMessage.type) {
            "REFERESH_CUSTOMER", "REFERESH_CLUE", "REFERESH_CUSTOMER_TAG", "DELETE_CUSTOMER_CLUE" -> {
                triggerRefresh()
            }
        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // The list is reset before permissions and the select-all state are requested.
        viewModel.resetList()
        viewModel.refreshPermissions()
        refreshSelectAllState()
    }

    override fun createHeaderView(inflater: LayoutInflater, container: ViewGroup): View? {
        // In enterprise mode no header is built and null is returned.
        if (!isEnterprise) {
            selectAllContainer = inflater.inflate(R.layout.layout_select_all, container, false)
            selectAllIcon = selectAllContainer?.findViewById(R.id.selectAll)
            selectAllIcon?.setOnClickDebounced {
                // The icon's current selected state is sent to selectAll, and the selectAllState
                // observer later sets the icon again.
                viewModel.selectAll(selectAllIcon?.isSelected == true)
            }
        }
        return selectAllContainer
    }

    companion object {
        /**
         * The mode is stored in the arguments under "ENTERPRISE".
         */
        fun newInstance(isEnterprise: Boolean) = ClueListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("ENTERPRISE", isEnterprise)
            }
        }
    }
}
