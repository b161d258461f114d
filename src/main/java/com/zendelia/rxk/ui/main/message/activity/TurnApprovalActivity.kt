/*
 * Lets the user hand the current approval node over to one other person, together with a required
 * comment. On start it collects the ids of the node's waiting examiners, plus the current user,
 * and passes them to the personnel picker as ids to exclude. The picker's result sets the
 * receiver, and confirm sends a single-receiver transfer through the view model. When the result
 * arrives, the screen shows a toast, posts the approval event and closes.
 */
package com.zendelia.rxk.ui.main.message.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityTurnApprovalBinding
import com.customer.entity.ApprovalProcess
import com.zendelia.rxk.ui.main.message.viewmodel.ReplyViewModel
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.UserSession
import app.message.MessageEvents
import app.util.disableTextSelection
import app.util.orEmpty
import app.util.parseIntOrDefault

/**
 * The view model comes from the base class, so its observer is registered in onViewModelReady
 * rather than at construction.
 */
class TurnApprovalActivity : BaseVmActivity<ReplyViewModel>() {
    private val binding by lazy { ActivityTurnApprovalBinding.inflate(layoutInflater).apply { setContentView(root) } }
    /**
     * Defaults to -1 when the starter did not supply an id.
     */
    private val recordId: Long by lazy { intent.getLongExtra("ID", -1L) }

    /**
     * Read from the intent in initView; null leaves only the current user in the exclusion list.
     */
    private var flowNode: ApprovalProcess.ApprovalNode? = null
    /**
     * Stays null until a picker result arrives; confirm refuses to submit while it is null.
     */
    private var approverId: Int? = null
    /**
     * Filled once in initView, so the exclusion list is fixed before any picker is opened.
     */
    private val examineUserIds = arrayListOf<Long>()

    companion object Starter {
        fun start(context: Context, recordId: Long, flowId: Long, flowNode: ApprovalProcess.ApprovalNode) {
            val intent = Intent(context, TurnApprovalActivity::class.java)
            intent.putExtra("ID", recordId)
            intent.putExtra("FLOW_ID", flowId)
            intent.putExtra("FLOW_NODE", flowNode)
            context.startActivity(intent)
        }
    }

    override fun useLightStatusBar() = true

    override fun getViewModelClass(): Class<ReplyViewModel> = ReplyViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_turn_approval

    /**
     * Any emission counts as success; the payload is ignored.
     */
    private fun onTransferResult(@Suppress("UNUSED_PARAMETER") it: Any?) {
        ToastUtils.showShort("移交成功")
        // Posts the approval event before finishing so that listening screens can refresh.
        MessageEvents.instance.submitApprovalEvent().post(Unit)
        finish()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.turnOwnerResult.observe(this) { onTransferResult(it) }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.label -> {
                // The array is a copy taken at click time.
                PersonnelActivity.start(this, excludePersonIds = examineUserIds.toLongArray())
            }
            R.id.confirm -> {
                if (approverId == null) {
                    ToastUtils.showShort("请选择流程接收人")
                } else {
                    // Trimmed, so a comment made only of whitespace is rejected like an empty one.
                    val content = binding.content.text.toString().trim()
                    if (content.isEmpty()) {
                        ToastUtils.showShort("请填写移交意见")
                    } else {
                        // The receiver list always holds exactly one id, the first one picked.
                        viewModel.turnFlowNodeOwner(recordId, arrayListOf<Int>(approverId!!), content)
                    }
                }
            }
        }
    }

    override fun initView(contentView: View) {
        flowNode = intent.getSerializableExtra("FLOW_NODE") as ApprovalProcess.ApprovalNode?
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary))

        binding.content.disableTextSelection()
        val waitExamineUserList = flowNode?.waitExamineUserList
        // Duplicate examiner ids are each added, so the list can repeat an id.
        waitExamineUserList?.forEach {
            examineUserIds.add(it.examineId)
        }
        // The current user is always among the ids passed to the personnel picker.
        val currentUserId = UserSession.getCurrentUserId()
        // Example: examiners 5 and 7 with current user 7 give [5, 7], while current user 9 gives
        // [5, 7, 9].
        if (!examineUserIds.contains(currentUserId)) {
            examineUserIds.add(currentUserId)
        }
    }

    override fun initData() {
        super.initData()
        setClickListenerByViews(
            binding.personalInfo,
            binding.confirm,
        )
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-null result is applied, whatever the request or result code.
        if (data != null) {
            // The picker returns comma-separated ids and names; only the first one is used.
            val id = data.getStringExtra("ids")?.split(",")
            // Splitting always yields at least one element, so the first index exists even when
            // the string has no comma.
            approverId = id?.get(0).parseIntOrDefault()

            val name = data.getStringExtra("names")?.split(",")
            binding.personalInfo.setText(name?.get(0).orEmpty())
        }
    }
}
