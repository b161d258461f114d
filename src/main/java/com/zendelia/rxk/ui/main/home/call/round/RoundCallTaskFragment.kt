/*
 * Shows a paged list of round-call tasks, with a search bar and a filter dialog above it, for
 * either the enterprise or the non-enterprise mode set by the factory's argument. The current
 * search and filter choices live in this fragment's fields, and loadData reads them each time the
 * base list asks for a page. Any of these triggers a reload through triggerRefresh: a new keyword,
 * applied filters, a status change or deletion reported by the view model, or a matching event-bus
 * message. Item actions first pass a CallPermissionChecker gate, then either call the view model
 * or open another activity.
 */
package com.zendelia.rxk.ui.main.home.call.round

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.util.orEmpty
import app.util.setOnClickDebounced
import event.EventMessage
import com.zendelia.rxk.R
import com.customer.entity.RoundCallTaskItemBean
import com.zendelia.rxk.adapter.CallTaskAdapter
import com.zendelia.rxk.dialog.DialogBuilder
import com.zendelia.rxk.dialog.round.TaskFilterDialog
import com.zendelia.rxk.ui.main.work.BaseListFragment
import com.zendelia.rxk.util.CallPermissionChecker
import com.zendelia.rxk.widget.SearchEditView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoundCallTaskFragment : BaseListFragment<RoundCallTaskViewModel, RoundCallTaskItemBean>() {

    private var keyword: String? = null
    private var status: Int? = null
    private var customerIds: ArrayList<Int>? = null
    private var customerNames: ArrayList<String>? = null
    private var areaName: String? = null
    private var ownerName: String? = null
    /**
     * Read once, on first use, from the arguments set in newInstance; a missing bundle or key
     * gives false.
     */
    private val enterpriseLazy = lazy {
        arguments?.getBoolean(KEY_ENTERPRISE, false) == true
    }
    private val isEnterprise: Boolean
        get() = enterpriseLazy.value

    override fun createViewModel(): RoundCallTaskViewModel =
        ViewModelProvider(this).get(RoundCallTaskViewModel::class.java)

    override fun usesEventBus(): Boolean = true

    override fun isLoadMoreEnabled(): Boolean = true

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Rows loaded for each page arrive here and go to the base class's showListResult.
        viewModel.callRoundCustomers.observe(this) { rows -> showListResult(rows) }
        viewModel.statusChanged.observe(this) { triggerRefresh() }
        viewModel.taskDeleted.observe(this) { triggerRefresh() }
    }

    override fun createAdapter() = CallTaskAdapter()

    override fun createItemDecorations(): List<RecyclerView.ItemDecoration> {
        val list = mutableListOf<RecyclerView.ItemDecoration>()
        // If the divider drawable cannot be resolved, no decoration is added and an empty list is
        // returned.
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_list_splitline_10dp)?.let { drawable ->
            list += DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                setDrawable(drawable)
            }
        }
        return list
    }

    override fun createTopView(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.inc_round_call_task_search_bar, parent, false)
        view.findViewById<SearchEditView>(R.id.etSearch)?.configure(
            hint = "请输入任务名称"
        ) { value ->
            keyword = value.orEmpty()
            triggerRefresh()
        }
        view.findViewById<TextView>(R.id.filterText).setOnClickDebounced {
            // The dialog is seeded with the current filter values, so it reopens showing the last
            // choices.
            val callTaskTypeSelectDialog = TaskFilterDialog.newInstance(
                isEnterprise,
                status,
                customerIds,
                customerNames,
                areaName,
                ownerName
            )
            // The callback replaces all five filter fields together, even ones the user left
            // unchanged, and then reloads.
            callTaskTypeSelectDialog.setCallback { newStatus, newCustomerIds, newCustomerNames, newAreaName, newOwnerName ->
                status = newStatus
                customerIds = newCustomerIds
                customerNames = newCustomerNames
                areaName = newAreaName
                ownerName = newOwnerName
                triggerRefresh()
            }
            callTaskTypeSelectDialog.showDialog(childFragmentManager)
        }
        return view
    }

    override fun loadData(pageIndex: Int) {
        // The filter fields map to differently named parameters: customerIds become staffIds,
        // areaName becomes start and ownerName becomes end. customerNames is not sent; it is kept
        // only to reseed the filter dialog.
        viewModel.loadCallRoundTasks(
            page = pageIndex,
            ctm = isEnterprise,
            name = keyword,
            staffIds = customerIds,
            status = status,
            start = areaName,
            end = ownerName
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // Runs on the main thread. Only these two event names trigger a reload; any other event is
        // ignored.
        when (eventMessage.eventName()) {
            "EVENT_ROUND_TASK_CHANGE", "EVENT_ROUND_TASK_CUSTOMER_CHANGE" -> triggerRefresh()
        }
    }

    override fun onItemChildClick(item: RoundCallTaskItemBean, view: View, position: Int) {
        when (view.id) {
            R.id.tvChangeStatus -> {
                if (CallPermissionChecker.canStopRoundCallTask(isEnterprise, true)) {
                    // Toggles the requested status. For example, an item whose status is 2 is sent
                    // 3, and an item with any other status (such as 1 or 3) is sent 2. When the
                    // permission check fails, nothing is sent.
                    if (item.callRoundTaskStatus == 2) {
                        viewModel.changeCallRoundTaskStatus(3, item.id)
                    } else {
                        viewModel.changeCallRoundTaskStatus(2, item.id)
                    }
                }
            }

            R.id.tvFinish -> {
                if (CallPermissionChecker.canFinishRoundCallTask(isEnterprise, true)) {
                    RoundCallOperationActivity.startStopRoundCall(requireContext(), isEnterprise, item)
                }
            }

            R.id.tvDelete -> {
                if (CallPermissionChecker.canDeleteRoundCallTask(isEnterprise, true)) {
                    // Deletion happens only after the user confirms. The list reloads once the
                    // view model reports the result through taskDeleted.
                    val dialogBuilder = DialogBuilder()
                        .setTitle("提示")
                        .setContent("删除后数据无法恢复，确定要删除吗？")
                        .setConfirmListener {
                            viewModel.deleteRoundTask(item.id, isEnterprise)
                        }
                    dialogBuilder.showDialog(childFragmentManager)
                }
            }

            R.id.tvEdit -> {
                if (CallPermissionChecker.canEditRoundCallTask(isEnterprise, true)) {
                    // Editing reuses the round-call operation screen with false as the third
                    // argument, alongside the tapped item.
                    RoundCallOperationActivity.startRoundCall(requireContext(), isEnterprise, false, item)
                }
            }
        }
    }

    override fun onItemClick(item: RoundCallTaskItemBean, view: View, position: Int) {
        // 跳转到任务详情页面
        super.onItemClick(item, view, position)
        // Opens the detail screen for the item's id after the base class has handled the click.
        RoundCallTaskDetailActivity.start(requireContext(),isEnterprise, item.id)
    }

    companion object {
        private const val KEY_ENTERPRISE = "enterprise"

        /**
         * Storing the flag in the arguments bundle keeps it available when the fragment is
         * recreated by the system.
         */
        fun newInstance(isEnterprise: Boolean): RoundCallTaskFragment =
            RoundCallTaskFragment().apply {
                arguments = Bundle().apply { putBoolean(KEY_ENTERPRISE, isEnterprise) }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
