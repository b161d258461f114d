/*
 * Reports the outcome of adding entries to a round-call task, built from a TaskResult passed as a
 * serializable argument. initView shows either a plain success message or the success and failure
 * counts with the error reason, depending on whether errorMsg is blank. Both buttons report back
 * through the callback set with setResultCallback and then dismiss. Confirm passes the task id
 * when it is usable, otherwise null.
 */
package com.zendelia.rxk.dialog.round

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.TaskResult
import app.util.dpToPx
import app.util.isNullOrLessThanOne
import app.util.setOnClickDebounced

class RoundTaskResultDialog : BaseDialogFragment() {
    private val callRoundTaskBean by lazy {
        // The safe cast gives null when the argument is missing or is of another type.
        arguments?.getSerializable("callRoundTaskBean") as? TaskResult
    }
    private var resultCallback: ((Int?) -> Unit)? = null
    override fun getDialogWidth(): Int {
        return resources.displayMetrics.widthPixels - dpToPx(40)
    }
    override fun getLayoutId() = R.layout.dialog_round_task_result
    fun setResultCallback(listener: ((Int?) -> Unit)?): RoundTaskResultDialog {
        this.resultCallback = listener
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without a result there is nothing to show, so the dialog dismisses at once and no button
        // handlers are attached.
        val obj = callRoundTaskBean ?: run {
            dismissDialog()
            return
        }
        val taskId = obj.taskId
        val errorTotal = obj.errorTotal
        val successTotal = obj.successTotal
        val errorMsg = obj.errorMsg
        val successText = requireView().findViewById<TextView>(R.id.successText)
        val failedText = requireView().findViewById<TextView>(R.id.failedText)
        val failedNoticeText = requireView().findViewById<TextView>(R.id.failedNoticeText)
        // A null or blank errorMsg counts as full success, whatever errorTotal holds, and the
        // counts are then not shown.
        if (errorMsg.isNullOrBlank()){
            successText.visibility = View.VISIBLE
            failedText.visibility = View.GONE
            failedNoticeText.visibility = View.GONE
        } else {
            successText.visibility = View.GONE
            failedText.visibility = View.VISIBLE
            failedNoticeText.visibility = View.VISIBLE
            // Both totals are put into the text as they are, so a null total would show as the
            // word null.
            failedText.text = "已成功 $successTotal 条 失败 $errorTotal 条"
            failedNoticeText.text = "失败原因：$errorMsg"
        }
        requireView().findViewById<TextView>(R.id.btn_dialog_ok).setOnClickDebounced {
            // Only a non-null taskId for which isNullOrLessThanOne returns false is passed on. Any
            // other value shows a toast and sends null, so pressing confirm sends one callback
            // either way.
            if (taskId!=null && !taskId.isNullOrLessThanOne()){
                resultCallback?.invoke(taskId)
            } else {
                ToastUtils.showShort("添加到轮呼任务失败")
                resultCallback?.invoke(null)
            }
            dismissDialog()
        }
        requireView().findViewById<TextView>(R.id.btn_dialog_cancel)?.setOnClickDebounced {
            // Cancel reports null, the same value confirm sends for an unusable task id.
            resultCallback?.invoke(null)
            dismissDialog()
        }
    }
    override fun getGravity() = Gravity.CENTER
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object factory {
        fun newInstance(callRoundTaskBean: TaskResult) = RoundTaskResultDialog().apply {
            arguments = Bundle().apply {
                putSerializable("callRoundTaskBean", callRoundTaskBean)
            }
        }
    }
    override fun initViews() = false
    override fun initData() = false
}
