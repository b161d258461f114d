/*
 * Shows the customers of one round-call task as a paged list, either the contacted or the
 * not-yet-contacted set depending on the fragment arguments. For the not-yet-contacted list it
 * adds a header. Its checkbox starts, pauses or resumes the shared call session held by
 * RoundCallManager, and its settings row edits the call interval. The task detail and the config
 * arrive through view-model LiveData and are cached in fields, and later clicks rely on those
 * fields. Customer edits, imports and EventBus messages trigger list refreshes, and the
 * "EVENT_ROUND_TASK_CUSTOMER_CHANGE" message also notifies other screens.
 */
package com.zendelia.rxk.ui.main.home.call.round

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import app.util.dpToPx
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.setOnClickDebounced

import event.EventMessage

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.CallRecordAdapter2
import com.zendelia.rxk.dialog.ProgressDialog
import com.zendelia.rxk.dialog.round.AddRoundCallDialog
import com.zendelia.rxk.dialog.round.IntervalDialog
import com.customer.entity.CallConfig
import com.customer.entity.RoundCallPhoneBean
import com.customer.entity.RoundCallTaskItemBean
import com.zendelia.rxk.ui.main.home.call.RoundCallManager
import com.zendelia.rxk.ui.main.work.BaseListFragment
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.widget.PersonalInfoView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

class CallRoundFragment : BaseListFragment<RoundCallTaskViewModel, RoundCallPhoneBean>() {

    /**
     * Defaults to false when there are no arguments; it picks which customers are loaded and
     * whether the header is built at all.
     */
    private val contacted: Boolean by lazy {
        arguments?.getBoolean(KEY_CONTACTED, false) ?: false
    }
    private val enterprise: Boolean by lazy {
        arguments?.getBoolean(KEY_ENTERPRISE, false) ?: false
    }
    /**
     * Bundle.getInt yields 0 for a missing key, so -1 appears only when the fragment has no
     * arguments at all.
     */
    private val taskId: Int by lazy {
        arguments?.getInt(KEY_TASK_ID) ?: -1
    }

    /**
     * Stays null until the callRoundConfig observer fires; the settings row reloads it rather than
     * opening the dialog while it is null.
     */
    private var config: CallConfig? = null
    /**
     * Null until the task detail loads; status checks treat a null status as 0, so they pass
     * before it arrives.
     */
    private var taskItem: RoundCallTaskItemBean? = null
    /**
     * Set only for the not-yet-contacted list; every use is null-safe, so the contacted list skips
     * header updates.
     */
    private var personalInfoView: PersonalInfoView? = null

    override fun usesEventBus(): Boolean = true

    /**
     * The detail loads for both lists, but the config and the header load only when contacted is
     * false.
     */
    override fun initViews() {
        super.initViews()
        viewModel.loadCallRoundDetail(taskId)
        if (!contacted) {
            viewModel.loadCallRoundTaskConfig(taskId)
            val headerView = LayoutInflater.from(requireContext())
                .inflate(R.layout.view_call_round_task_head, null)
            personalInfoView = headerView.findViewById(R.id.view_personal_info)
            personalInfoView?.setCheckBoxClickListener {
                val isTaskOwner = taskItem?.staffId == UserSession.getUserInfo()?.id
                if (!isTaskOwner) {
                    ToastUtils.showShort("执行失败，当前用户非任务所属员工")
                    return@setCheckBoxClickListener
                }

                // Statuses above 2 block starting a session; for example, status 4 adds its own
                // suffix to the refusal toast, while an unlisted status such as 7 adds none.
                if ((taskItem?.callRoundTaskStatus ?: 0) > 2) {
                    val msgSuffix = when (taskItem?.callRoundTaskStatus) {
                        3 -> "，任务已暂停"
                        4 -> "，任务已停止"
                        5 -> "，任务未完成"
                        6 -> "，任务已完成"
                        else -> ""
                    }
                    ToastUtils.showShort("开启失败${msgSuffix}，请联系管理员")
                    return@setCheckBoxClickListener
                }

                // A session already exists, so this task may only pause or resume it, and only
                // when the timer stage matches this taskId.
                if (RoundCallManager.sessionInfo != null) {
                    val timerState = RoundCallManager.timerState
                    // Only the task that owns the running call session may toggle it
                    if (timerState != null && taskId == timerState.stage) {
                        // Inverts the current pause flag, then reads the checkbox back so the
                        // manager holds the same state the view shows.
                        val isPaused = !timerState.isPaused
                        personalInfoView?.setCheckedStatus(isPaused)
                        RoundCallManager.updateTimerFlags(isPaused = personalInfoView?.isChecked == true)
                    } else {
                        ToastUtils.showShort("当前已存在拨叫事务,请勿重复发起拨叫")
                    }
                } else {
                    // If the config switch is already 1 the manager is only told the task id.
                    // Otherwise its state is reset, this task becomes the timer stage with its
                    // name, the interval and countdown flags are applied, and it is then told to
                    // update.
                    if (config?.roundCallSwitch == 1) {
                        RoundCallManager.notifyCustomerId(taskId)
                    } else {
                        RoundCallManager.reset()
                        RoundCallManager.updateTimerState(taskId, taskItem?.taskName.orEmpty())
                        RoundCallManager.updateTimerFlags(
                            config?.callIntervalTime,
                            config?.notCountDownFlag == 1,
                            true
                        )
                        RoundCallManager.notifyCustomerUpdate(taskId)
                    }
                }
            }
            // With no config yet, a tap only starts a reload and returns, so the user must tap
            // again once the config has arrived.
            headerView.findViewById<View>(R.id.roundSettingLayout).setOnClickDebounced {
                if (config == null) {
                    viewModel.loadCallRoundTaskConfig(taskId)
                    return@setOnClickDebounced
                }
                // The dialog opens with the current values; a selection sends an update, and the
                // configUpdated observer reloads the config when that update reports true.
                IntervalDialog.newInstance(config?.callIntervalTime, config?.notCountDownFlag == 1)
                    .setOnSelectListener { intervalSecond, notCountDownFlag ->
                        viewModel.updateCallRoundTaskConfig(intervalSecond, notCountDownFlag, taskId)
                    }
                    .showDialog(childFragmentManager)
            }
            // Keeps the header visible even when the customer list is empty.
            adapter?.headerWithEmptyEnable = true
            adapter?.addHeaderView(headerView)
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.callRoundDetail.observe(this) {
            taskItem = it
        }
        viewModel.taskCustomerList.observe(this) { showListResult(it) }
        viewModel.callRoundConfig.observe(this) {
            config = it
            // When this task owns the running session, the checkbox follows the live pause flag;
            // otherwise it follows roundCallSwitch from the config.
            val timerState = RoundCallManager.timerState
            if (timerState != null && timerState.stage == taskId && RoundCallManager.sessionInfo != null) {
                personalInfoView?.setCheckedStatus(timerState.isPaused)
            } else {
                personalInfoView?.setCheckedStatus(it.roundCallSwitch == 1)
            }
            // Runs on every config load, even when another task owns the running session.
            RoundCallManager.updateTimerFlags(
                config?.callIntervalTime,
                config?.notCountDownFlag == 1
            )
        }
        viewModel.configUpdated.observe(this) {
            if (it) {
                viewModel.loadCallRoundTaskConfig(taskId)
            }
        }
        // Other screens hear about the change through the posted event, and this list refreshes
        // directly.
        viewModel.customerUpdated.observe(this) {
            if (it) {
                EventBus.getDefault().post(EventMessage("EVENT_ROUND_TASK_CUSTOMER_CHANGE"))
                triggerRefresh()
            }
        }
        // A non-null progress keeps the import dialog updated; null means the import ended, so the
        // result shows failedMsg or the default text and other screens are notified.
        viewModel.callLinkInfo.observe(this) {
            if (it.progress != null) {
                ProgressDialog.show(childFragmentManager, it.progress, "正在导入")
            } else {
                ProgressDialog.postBatchResult(
                    childFragmentManager,
                    it.failedMsg.orDefault("导入完成")
                )
                EventBus.getDefault().post(EventMessage("EVENT_ROUND_TASK_CUSTOMER_CHANGE"))
            }
        }
    }

    override fun createViewModel(): RoundCallTaskViewModel =
        ViewModelProvider(this).get(RoundCallTaskViewModel::class.java)

    override fun createAdapter(): BaseQuickAdapter<RoundCallPhoneBean, *> =
        CallRecordAdapter2(contacted, false)

    /**
     * Returns an empty list when the divider drawable cannot be resolved, leaving the list without
     * dividers.
     */
    override fun createItemDecorations(): List<RecyclerView.ItemDecoration> {
        val decorations = mutableListOf<RecyclerView.ItemDecoration>()
        ContextCompat.getDrawable(requireContext(), R.drawable.divider_normal)?.let {
            decorations.add(
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                    setDrawable(it)
                }
            )
        }
        return decorations
    }

    /**
     * The page number passes straight through, together with the contacted, enterprise and task
     * filters.
     */
    override fun loadData(page: Int) {
        viewModel.loadCallRoundCustomers(page, contacted, enterprise, taskId)
    }

    /**
     * Edit and delete need a running task and the edit permission; marking a customer contacted
     * uses checkTaskStatus(true), which also allows completed tasks.
     */
    override fun onItemChildClick(item: RoundCallPhoneBean, view: View, position: Int) {
        when (view.id) {
            R.id.tv_edit -> {
                if (checkTaskStatus() && OrderPermissions.canEditRoundCallTask(
                        enterprise,
                        true
                    )
                ) {
                    showCallDialog(item)
                }
            }
            R.id.tv_delete -> {
                if (checkTaskStatus() && OrderPermissions.canEditRoundCallTask(
                        enterprise,
                        true
                    )
                ) {
                    viewModel.deleteCallRoundCustomer(taskId, item.id.toString())
                }
            }
            R.id.tv_contacted -> {
                if (checkTaskStatus(true) && OrderPermissions.canEditRoundCallTask(
                        enterprise,
                        true
                    )
                ) {
                    viewModel.addToContactedProcess(50, taskId, item.id.toString())
                }
            }
        }
    }

    /**
     * Returns true when the status is 2 or below, or null. Above 2 it returns false after a toast,
     * except that isCustomer with status 6 passes. For example, status 5 with isCustomer true
     * still fails, and an unlisted status such as 7 shows an empty toast.
     */
    private fun checkTaskStatus(isCustomer: Boolean = false): Boolean {
        if ((taskItem?.callRoundTaskStatus ?: 0) > 2) {
            if (isCustomer && taskItem?.callRoundTaskStatus == 6) {
                return true
            }
            ToastUtils.showShort(
                when (taskItem?.callRoundTaskStatus) {
                    3 -> "轮呼任务已暂停"
                    4 -> "轮呼任务已终止"
                    5 -> "轮呼任务未完成"
                    6 -> "轮呼任务已完成"
                    else -> ""
                }
            )
            return false
        }
        return true
    }

    private fun showCallDialog(model: RoundCallPhoneBean) {
        // Prefills the dialog with the customer's name and phone; the id goes through
        // parseIntOrDefault before the update request.
        AddRoundCallDialog.newInstance(model.name, model.phone)
            .setConfirmListener { name, phone ->
                viewModel.updateCallRoundCustomer(name, phone, taskId, enterprise, model.id.parseIntOrDefault())
                true
            }
            .showDialog(childFragmentManager)
    }

    /**
     * Runs on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.type) {
            "EVENT_ROUND_TASK_CUSTOMER_CHANGE" -> {
                triggerRefresh()
            }
            "EVENT_ROUND_TASK_CONFIG_CHANGE" -> {
                viewModel.loadCallRoundTaskConfig(taskId)
            }
            "EVENT_ROUND_TASK_SWITCH" -> {
                // Acts only on switch events for this task; the checkbox takes the manager's pause
                // flag, or false when there is no timer state.
                if (taskId == eventMessage.taskId) {
                    personalInfoView?.setCheckedStatus(RoundCallManager.timerState?.isPaused == true)
                }
            }
            "EVENT_ROUND_TASK_CHANGE" -> {
                triggerRefresh()
            }
            else -> {

            }
        }
    }

    override fun isRefreshEnabled(): Boolean = true

    /**
     * Adds an 8dp light strip above the list.
     */
    override fun createTopView(inflater: LayoutInflater, parent: ViewGroup): View? {
        val view = View(requireContext()).apply {
            setBackgroundColor(Color.parseColor("#F3F7FC"))
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8.dpToPx())
        }
        return view
    }

    companion object {
        private const val KEY_CONTACTED = "contacted"
        private const val KEY_ENTERPRISE = "enterprise"
        private const val KEY_TASK_ID = "taskId"

        /**
         * Stores all three values in the arguments bundle, which the lazy properties read back on
         * first use.
         */
        fun newInstance(
            contacted: Boolean,
            enterprise: Boolean,
            taskId: Int
        ): CallRoundFragment {
            val fragment = CallRoundFragment()
            val args = Bundle()
            args.putBoolean(KEY_ENTERPRISE, enterprise)
            args.putBoolean(KEY_CONTACTED, contacted)
            args.putInt(KEY_TASK_ID, taskId)
            fragment.arguments = args
            return fragment
        }
    }

}
