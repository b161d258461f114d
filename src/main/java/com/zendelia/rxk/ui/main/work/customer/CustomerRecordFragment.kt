package com.zendelia.rxk.ui.main.work.customer

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.util.dpToPx
import com.chad.library.adapter.base.BaseQuickAdapter
import com.customer.entity.FollowRecord2
import com.customer.entity.SimpleChooseBean
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.PostAdapter
import com.zendelia.rxk.dialog.CommentInputDialog
import com.zendelia.rxk.dialog.ConfirmDialog
import com.zendelia.rxk.ui.main.home.deleteFollowCommentBlock
import com.zendelia.rxk.ui.main.home.MessageParentVM
import com.zendelia.rxk.ui.main.work.BaseListFragment
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.UserSession
import event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 跟进记录时间线：按记录类型分页展示跟进，可回复、删除评论
 */
open class CustomerRecordFragment : BaseListFragment<MessageParentVM, FollowRecord2>() {

    protected val customerId: String by lazy { arguments?.getString("CUSTOMER_ID").orEmpty() }
    protected val enterprise: Boolean by lazy { arguments?.getBoolean("ENTERPRISE") ?: false }
    private val delFlag: Int by lazy { arguments?.getInt("DEL_FLAG", 0) ?: 0 }
    private val followUserId: Int by lazy { arguments?.getInt("FOLLOW_USER_ID", 0) ?: 0 }

    /** 当前用户是否为跟进人 */
    private val isOwnerType: Boolean get() = followUserId.toLong() == UserSession.getCurrentUserId()

    /** 已删除的客户只读 */
    open val isReadOnly: Boolean get() = delFlag != 0

    private var recordType: Int = 0

    open fun canReply(enterprise: Boolean, isOwnerType: Boolean): Boolean = isOwnerType || OrderPermissions.canComment(false, enterprise)
    open fun canDelete(enterprise: Boolean, isOwnerType: Boolean): Boolean = isOwnerType || OrderPermissions.canDeleteComment(false, enterprise)
    open fun canComment(enterprise: Boolean, isOwnerType: Boolean): Boolean = isOwnerType || OrderPermissions.canDeleteFollowOrder(false, enterprise)

    /** 记录类型页签，value 作为 followType 提交 */
    open fun getRecordTypes(): List<SimpleChooseBean> = listOf(
        SimpleChooseBean(10, "跟进记录"),
        SimpleChooseBean(20, "操作记录"),
    )

    override fun createViewModel(): MessageParentVM = ViewModelProvider(this)[MessageParentVM::class.java]

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.groupTagList.observe(this) { showListResult(it) }
        // 回复、删除跟进记录或评论完成后重载
        viewModel.pushStateData.observe(this) { triggerRefresh() }
        viewModel.getPushResult().observe(this) { triggerRefresh() }
        viewModel.transferResult.observe(this) { triggerRefresh() }
    }

    override fun createAdapter(): BaseQuickAdapter<FollowRecord2, *> {
        val editable = !isReadOnly
        return PostAdapter(
            canDelete = editable && canDelete(enterprise, isOwnerType),
            showReply = editable && canReply(enterprise, isOwnerType),
            showFlag = editable && canComment(enterprise, isOwnerType),
            onCommentAction = { commentId, followRecordId, _ -> deleteComment(commentId, followRecordId) }
        )
    }

    override fun createTopView(inflater: LayoutInflater, parent: ViewGroup): View {
        val types = getRecordTypes()
        recordType = types.firstOrNull()?.value ?: 0
        val bar = LinearLayout(requireContext())
        types.forEach { type ->
            bar.addView(TextView(requireContext()).apply {
                text = type.content
                gravity = Gravity.CENTER
                setPadding(0, 10.dpToPx, 0, 10.dpToPx)
                setOnClickListener {
                    recordType = type.value
                    markSelected(bar, types)
                    triggerRefresh()
                }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        markSelected(bar, types)
        return bar
    }

    private fun markSelected(bar: LinearLayout, types: List<SimpleChooseBean>) {
        types.forEachIndexed { i, type ->
            val color = if (type.value == recordType) R.color.colorPrimary else R.color.color_333333
            (bar.getChildAt(i) as TextView).setTextColor(resources.getColor(color, null))
        }
    }

    override fun isRefreshEnabled() = true

    override fun usesEventBus() = true

    /** 写跟进（WriteFollowActivity）或移交后重载 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        if (eventMessage.type == "REFERESH_FOLLOW_RECORDS") triggerRefresh()
    }

    override fun loadData(page: Int) {
        viewModel.requestFollowRecords(enterprise, page, customerId, followType = recordType)
    }

    override fun onItemChildClick(item: FollowRecord2, view: View, position: Int) {
        if (view.id == R.id.tvReply) reply(item.getRealRecordId(true))
        if (view.id == R.id.ivImage) confirm("是否删除此跟进记录？") {
            viewModel.updateCustomerStatus(enterprise, item.getRealRecordId(true), customerId.toIntOrNull() ?: 0, false)
        }
    }

    private fun deleteComment(commentId: Int, followRecordId: Long) = confirm("是否删除此评论？") {
        viewModel.launchOnUI {
            viewModel.deleteFollowCommentBlock(enterprise, false, followRecordId, commentId, mapOf("id" to commentId.toString()))
        }
    }

    private fun confirm(content: String, action: () -> Unit) {
        ConfirmDialog().setTitle("操作确认").setContent(content).setConfirmText("确定") { action() }.showDialog(childFragmentManager)
    }

    private fun reply(followRecordId: Long) {
        CommentInputDialog { text ->
            viewModel.addFollowRemark(enterprise, followRecordId, customerId.toLongOrNull() ?: 0L, text, false)
        }.showDialog(childFragmentManager)
    }

    companion object {
        fun newInstance(customerId: String, enterprise: Boolean, delFlag: Int, followUserId: Int): CustomerRecordFragment =
            CustomerRecordFragment().apply {
                arguments = Bundle().apply {
                    putString("CUSTOMER_ID", customerId)
                    putBoolean("ENTERPRISE", enterprise)
                    putInt("DEL_FLAG", delFlag)
                    putInt("FOLLOW_USER_ID", followUserId)
                }
            }
    }
}
