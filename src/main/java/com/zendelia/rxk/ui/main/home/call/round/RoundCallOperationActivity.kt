/*
 * Lets the user create, edit or terminate a round-call task. Boolean intent extras pick the mode.
 * initView fills the fields from the session user, the intent and taskInfo, then starts view model
 * loads whose LiveData results are handled by the observers registered in onViewModelReady.
 * tempTaskId, staffId, stopMode and the number shown in k are shared by these observers, by the
 * activity results and by updateSubmitState. A click on e validates the form and then either
 * submits a task or changes the task's status; in stop mode with h selected, the statusChanged
 * observer then submits a new task.
 */
package com.zendelia.rxk.ui.main.home.call.round

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.ToastUtils
import com.dylanc.viewbinding.binding
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.DatePickerDialog
import com.zendelia.rxk.dialog.round.AddRoundCallDialog
import com.zendelia.rxk.dialog.round.RoundTaskResultDialog
import com.customer.entity.ModuleType
import com.customer.entity.RoundCallTaskItemBean
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.util.DateUtils
import databinding.ActivityRoundCallOperationBinding
import event.EventMessage
import app.util.isNullOrLessThanOne
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.setOnClickDebounced
import app.util.setRightDrawable
import app.util.setRightDrawableRes
import app.util.toStringOrDefault

class RoundCallOperationActivity :
    BaseVmActivity<RoundCallTaskViewModel>() {

    /**
     * View binding. The one- and two-letter members below are only used through what this class
     * does with them.
     */
    private val binding: ActivityRoundCallOperationBinding by binding()

    private val enterpriseFlag by lazy { intent.getBooleanExtra("enterprise", false) }
    private val selfFlag by lazy { intent.getBooleanExtra("self", false) }
    private val stopFlag by lazy { intent.getBooleanExtra("stop", false) }
    private val addToNewTaskFlag by lazy { intent.getBooleanExtra("addToNewTask", false) }
    /**
     * Null when the extra is missing or not a RoundCallTaskItemBean. If it is present, initView
     * lets its values override the defaults taken from the session user.
     */
    private val taskInfo by lazy {
        intent.getSerializableExtra("taskInfo") as? RoundCallTaskItemBean
    }

    /**
     * Comes from the "tempTaskId" extra, the terminate list or the first edit-phone result. It is
     * sent with every phone edit and task submission, and onBackPressed deletes its cache.
     */
    private var tempTaskId: String? = null

    /**
     * Filled from the view model's idempotentToken and passed unchanged to addCallRoundTask.
     */
    private var contactNames: String? = null

    private val isEnterprise get() = enterpriseFlag
    private val isSelf get() = selfFlag
    private val isStop get() = stopFlag
    private val isAddToNewTask get() = addToNewTaskFlag

    /**
     * A value that is null or below one counts as "no staff chosen". The intent default of -1 and
     * a failed session lookup both land there.
     */
    private var staffId: Int? = null

    /**
     * taskName and completeTime are copied from the input fields only when e is clicked, so
     * submitRoundTask uses the values from the moment of submission.
     */
    private var taskName: String? = null

    private var completeTime: String? = null

    /**
     * Starts as isStop but is cleared by the 257 activity result, which stops it from keeping m
     * enabled.
     */
    private var stopMode = false
    /**
     * Holds h's selection at submit time. The statusChanged observer reads it to decide whether a
     * new task must follow the status change.
     */
    private var detailExpanded = false
    /**
     * Same pattern is used to format picked times and to parse completeTime, so the two always
     * match.
     */
    private val dateFormat = "yyyy-MM-dd HH:mm:ss"

    override fun getLayoutId(): Int = R.layout.activity_round_call_operation

    override fun getViewModelClass(): Class<RoundCallTaskViewModel> =
        RoundCallTaskViewModel::class.java

    /**
     * 全部监听接口写在开始
     */
    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.idempotentToken.observe(this) { contactNames = it }
        // A non-null result only opens the result dialog when the addToNewTask extra was set (it
        // defaults to false). Every other case just finishes.
        viewModel.addTaskResult.observe(this) { result ->
            if (isAddToNewTask && result != null) {
                RoundTaskResultDialog.newInstance(result)
                    .setResultCallback { id ->
                        if (id != null) {
                            RoundCallTaskDetailActivity.start(this, isEnterprise, id)
                        }
                        // Finishes whether or not the dialog returned an id; a non-null id opens
                        // the detail screen first.
                        finish()
                    }
                    .showDialog(supportFragmentManager)
            } else {
                finishWithResult(true)
            }
        }
        viewModel.terminateList.observe(this) { info ->
            info ?: return@observe finishWithResult(false)
            tempTaskId = info.tmpTaskId
            val remaining = info.size
            binding.k.text = remaining.toString()
            binding.i.text =
                "当前剩余号码：$remaining，不包括关联客户的归属人非指定员工的号码"
            updateSubmitState()
        }
        // In stop mode with h selected, the status change is only the first step: the new task is
        // submitted and its addTaskResult finishes the screen. Otherwise the screen shows a toast
        // and finishes.
        viewModel.statusChanged.observe(this) { result ->
            if (detailExpanded && isStop) {
                submitRoundTask(null)
                return@observe
            }
            ToastUtils.showShort("操作成功")
            finishWithResult(true)
        }
        viewModel.phoneList.observe(this) { result ->
            binding.k.text = (result?.res?.size ?: 0).toString()
            updateSubmitState()
        }
        viewModel.editPhoneResult.observe(this) { result ->
            if (tempTaskId.isNullOrEmpty() && !result.isNullOrEmpty()) {
                tempTaskId = result
            }
            if (!tempTaskId.isNullOrEmpty()) {
                viewModel.loadCallRoundTaskPhones(isEnterprise, tmpId = tempTaskId)
            }
        }
    }

    override fun back(v: View?) {
        onBackPressed()
    }

    override fun initView(contentView: View) {

        // Copied so that the 257 activity result can turn it off without changing the isStop flag.
        stopMode = isStop
        viewModel.loadIdempotentToken()
        tempTaskId = intent.getStringExtra("tempTaskId")
        staffId = intent.getIntExtra("staffId", -1)
        binding.n.text = intent.getStringExtra("staffName")
        // Falls back to the logged-in user when no valid staffId extra was given or in self mode.
        // Self mode always forces the session user.
        if (staffId.isNullOrLessThanOne() || isSelf) {
            staffId = UserSession.getUserInfo()?.id ?: -1
            binding.n.text = UserSession.getUserInfo()?.realName.orEmpty()
        }
        if (isSelf) {
            val userName = UserSession.getUserInfo()?.realName.orEmpty()
            // Self mode pre-fills the name as real name plus a yyyyMMddHHmmss timestamp and the
            // completion time as today at 23:59:59, in dateFormat.
            val currentTimeStr = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMddHHmmss")
            val currentTimeStr2 = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")
            binding.p.setText("$userName$currentTimeStr")
            binding.g.setText("$currentTimeStr2 23:59:59")
        }

        val followTime = intent.getStringExtra("followTime")
        if (!followTime.isNullOrBlank()) {
            findViewById<TextView>(R.id.completeTimeText).text = followTime
        }

        if (!tempTaskId.isNullOrEmpty()) {
            viewModel.loadCallRoundTaskPhones(isEnterprise, tmpId = tempTaskId)
        }

        if (isStop) {
            binding.q.text = "终止轮呼任务"
            binding.i.visibility = View.VISIBLE
            binding.h.visibility = View.VISIBLE
            binding.o.visibility = View.VISIBLE
            binding.j.visibility = View.GONE
            // The terminate list is only requested when taskInfo has an id; without one, nothing
            // is loaded for stop mode.
            taskInfo?.id?.let {
                viewModel.terminateCallRoundList(it, isEnterprise)
            }
        } else {
            // Both non-stop branches set the same visibility; only the title differs between a
            // missing or below-one id and an existing one.
            if (taskInfo?.id.isNullOrLessThanOne()) {
                binding.q.text = "新建轮呼任务"
                binding.i.visibility = View.GONE
                binding.h.visibility = View.GONE
                binding.o.visibility = View.GONE
                binding.j.visibility = View.VISIBLE
            } else {
                binding.q.text = "编辑轮呼任务"
                binding.i.visibility = View.GONE
                binding.h.visibility = View.GONE
                binding.o.visibility = View.GONE
                binding.j.visibility = View.VISIBLE
            }
        }

        // Runs after the self defaults, so a passed taskInfo replaces the pre-filled name, staff,
        // time and count.
        taskInfo?.let {
            binding.p.setText(it.taskName)
            binding.n.setText(it.staffName)
            staffId = it.staffId
            binding.g.setText(it.completeTime)
            binding.k.text = it.unconnectedNumber.toString()
        }
        updateSubmitState()
    }

    override fun initData() {
        super.initData()
        setOnClickDebounced(binding.d) { finish() }

        // Toggles h and j together, but only when OrderPermissions allows it; the result is read
        // as detailExpanded at submit.
        setOnClickDebounced(binding.h) {
            if (OrderPermissions.canAddRoundCallTask(isEnterprise, true)) {
                val selected = !binding.h.isSelected
                binding.h.isSelected = selected
                binding.j.isVisible = selected
            }
        }

        setOnClickDebounced(binding.b) {
            if (staffId.isNullOrLessThanOne()) {
                ToastUtils.showShort("请先选择员工")
                return@setOnClickDebounced
            }
            // Opened with no initial name or phone. The listener returns true after queuing the
            // add, and the answer comes back through editPhoneResult.
            AddRoundCallDialog.newInstance(
                null, null
            ).setConfirmListener { name, phone ->
                //新增/编辑电话
                viewModel.addOrEditTaskPhone(
                    isEnterprise, null, taskInfo?.id, tempTaskId,
                    staffId!!, name, phone, null, true
                )
                true
            }.showDialog(supportFragmentManager)
        }

        setOnClickDebounced(binding.l) {
            if (staffId.isNullOrLessThanOne()) {
                ToastUtils.showShort("请先选择员工")
                return@setOnClickDebounced
            }
            AddRoundCallPhoneActivity.launch(this, staffId!!, isEnterprise, taskInfo?.id, tempTaskId)
        }

        setOnClickDebounced(binding.m) {
            // An invalid staffId is passed as an empty history, so the picker starts with nothing
            // pre-selected.
            val staffIdString = if (staffId.isNullOrLessThanOne()) "" else staffId.toString()
            PersonnelActivity.start(
                this,
                maxSelected = 1,
                businessType = if (isEnterprise) ModuleType.SHOP_ENTER else ModuleType.ORDER,
                historyPersonIds = staffIdString
            )
        }

        setOnClickDebounced(binding.f) {
            DatePickerDialog().apply {
                titleText = "请选择时间"
                confirmText = "确定"
                selectedMillis = System.currentTimeMillis()
                pickerType = 1
                setOnTimeSelectedListener { millis ->
                    showCompleteTime(millis)
                }
            }.showDialog(supportFragmentManager)
        }

        setOnClickDebounced(binding.e) {
            taskName = binding.p.text.toString()
            completeTime = binding.g.text.toString()
            detailExpanded = binding.h.isSelected
            // A plain termination skips field validation. Creating, editing, or terminating with h
            // selected requires a name, a staff, a time and a count of at least one.
            if (!isStop || detailExpanded) {
                if (taskName.isNullOrBlank()) {
                    ToastUtils.showShort("请输入任务名称")
                    return@setOnClickDebounced
                }
                if (staffId.isNullOrLessThanOne()) {
                    ToastUtils.showShort("请选择员工")
                    return@setOnClickDebounced
                }
                if (completeTime.isNullOrBlank()) {
                    ToastUtils.showShort("请选择任务完成时间")
                    return@setOnClickDebounced
                }
                // Reads the count back from k's text, so the check follows whatever the last load
                // or activity result wrote there.
                val remaining = binding.k.text.toString().parseIntOrDefault()
                if (remaining < 1) {
                    ToastUtils.showShort("请添加轮呼号码")
                    return@setOnClickDebounced
                }
            }
            if (isStop) {
                // Checked before the status change so the old task is not terminated when
                // submitRoundTask would then refuse the new one under the same time rule.
                if (detailExpanded && DateUtils.parseDate(
                        completeTime.toStringOrDefault(),
                        dateFormat
                    ).time <= System.currentTimeMillis()
                ) {
                    ToastUtils.showShort("任务完成时间不得早于当前时间")
                    return@setOnClickDebounced
                }
                // Without a taskInfo id no status change is requested, and the screen stays open.
                taskInfo?.id?.let { id ->
                    viewModel.changeCallRoundTaskStatus(4, id)
                }
            } else {
                submitRoundTask(taskInfo?.id)
            }
        }
    }

    private fun showCompleteTime(millis: Long) {
        val value = DateUtils.formatMillis(millis, dateFormat)
        binding.g.text = value
    }

    /**
     * Example: staffId 5 and k showing "3" make hasStaffAndCount true, so m is disabled unless
     * stopMode is on. With k at "0", m is enabled unless in self mode.
     */
    private fun updateSubmitState() {
        val phoneCount = binding.k.text.toString().parseIntOrDefault()
        val hasStaffAndCount = !staffId.isNullOrLessThanOne() && phoneCount > 0
        binding.m.isEnabled = (!hasStaffAndCount || stopMode) && !isSelf
        if (binding.m.isEnabled) {
            // The arrow shown next to n follows m's enabled state.
            binding.n.setRightDrawableRes(R.drawable.arrow_right)
        } else {
            binding.n.setRightDrawable(null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            256 -> {
                data?.let {
                    // Only the first comma-separated entry is used. For example, ids "12,15" sets
                    // staffId to 12, and names are trimmed the same way.
                    val ids = it.getStringExtra("ids")?.split(",")?.first()
                    staffId = ids.parseIntOrDefault()
                    binding.n.text = it.getStringExtra("names")?.split(",")?.first().orEmpty()
                }
            }

            257 -> {
                data?.let {
                    tempTaskId = it.getStringExtra("tempTaskId")
                    binding.k.text = it.getIntExtra("phoneCount", 0).toString()
                }
                // After this result, stopMode no longer keeps m enabled in updateSubmitState.
                stopMode = false
            }
        }
        // Runs after every result, handled or not, so m reflects the latest staffId and count.
        updateSubmitState()
    }

    override fun onBackPressed() {
        // A temp task left behind by leaving with back has its cache deleted before the screen
        // closes.
        if (tempTaskId != null) {
            viewModel.deleteCache(tempTaskId!!, isEnterprise)
        }
        super.onBackPressed()
    }

    private fun finishWithResult(refresh: Boolean) {
        if (refresh) {
            // Posted only when refresh is true, so EventBus subscribers reload only after a real
            // change.
            EventBus.getDefault().post(EventMessage("EVENT_ROUND_TASK_CHANGE"))
        }
        finish()
    }

    private fun submitRoundTask(id: Int?) {
        // A completion time equal to or before now is refused with a toast.
        if (DateUtils.parseDate(
                completeTime.toStringOrDefault(),
                dateFormat
            ).time <= System.currentTimeMillis()
        ) {
            ToastUtils.showShort("任务完成时间不得早于当前时间")
            return
        }
        // Any missing value aborts silently; callers have already validated these fields.
        val taskName = taskName ?: return
        val completeTime = completeTime ?: return
        val staffId = staffId ?: return
        if (staffId.isNullOrLessThanOne()) {
            return
        }
        viewModel.addCallRoundTask(
            taskName,
            staffId,
            completeTime,
            id,
            tempTaskId,
            contactNames,
            isEnterprise
        )
    }

    override fun isStatusBarColored(): Boolean = true

    override fun useLightStatusBar(): Boolean = true

    companion object {

        /**
         * A null taskInfo opens the create form. A task with an id opens the edit form, and self
         * mode fixes the staff to the session user.
         */
        fun startRoundCall(
            context: Context,
            isEnterprise: Boolean,
            self: Boolean,
            taskInfo: RoundCallTaskItemBean?
        ) {
            val intent = Intent(context, RoundCallOperationActivity::class.java).apply {
                putExtra("enterprise", isEnterprise)
                putExtra("self", self)
                taskInfo?.let { putExtra("taskInfo", it) }
            }
            context.startActivity(intent)
        }

        /**
         * Always sets the stop extra and passes the task, whose id is needed both to load the
         * terminate list and to change the status.
         */
        fun startStopRoundCall(
            context: Context,
            isEnterprise: Boolean,
            taskInfo: RoundCallTaskItemBean
        ) {
            val intent = Intent(context, RoundCallOperationActivity::class.java).apply {
                putExtra("enterprise", isEnterprise)
                putExtra("stop", true)
                putExtra("taskInfo", taskInfo)
            }
            context.startActivity(intent)
        }
    }
}
