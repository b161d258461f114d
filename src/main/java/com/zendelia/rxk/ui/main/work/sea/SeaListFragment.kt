/*
 * Shows a paged list of customer rows from one selected open sea and lets the user check rows,
 * then claim, assign or transfer them. On start, users who are not VIP have their role on the sea
 * checked first, and only an ADMIN or MEMBER result goes on to load the filter config. A loaded
 * sea list picks the current sea in onSeaListLoaded, and refreshSeaFilter then triggers a list
 * refresh. loadData(page) sends the query, and the returned page reaches onCustomerListLoaded.
 * State shared across these calls includes openSeaId, the check count and seaFilter, whose
 * presence switches on batch mode. Claim and assign progress both arrive in onTransferResult, and
 * isClaiming chooses the wording there.
 */
package com.zendelia.rxk.ui.main.work.sea

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import app.config.TableFieldConfig.TableType

import event.EventMessage

import app.util.getBoolean
import app.util.getInt
import app.util.isNullOrLessThanOne
import app.util.orDefault
import app.util.orEmpty
import app.util.setOnClickDebounced

import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CustomerInfoAdapter
import com.zendelia.rxk.dialog.PageSizeDialog
import com.zendelia.rxk.dialog.ProgressDialog
import com.zendelia.rxk.dialog.SeaTransferDialog
import com.customer.entity.ImportResult
import com.customer.entity.OpenSeaInfo
import com.customer.entity.PageBean
import com.customer.entity.PageQuery
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseWorkListFragment
import com.zendelia.rxk.ui.main.work.CodedTitle
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.AccountUtils
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.OrderPermissions

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Each row is a HashMap from the server, and its "check" key holds the row's selection state,
 * which is read by the adapter, the buttons and the batch logic.
 */
class SeaListFragment : BaseWorkListFragment<MessageParentVM, HashMap<String, Any?>>() {

    /**
     * Resolves to the enterprise or customer table type code, and getWorkType returns it as the
     * work type.
     */
    private val seaTypeCode by lazy {
        if (isEnterprise) TableType.SEAS_ENTERPRISE_MANAGEMENT.code else TableType.SEAS_CUSTOMER_MANAGEMENT.code
    }
    /**
     * Lazy, so createAdapter and collectChecked use the same instance, and selection clicks from
     * the adapter reach onSelectedChange.
     */
    private val adapter5 by lazy {
        CustomerInfoAdapter(isEnterprise, ::onSelectedChange)
    }
    private var rootView2: View? = null
    private var batchButton: TextView? = null
    private var adminView: TextView? = null

    // Non-VIP users need a role check on the open sea before the list loads.
    private val noPermission by lazy { !AccountUtils.isVipUser() }
    /**
     * Set to true just before transferToOpenSea and to false just before transferCustomers, so
     * progress dialogs show the right claim or assign wording.
     */
    private var isClaiming = false
    /**
     * Non-null means batch mode: it supplies the page size and the front/back direction, and it
     * makes page 1 arrive pre-checked.
     */
    private var seaFilter: PageQuery? = null
    private var seaOptions: List<SimpleChooseBean>? = null
    private var openSeaId: Int? = null
    private var openSeaName: String? = null
    /**
     * Running count of checked rows, kept at or below batchLimit. Page 1 resets it to zero.
     */
    private var checkCount = 0
    private var batchLimit = 1000
    /**
     * Total reported by the last loaded page. It is passed as the old sea size to the transfer
     * dialog.
     */
    private var totalRefreshCount = 0

    /**
     * Toggles one row. Unchecking always succeeds, but checking is refused at the limit: with
     * checkCount at 1000 a toast appears and the row stays unchecked.
     */
    private fun onSelectedChange(position: Int) {
        val item = adapter?.getItem(position) ?: return
        val checked = item.getBoolean("check")
        if (checked) {
            checkCount--
            item["check"] = false
            adapter?.notifyItemChanged(position)
            updateBatchButton()
        } else {
            if (checkCount < batchLimit) {
                checkCount++
                item["check"] = true
                adapter?.notifyItemChanged(position)
                updateBatchButton()
            } else {
                ToastUtils.showShort("不得超过单次批量操作上限$batchLimit")
            }
        }
    }

    /**
     * Because isFilterEmpty is overridden to return true, this always asks for the filter config,
     * and the triggerRefresh branch is not taken here.
     */
    private fun loadData() {
        if (isFilterEmpty()) {
            viewModel.loadFilterConfig(getWorkType(), getFlowName())
        } else {
            triggerRefresh()
        }
    }

    /**
     * Recounts checked rows from the adapter data instead of trusting checkCount, then sets the
     * button label and the header together.
     */
    private fun updateBatchButton() {
        val count = adapter?.data?.count { it["check"] == true }
        if (count == 0) {
            batchButton?.text = "批量选择"
            batchButton?.isSelected = false
            setHeaderVisible(false)
        } else {
            batchButton?.text = "取消选择($count)"
            batchButton?.isSelected = true
            setHeaderVisible(true)
        }
    }

    /**
     * Writes the selected sea's name onto tab 0, the sea tab. Non-VIP users get their role
     * re-checked with the flag false, and then the list refreshes.
     */
    private fun refreshSeaFilter() {
        seaOptions?.firstOrNull { openSeaId != null && it.value == openSeaId }?.let { item ->
            val position = 0
            filterView?.updateTab(position, item.content, 0, true)
        }
        if (noPermission) {
            viewModel.getSeaAuth(isEnterprise, openSeaId, false)
        }
        triggerRefresh()
    }

    /**
     * Ids checked when the assign button opened the personnel picker, kept until the picker result
     * comes back in onIdsSelected.
     */
    private var pendingIds = ""
    /**
     * Tab order matters: the sea tab must stay at position 0, because refreshSeaFilter updates tab
     * 0.
     */
    override fun createFilterItems(): List<CodedTitle> {
        return listOf(
            CodedTitle.Quaternary("公海", R.drawable.svg_filter_sea),
            CodedTitle.Primary("排序", R.drawable.svg_filter_order),
            CodedTitle.Tertiary("筛选", R.drawable.svg_filter_screen),
        )
    }

    override fun createViewModel(): MessageParentVM {
        return ViewModelProvider(this).get(MessageParentVM::class.java)
    }

    override fun createAdapter(): CustomerInfoAdapter {
        return adapter5
    }

    /**
     * Comma-separated field names passed to loadFilterConfig as the flow name.
     */
    override fun getFlowName(): String {
        return "create_time,move_gh_time"
    }

    override fun hasAddPermission(): Boolean {
        return false
    }

    override fun getWorkType(): Int {
        return seaTypeCode
    }

    override fun isFilterEmpty(): Boolean {
        return true
    }

    /**
     * Fills the sea selector with the current options and selection. A null id from the selector
     * only closes the tab popup.
     */
    override fun onSeaFilterCreated(position: Int, seaFilterFragment: HighSeaSelectFragment) {
        seaFilterFragment.setItems(seaOptions, openSeaId)
        seaFilterFragment.setOnSelectedListener { id ->
            tabContainer?.dismiss()
            id?.let {
                openSeaId = it
                openSeaName = seaOptions?.firstOrNull { item -> item.value == it }
                    ?.content
                refreshSeaFilter()
            }
        }
    }

    override fun onAddClick() {

    }

    /**
     * Reloads sea list page 1; the result reaches onSeaListLoaded through seaListData.
     */
    override fun reloadData() {
        viewModel.loadSeaList(isEnterprise, 1)
    }

    /**
     * Claim results (importResult) and assign results (callLinkInfo) both go to onTransferResult.
     */
    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.seaListData.observe(this, ::onSeaListLoaded)
        viewModel.followListData.observe(this) { onCustomerListLoaded(it as PageBean<HashMap<String, Any>>?) }
        viewModel.callLinkInfo.observe(this, ::onTransferResult)
        // 领取（transferToOpenSea）的进度与结果记在 importResult
        viewModel.importResult.observe(this, ::onTransferResult)
        viewModel.getAuthStatus().observe(this, ::onAdminVisibility)
        viewModel.seaNameStatus.observe(this, ::onPermissionResult)
    }

    /**
     * Clears every check. In batch mode it also clicks the batch button, whose seaFilter branch
     * leaves batch mode and refreshes.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onResetClick() {
        adapter?.data?.forEach { it["check"] = false }
        adapter?.notifyDataSetChanged()
        updateBatchButton()
        if (seaFilter != null) {
            batchButton?.performClick()
        }
    }

    /**
     * Inflates the bottom bar with its four actions, and each action's visibility comes from
     * OrderPermissions.
     */
    override fun createBottomView(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.common_sea_bcak, parent, false)
        rootView2 = view

        // Claim is also shown to non-VIP users, and the checked ids are joined like "12,15".
        view.findViewById<View>(R.id.tv_btn1)?.let { btn ->
            btn.visibility =
                if (OrderPermissions.canClaim(isEnterprise) || noPermission) View.VISIBLE else View.GONE
            btn.setOnClickDebounced {
                val ids = collectChecked().joinToString(",") { it.getInt("id").toString() }
                if (ids.isEmpty()) {
                    ToastUtils.showShort("请先勾选人员")
                    return@setOnClickDebounced
                }
                DialogUtils.createDialog(
                    requireContext(),
                    message = "领取到我的线索或客户",
                    positiveBtnName = "确定",
                    listener = {
                        isClaiming = true
                        viewModel.transferToOpenSea(ids, openSeaId.toString(), isEnterprise)
                    }
                )
            }
        }
        // Assign entry; onAdminVisibility later overrides this visibility once the role is known.
        adminView = view.findViewById(R.id.tv_btn2)
        adminView?.visibility =
            if (OrderPermissions.canViewAdminEntry(isEnterprise)) View.VISIBLE else View.GONE
        adminView?.setOnClickDebounced {
            val ids = collectChecked().joinToString(",") { it.getInt("id").toString() }
            if (ids.isEmpty()) {
                ToastUtils.showShort("请先勾选人员")
            } else {
                // Kept before the sea id check, so the ids stay stored even when no positive sea
                // id opens the picker.
                pendingIds = ids
                val seaId = openSeaId
                if (seaId != null && seaId > 0) {
                    PersonnelActivity.startFromFragment(this, openSecAssignmentBean = OpenSeaInfo(seaId, isEnterprise))
                }
            }
        }
        // Transfer passes only checked ids greater than zero.
        view.findViewById<View>(R.id.tv_btn3).let { btn ->
            btn.visibility =
                if (OrderPermissions.canTransferSea(isEnterprise)) View.VISIBLE else View.GONE
            btn.setOnClickDebounced {
                val ids =
                    collectChecked()
                        .mapNotNull { it.getInt("id").takeIf { it > 0 } }
                        .toCollection(arrayListOf<Int>())
                val seaId = openSeaId
                // A missing or non-positive source sea blocks the dialog with a toast.
                if (seaId == null || seaId.isNullOrLessThanOne()) {
                    ToastUtils.showShort("请先选择原公海")
                } else {
                    SeaTransferDialog.newInstance(
                        enterprise = isEnterprise,
                        oldSeaId = seaId,
                        oldSeaName = openSeaName.orEmpty(),
                        oldSeaSize = totalRefreshCount,
                        orderIdList = ids
                    ).showDialog(childFragmentManager)
                }
            }
        }
        // Three states: in batch mode a click leaves it; with checked rows it clears them;
        // otherwise it opens PageSizeDialog to enter batch mode.
        batchButton = view.findViewById(R.id.tv_btn4)
        batchButton?.setOnClickDebounced {
            if (seaFilter == null) {
                if (adapter?.data?.count { it["check"] == true } != 0) {
                    onResetClick()
                } else {
                    PageSizeDialog().setOnConfirm { pageQuery ->
                        seaFilter = pageQuery
                        triggerRefresh()
                    }.showDialog(childFragmentManager)
                }
            } else {
                seaFilter = null
                triggerRefresh()
            }
        }
        return view
    }

    /**
     * A non-VIP user with a positive incoming sea id gets a role check with the flag true, and
     * otherwise goes straight to loadData. VIP users take the base path.
     */
    override fun onViewReady() {
        if (noPermission) {
            filterArgs?.openSeaId?.takeIf { it > 0 }?.let {
                viewModel.getSeaAuth(isEnterprise, it, true)
            } ?: loadData()
        } else {
            super.onViewReady()
        }
    }

    override fun onItemClick(item: HashMap<String, Any?>, view: View, position: Int) {
        CustomerSeaDetailActivity.start(requireContext(), item.getInt("id"), isEnterprise)
    }

    /**
     * Builds the search query. The page size is 20 unless batch mode sets one.
     */
    override fun loadData(page: Int) {
        val fieldId = sortField?.id?.toInt()
        val defaultSortFlag = sortField?.sortFlag ?: 1
        // Loading from the back flips the sort direction.
        val resolvedSortFlag =
            if (seaFilter?.front == false) (if (defaultSortFlag == 1) 2 else 1) else defaultSortFlag
        val templateId = selectedOption?.id
        viewModel.requestCustomerSearchIds(
            keyword,
            fieldId,
            resolvedSortFlag,
            templateId,
            filterDataList as ArrayList<HashMap<String, Any?>>?,
            seaFilter?.pageSize ?: 20,
            page,
            isEnterprise,
            openSeaId,
            currentTab,
            filterArgs
        )
    }

    /**
     * Picks the current sea in this order: an incoming filterArgs id, then the current id if it is
     * still listed, then the first option. For example, current 7 against options [3, 5] selects
     * 3. An empty list leaves openSeaId as it was.
     */
    private fun onSeaListLoaded(list: List<SimpleChooseBean>?) {
        seaOptions = list
        // A sea id passed in through filterArgs wins once and is then cleared, so later sea-list
        // reloads keep the user's choice.
        val requestCode = filterArgs?.openSeaId
        if (requestCode != null && requestCode > 0) {
            openSeaId = requestCode
            openSeaName = seaOptions?.firstOrNull { item -> item.value == requestCode }?.content
            filterArgs?.openSeaId = null
        } else if (seaOptions?.firstOrNull { item -> openSeaId != null && item.value == openSeaId } == null) {
            seaOptions?.firstOrNull()?.let { first ->
                openSeaId = first.value
                openSeaName = first.content
            }
        }
        refreshSeaFilter()
    }

    /**
     * Applies a loaded page, reporting a total of 0 to showListResult in batch mode.
     */
    private fun onCustomerListLoaded(result: PageBean<HashMap<String, Any>>?) {
        var datas = result?.datas
        if (pageIndex == 1) {
            checkCount = 0
        }
        seaFilter?.let { filter ->
            // A batch page starts with as many rows checked as the limit allows.
            if (pageIndex == 1 && result?.datas != null) {
                result.datas?.forEach { item ->
                    if (checkCount < batchLimit) {
                        checkCount++
                        item["check"] = true
                    } else {
                        item["check"] = false
                    }
                }
            }
            datas = if (filter.front) {
                result?.datas
            } else {
                result?.datas?.reversed()
            }
        }
        totalRefreshCount = result?.meta?.total ?: 0
        showListResult(datas as List<HashMap<String, Any?>>?, if (seaFilter != null) 0 else result?.meta?.total)
        // Beyond page 1, only batch mode refreshes the button, since only it changes checks while
        // loading.
        if (pageIndex == 1 || seaFilter != null) {
            updateBatchButton()
        }
    }

    /**
     * A non-null progress means the job is still running. Once it is null, failedMsg or the
     * default text is shown, and on success REFERESH_CUSTOMER is posted, which handlerEventMessage
     * maps to triggerRefresh.
     */
    private fun onTransferResult(result: ImportResult) {
        result.progress?.let { progress ->
            ProgressDialog.show(
                childFragmentManager,
                progress,
                if (isClaiming) "正在领取" else "正在分配"
            )
        } ?: run {
            val message = result.failedMsg.orDefault(if (isClaiming) "领取完成" else "分配完成")
            ProgressDialog.postBatchResult(childFragmentManager, message)
            if (result.success) {
                EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_CUSTOMER" })
            }
        }
    }

    private fun onAdminVisibility(role: String?) {
        adminView?.visibility = if (role == "ADMIN") View.VISIBLE else View.GONE
    }

    /**
     * Any role other than ADMIN or MEMBER, including null, shows a toast and closes the host
     * activity.
     */
    private fun onPermissionResult(role: String?) {
        if (role == "ADMIN" || role == "MEMBER") {
            loadData()
        } else {
            ToastUtils.showShort("暂无权限")
            activity?.finish()
        }
    }

    /**
     * Returns a new list holding the rows whose "check" is true.
     */
    private fun collectChecked(): ArrayList<HashMap<String, Any?>> {
        return ArrayList(adapter5.data.filter {
            it.getBoolean("check")
        })
    }

    /**
     * Both the stored ids and a non-empty picker result are required, and pendingIds is not
     * cleared afterwards.
     */
    private fun onIdsSelected(ids: String?) {
        if (pendingIds.isNotEmpty() && !ids.isNullOrEmpty()) {
            isClaiming = false
            viewModel.transferCustomers(
                pendingIds,
                openSeaId.toString(),
                ids,
                isEnterprise
            )
        }
    }

    /**
     * Reacts to any request code as long as the result intent is non-null, reading its "ids"
     * extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let { intent->
            onIdsSelected(intent.getStringExtra("ids"))
        }
    }

    /**
     * "REFERESH_CUSTOMER" and "SEA_CUSTOMER_GET" refresh the list, while "EVENT_OPEN_SEA_TRANSFER"
     * reloads the sea list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.type) {
            "REFERESH_CUSTOMER", "SEA_CUSTOMER_GET" -> triggerRefresh()
            "EVENT_OPEN_SEA_TRANSFER" -> reloadData()
        }
    }
    companion object {
        /**
         * Stores the enterprise flag under "ENTERPRISE" in the fragment arguments.
         */
        fun newInstance(enterprise: Boolean): SeaListFragment {
            val fragment = SeaListFragment()
            val args = Bundle()
            args.putBoolean("ENTERPRISE", enterprise)
            fragment.arguments = args
            return fragment
        }
    }
}
