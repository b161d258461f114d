/*
 * Handles approve, reject or withdraw for an approval flow with one screen, chosen by the TYPE
 * extra that Launcher.start puts in. initView sets the title, hint and prefilled text for each
 * type. onClick requires non-empty trimmed text. It then either withdraws through rollFlow with
 * FLOW_ID, or calls submitApprovalInfo with ID, an action code and, for reject, the rejection
 * type. approvalType is shared between the picker dialog and the submit. Every flowResult emission
 * shows a toast, posts the submit-approval event and closes the screen.
 */
package com.zendelia.rxk.ui.main.message.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.MultiSelectDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.TitleLabelBinder
import com.zendelia.rxk.ui.main.message.viewmodel.ReplyViewModel
import app.message.AccessChecker
import app.message.MessageEvents
import databinding.ActivitySubmitApprovalBinding
import app.data.FieldOption

/**
 * 提交审批/驳回/撤回 —— TYPE: 0=审批 1=驳回 2=撤回。
 */
class SubmitApprovalActivity : BaseVmActivity<ReplyViewModel>() {

    // 通过反射加载布局并设为内容视图
    private val mBinding by lazy {
        val inflated = ActivitySubmitApprovalBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivitySubmitApprovalBinding
        setContentView(inflated.root)
        (inflated as ViewBinding as? ViewDataBinding)?.lifecycleOwner = this
        inflated
    }
    /**
     * A missing TYPE reads as 0, so the screen behaves as approve.
     */
    private val intentType by lazy { intent.getIntExtra("TYPE", 0) }
    /**
     * ID and FLOW_ID read as -1 when absent and are passed on as they are.
     */
    private val intentId by lazy { intent.getLongExtra("ID", -1L) }
    private val intentFlowId by lazy { intent.getLongExtra("FLOW_ID", -1L) }
    /**
     * The rejection type sent with a reject is "2" until the picker changes it. It is stored as a
     * string and converted with toInt only at submit.
     */
    private var approvalType = "2"
    /**
     * The options are loaded once, on the first opening of the picker.
     */
    private val approvalTypes by lazy { AccessChecker.loadApprovalTypes() }

    override fun getLayoutId() = R.layout.activity_submit_approval
    override fun useLightStatusBar() = true
    override fun isStatusBarColored() = true
    override fun getViewModelClass() = ReplyViewModel::class.java

    override fun initView(contentView: View) {
        when (intentType) {
            0 -> {
                mBinding.selectionType.setVisibility(View.GONE)
                mBinding.tvTitle.text = "同意"
                mBinding.etContent.hint = "请填写审批意见（必填）"
                mBinding.etContent.setText("同意")
                // The cursor is placed after the prefilled "同意" so typing appends to it. The null
                // case of getText falls back to position 0.
                mBinding.etContent.setSelection(mBinding.etContent.getText()?.length ?: 0)
            }
            1 -> {
                mBinding.selectionType.setVisibility(View.VISIBLE)
                mBinding.selectionType.text = "驳回后再次提交到初始节点"
                mBinding.tvTitle.text = "驳回"
                mBinding.etContent.hint = "请填写驳回原因（必填）"
                mBinding.etContent.setText("")
            }
            2 -> {
                mBinding.selectionType.setVisibility(View.GONE)
                mBinding.tvTitle.text = "撤回"
                mBinding.etContent.hint = "请填写撤回原因（必填）"
                mBinding.etContent.setText("")
            }
        }
    }

    override fun initData() {
        super.initData()
        setClickListenerByViews(mBinding.selectionType, mBinding.tvCommon)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.flowResult.observe(this, Observer { onSubmitSuccess(it) })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_common -> {
                val content = mBinding.etContent.text.toString().trim()
                if (content.isEmpty()) {
                    // A TYPE outside 0..2 gets an empty toast here; with text entered it falls
                    // through to submitApprovalInfo with action 20.
                    ToastUtils.showShort(when (intentType) {
                        0 -> "请填写审批意见"
                        1 -> "请填写驳回原因"
                        2 -> "请填写撤回原因"
                        else -> ""
                    })
                    return
                }
                // A withdraw uses only the flow id, narrowed to Int. Approve and reject use the
                // record ID instead.
                if (intentType == 2) {
                    viewModel.rollFlow(intentFlowId.toInt(), content)
                } else {
                    // For example, TYPE 1 with the picker left alone sends action 30 with type 2.
                    // TYPE 0 sends action 20 with a null type.
                    viewModel.submitApprovalInfo(
                        intentId,
                        if (intentType == 1) 30 else 20,
                        content,
                        if (intentType == 1) approvalType.toInt() else null
                    )
                }
            }
            R.id.selection_type -> showTypePicker()
        }
    }

    private fun showTypePicker() {
        val picker = MultiSelectDialog<FieldOption>().apply {
            setTitle("驳回类型")
            // The dialog opens with the option whose valueX equals the current approvalType
            // already selected.
            setOptions(approvalTypes, approvalTypes.filter { it.valueX == approvalType })
            setAdapter(TitleLabelBinder())
            setSelectListener(object : OnOptionSelectedListener<FieldOption> {
                override fun onSelected(list: List<FieldOption>?) {
                    // Only the first selected option is used. It sets both the code sent on submit
                    // and the label shown.
                    if (list != null) {
                        approvalType = list[0].valueX.orEmpty()
                        mBinding.selectionType.text = list[0].label
                    }
                }
            })
        }
        picker.showDialog(supportFragmentManager)
    }

    /**
     * The result value is ignored, so any emission counts as success.
     */
    private fun onSubmitSuccess(result: Pair<*, *>?) {
        ToastUtils.showShort("提交成功")
        MessageEvents.submitApprovalEvent().post(Unit)
        finish()
    }

    companion object Launcher {
        /**
         * These keys must match the ones read by the lazy intent fields above.
         */
        fun start(context: Context, type: Int, id: Long, flowId: Long) {
            context.startActivity(Intent(context, SubmitApprovalActivity::class.java)
                .putExtra("TYPE", type).putExtra("ID", id).putExtra("FLOW_ID", flowId))
        }
    }
}
