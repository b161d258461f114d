/*
 * Builds a vertical approval-flow timeline from a ProcessBasicInfo and a list of ApprovalNode
 * objects. bindData stores its arguments in fields and clears all children. It then adds a header
 * row and one inflated row per node, picked by the node's status and nodeType and by the process
 * status, and adds an end row when the process status is 10. The row builders read basicInfo
 * through isEditableStatus, so bindData must run before any of them. The edit action calls the
 * server through the stored BaseViewModel and, on success, may change a node's status and rebuild
 * the whole view from the stored fields.
 */
package com.zendelia.rxk.ui.main.message.activity.node

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.util.dpToPx
import app.util.hasText
import app.util.orDefault
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.customer.entity.ApprovalProcess
import com.customer.entity.HelpNodeList
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.ui.main.message.activity.AssistRecordActivity
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.util.UserSession
import api.CacheApiClient

/**
 * Only the (Context, AttributeSet) constructor exists, so instances are expected to come from XML
 * inflation rather than plain code construction.
 */
class NodeLayout(
    context: Context,
    attributeSet: AttributeSet
) : LinearLayout(context, attributeSet) {

    /**
     * These four fields and viewModel keep the last bindData arguments, so activateFlowTeamNode
     * can call bindData again without its caller resupplying them; basicInfo stays null until the
     * first bindData.
     */
    private var basicInfo: ApprovalProcess.ProcessBasicInfo? = null
    private var nodeList: ArrayList<ApprovalProcess.ApprovalNode>? = null
    /**
     * Stays -1 until bindData runs; it is only read when passed on to
     * EditFlowTeamNodeActivity.Starter.start.
     */
    private var flowId = -1L
    private var pageType = -1


    /**
     * Vertical orientation stacks the header, the node rows and the optional end row top to bottom
     * in the order bindData adds them.
     */
    init {
        orientation = VERTICAL
    }

    /**
     * Supplies launchOnUI and safeApiCall for the activation request; while it is null,
     * activateFlowTeamNode does nothing at all.
     */
    private var viewModel: BaseViewModel? = null

    /**
     * Asks the server to activate the node by its id, then opens the edit screen for it; started
     * from the edit action in both assist-node row builders.
     */
    private fun activateFlowTeamNode(approvalNode: ApprovalProcess.ApprovalNode) {
        viewModel?.run {
            launchOnUI {
                val response = safeApiCall(true) {
                    CacheApiClient.cacheApiService.activateProcessInfo(approvalNode.id)
                }
                // A failed response or null data ends here with no message and no view change.
                if (response.isSuccess) {
                    response.data?.let {
                        // A true result means the server accepted the activation; false leads to
                        // the toast in the else branch.
                        if (it) {
                            // Only a node still at status 0 is moved to 10. The change is made on
                            // the same object held in nodeList, so in the rebuild a nodeType 20
                            // node now matches the status 10 branch and gets the history-style
                            // row.
                            if (approvalNode.status == 0) {
                                approvalNode.status = 10
                                basicInfo?.let {
                                    // this@run is the stored view model, so the rebuild keeps the
                                    // same one.
                                    bindData(
                                        it,
                                        nodeList,
                                        flowId,
                                        pageType,
                                        this@run
                                    )
                                }
                            }
                            // Runs for every accepted activation, whether or not the status
                            // changed; a missing nodeConfigBean is replaced by a new HelpNodeList.
                            EditFlowTeamNodeActivity.Starter.start(
                                context,
                                approvalNode.nodeConfigBean ?: HelpNodeList(),
                                approvalNode.id,
                                flowId,
                                pageType
                            )
                        } else {
                            // Shown when the server returns false; nothing is rebuilt and no
                            // screen opens.
                            ToastUtils.showShort("\u5176\u4ed6\u4eba\u5df2\u6fc0\u6d3b\u8be5\u4efb\u52a1\uff0c\u60a8\u65e0\u9700\u5904\u7406")
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends one full-width RemarkInfoLayout per examine item in list order; a null or empty list
     * adds nothing.
     */
    private fun addExamineRecords(
        examineList: ArrayList<ApprovalProcess.ExamineItem>?,
        layout: LinearLayout
    ) {
        examineList?.forEach {
            val layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val remarkInfoLayout = RemarkInfoLayout(context)
            remarkInfoLayout.setRemarkText(it.remark)
            remarkInfoLayout.setCreateTimeText(it.endTime)
            remarkInfoLayout.setCreatorText(it.examineName.orDefault("-"))
            // Maps the item's numeric status to a display state: for example 30 gives REFUSE, and
            // any value not listed, such as 50, gives NONE.
            val status = when (it.status) {
                10 -> RemarkInfoLayout.ApproveStatus.CREATE
                20 -> RemarkInfoLayout.ApproveStatus.PASS
                30 -> RemarkInfoLayout.ApproveStatus.REFUSE
                40 -> RemarkInfoLayout.ApproveStatus.RE_APPROVE
                100 -> RemarkInfoLayout.ApproveStatus.RECALL
                else -> RemarkInfoLayout.ApproveStatus.NONE
            }
            remarkInfoLayout.setStatus(status)
            layout.addView(remarkInfoLayout, layoutParams)
        }
    }

    /**
     * Only changes the background when the process status is 20 or 30; otherwise the icon keeps
     * the background from its layout. Needs basicInfo set.
     */
    private fun updateIconBackground(icon: AppCompatImageView) {
        if (isEditableStatus()) {
            icon.setBackgroundResource(2131689795)
        }
    }

    /**
     * Row for a nodeType 10 node with status 20: title, connecting line, examine records and
     * possibly one PASS record built from the node itself.
     */
    private fun createPassNodeView(
        approvalNode: ApprovalProcess.ApprovalNode,
        showLine: Boolean
    ): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_node_pass)
        val layout = view.findViewById<LinearLayout>(R.id.layout)
        val title = view.findViewById<AppCompatTextView>(R.id.title)
        val icon = view.findViewById<AppCompatImageView>(R.id.icon)
        val line = view.findViewById<View>(R.id.line)

        title.text = approvalNode.nodeName
        line.isVisible = showLine
        addExamineRecords(approvalNode.examineList, layout)

        val layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val remarkInfoLayout = RemarkInfoLayout(context)
        remarkInfoLayout.setCreatorText(approvalNode.realName.orDefault("-"))
        remarkInfoLayout.setStatus(RemarkInfoLayout.ApproveStatus.PASS)
        remarkInfoLayout.setRemarkText(approvalNode.remark)
        remarkInfoLayout.setCreateTimeText(approvalNode.handleTime)
        // The node's own record is a fallback: with two examine items only those two appear, and
        // with none a single PASS entry from realName, remark and handleTime is shown instead.
        if (approvalNode.examineList.size == 0) {
            layout.addView(remarkInfoLayout, layoutParams)
        }
        updateIconBackground(icon)
        return view
    }

    /**
     * Row for a node with status 30; unlike the pass row, it adds no entry built from the node's
     * own fields, only its examine records.
     */
    private fun createRefuseNodeView(
        approvalNode: ApprovalProcess.ApprovalNode,
        showLine: Boolean
    ): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_node_refuse)
        val layout = view.findViewById<LinearLayout>(R.id.layout)
        val title = view.findViewById<AppCompatTextView>(R.id.title)
        val icon = view.findViewById<AppCompatImageView>(R.id.icon)
        val line = view.findViewById<View>(R.id.line)

        line.isVisible = showLine
        title.text = approvalNode.nodeName

        addExamineRecords(approvalNode.examineList, layout)

        updateIconBackground(icon)
        return view
    }

    /**
     * Row for a nodeType 10 node with status 0 or 40; after any examine records it always appends
     * one APPROVING entry named by getDealerName.
     */
    private fun createApprovingNodeView(
        approvalNode: ApprovalProcess.ApprovalNode,
        showLine: Boolean
    ): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_node_approving)
        val layout = view.findViewById<LinearLayout>(R.id.layout)
        val title = view.findViewById<AppCompatTextView>(R.id.title)
        val line = view.findViewById<View>(R.id.line)

        title.text = approvalNode.nodeName
        line.isVisible = showLine

        addExamineRecords(approvalNode.examineList, layout)

        val layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val remarkInfoLayout = RemarkInfoLayout(context)
        remarkInfoLayout.setCreatorText(approvalNode.getDealerName())
        remarkInfoLayout.setStatus(RemarkInfoLayout.ApproveStatus.APPROVING)
        remarkInfoLayout.setRemarkText(approvalNode.remark)
        remarkInfoLayout.setCreateTimeText(approvalNode.handleTime)
        layout.addView(remarkInfoLayout, layoutParams)
        return view
    }

    /**
     * Inflates the closing row as it is; the basicInfo argument is not read.
     */
    private fun createEndNodeView(basicInfo: ApprovalProcess.ProcessBasicInfo): View {
        return inflateLayout(R.layout.holder_approval_flow_node_end)
    }

    /**
     * Row for a status 90 node while the process status is 20 or 30; it shows only the title and
     * the connecting line.
     */
    private fun createWaitNodeView(
        approvalNode: ApprovalProcess.ApprovalNode,
        showLine: Boolean
    ): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_node_wait)
        val line = view.findViewById<View>(R.id.line)
        val title = view.findViewById<AppCompatTextView>(R.id.title)

        title.text = approvalNode.nodeName
        line.isVisible = showLine
        return view
    }

    /**
     * Row for a status 90 node while the process status is 0.
     */
    private fun createDraftNodeView(
        approvalNode: ApprovalProcess.ApprovalNode,
        showLine: Boolean
    ): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_node_draft)
        val title = view.findViewById<AppCompatTextView>(R.id.title)
        val line = view.findViewById<View>(R.id.line)

        line.isVisible = showLine
        // A nodeType 30 node gets a fixed label in place of its nodeName.
        title.text =
            if (approvalNode.nodeType == 30) "\u5206\u652f\u8282\u70b9" else approvalNode.nodeName
        return view
    }

    /**
     * Row for a status 100 node: title, line and examine records only.
     */
    private fun createRecallNodeView(
        approvalNode: ApprovalProcess.ApprovalNode,
        showLine: Boolean
    ): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_node_recall)
        val layout = view.findViewById<LinearLayout>(R.id.layout)
        val title = view.findViewById<AppCompatTextView>(R.id.title)
        val line = view.findViewById<View>(R.id.line)

        line.isVisible = showLine
        title.text = approvalNode.nodeName
        addExamineRecords(approvalNode.examineList, layout)
        return view
    }

    /**
     * Top row showing who launched the process and when, with the push time reparsed and written
     * without its seconds field.
     */
    private fun createHeaderView(basicInfo: ApprovalProcess.ProcessBasicInfo): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_header)

        val icon = view.findViewById<AppCompatImageView>(R.id.icon)
        val createName = view.findViewById<AppCompatTextView>(R.id.createName)
        val createdTime = view.findViewById<AppCompatTextView>(R.id.createdTime)

        createName.text = basicInfo.launchUserName
        // A null or empty processPushTime leaves the time text empty instead of being parsed.
        createdTime.text = basicInfo.processPushTime?.let {
            if (it.isEmpty()) {
                ""
            } else {
                val date = DateUtils.parseDate(it, "yyyy-MM-dd HH:mm:ss")

                DateUtils.formatDate(date, "yyyy-MM-dd HH:mm")
            }
        } ?: ""

        // Same editable-status check as updateIconBackground, but with a different background
        // resource for the header icon.
        if (isEditableStatus()) {
            icon.setBackgroundResource(2131689793)
        }

        return view
    }

    /**
     * Row for a nodeType 20 node with status 20: shows the handler's name and handle time, and
     * tapping showTeamInfo opens the edit history.
     */
    private fun createTeamNodeView(
        approvalNode: ApprovalProcess.ApprovalNode,
        showLine: Boolean
    ): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_node)

        val showTeamInfo = view.findViewById<AppCompatTextView>(R.id.showTeamInfo)
        val realName = view.findViewById<AppCompatTextView>(R.id.createName)
        val handleTime = view.findViewById<AppCompatTextView>(R.id.createdTime)
        val line = view.findViewById<View>(R.id.line)
        val title = view.findViewById<AppCompatTextView>(R.id.title)
        val icon = view.findViewById<AppCompatImageView>(R.id.icon)

        title.text = approvalNode.nodeName
        line.isVisible = showLine
        realName.text = approvalNode.realName
        // Same null/empty handling and seconds-dropping reformat as the header's push time.
        handleTime.text = approvalNode.handleTime?.let {
            if (it.isEmpty()) {
                ""
            } else {
                val date = DateUtils.parseDate(it, "yyyy-MM-dd HH:mm:ss")

                DateUtils.formatDate(date, "yyyy-MM-dd HH:mm")
            }
        } ?: ""

        showTeamInfo.setOnClickDebounced {
            openApprovalRecord(approvalNode)
        }
        updateIconBackground(icon)
        return view
    }

    /**
     * Row for a nodeType 20 node with status 0 or 40. It lists one pending line per configured
     * field and offers the edit action that calls activateFlowTeamNode.
     */
    private fun createEditableTeamNodeView(
        approvalNode: ApprovalProcess.ApprovalNode,
        showLine: Boolean
    ): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_node_assist_edit)

        val fieldGroup = view.findViewById<LinearLayout>(R.id.fieldGroup)
        val editTeamInfo = view.findViewById<AppCompatTextView>(R.id.editTeamInfo)
        val title = view.findViewById<AppCompatTextView>(R.id.title)
        val icon = view.findViewById<AppCompatImageView>(R.id.icon)
        val waitAssistEvaluation = view.findViewById<AppCompatTextView>(R.id.waitAssistEvaluation)
        val line = view.findViewById<View>(R.id.line)

        title.text = approvalNode.nodeName

        line.isVisible = showLine

        // Each configured field becomes one 14sp grey line; every line after the first gets a 5dp
        // top margin, so three fields get margins of 0, 5 and 5 dp.
        approvalNode.nodeConfigBean?.helpNodeDataList?.forEachIndexed { index, fieldConfig ->
            val layoutParams =
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            if (index > 0) {
                layoutParams.topMargin = dpToPx(5)
            }
            val text = AppCompatTextView(context)
            text.text = "\u3010" + fieldConfig.fieldName + "\u3011\uff1a\u7b49\u5f85\u534f\u4f5c\u4eba\u7f16\u8f91"
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            text.setTextColor(Color.parseColor("#666666"))
            text.includeFontPadding = false
            fieldGroup.addView(text, layoutParams)
        }

        // Requires bindData to have set basicInfo; the edit action is offered only when
        // approvalFlag is 1.
        editTeamInfo.isVisible = basicInfo!!.approvalFlag == 1
        editTeamInfo.setOnClickDebounced {
            activateFlowTeamNode(approvalNode)
        }
        updateIconBackground(icon)

        // Placed after the approvalFlag check on purpose: for process status 20 or 30 this hides
        // the edit action even when approvalFlag is 1.
        if (isEditableStatus()) {
            waitAssistEvaluation.isVisible = false
            editTeamInfo.isVisible = false
        }

        return view
    }

    /**
     * Row for a nodeType 20 node reached through the status 10 branch. When editing is allowed and
     * a history exists, it shows the recorded field changes; otherwise it shows the same pending
     * field lines as the editable row.
     */
    private fun createTeamNodeViewWithHistory(
        approvalNode: ApprovalProcess.ApprovalNode,
        showLine: Boolean
    ): View {
        val view = inflateLayout<ConstraintLayout>(R.layout.holder_approval_flow_node_assist_finish)

        val fieldGroup = view.findViewById<LinearLayout>(R.id.fieldGroup)
        val editTeamInfo = view.findViewById<AppCompatTextView>(R.id.editTeamInfo)
        val title = view.findViewById<AppCompatTextView>(R.id.title)
        val icon = view.findViewById<AppCompatImageView>(R.id.icon)
        val waitAssistEvaluation = view.findViewById<AppCompatTextView>(R.id.waitAssistEvaluation)
        val line = view.findViewById<View>(R.id.line)

        title.text = approvalNode.nodeName
        line.isVisible = showLine

        val createPersonId = UserSession.getUserInfo()?.id

        val needToEdit = basicInfo!!.approvalFlag == 1

        val helpNodeFinishInfoList = approvalNode.approvalHistoryBean
        // The changed-value lines come only from the first history entry, and only when
        // approvalFlag is 1 and hasText accepts the history list.
        if (needToEdit && helpNodeFinishInfoList.hasText()) {
            helpNodeFinishInfoList!!.first().operationFieldInfoList.forEachIndexed { index, item ->
                val layoutParams =
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                if (index > 0) {
                    layoutParams.topMargin = dpToPx(5)
                }
                val text = AppCompatTextView(context)
                // One line per changed field, built from the field name and its before and after
                // value meanings.
                text.text = "\u3010" + item.fieldName + "\u3011\uff1a\u7531\u201c" + item.beforeValueMean + "\u201d\u6539\u4e3a\u201c" + item.afterValueMean + "\u201d"
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                text.setTextColor(Color.parseColor("#666666"))
                text.includeFontPadding = false
                fieldGroup.addView(text, layoutParams)
            }
        } else {
            // Fallback path, identical to the pending field lines in createEditableTeamNodeView.
            approvalNode.nodeConfigBean?.helpNodeDataList?.forEachIndexed { index, fieldConfig ->
                val layoutParams =
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                if (index > 0) {
                    layoutParams.topMargin = dpToPx(5)
                }
                val text = AppCompatTextView(context)
                text.text = "\u3010" + fieldConfig.fieldName + "\u3011\uff1a\u7b49\u5f85\u534f\u4f5c\u4eba\u7f16\u8f91"
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                text.setTextColor(Color.parseColor("#666666"))
                text.includeFontPadding = false
                fieldGroup.addView(text, layoutParams)
            }
        }
        // Visibility follows approvalFlag, but the editable-status check below can still hide it.
        editTeamInfo.isVisible = needToEdit
        editTeamInfo.setOnClickDebounced {
            activateFlowTeamNode(approvalNode)
        }
        updateIconBackground(icon)

        if (isEditableStatus()) {
            waitAssistEvaluation.isVisible = false
            editTeamInfo.isVisible = false
        }

        return view
    }

    /**
     * Inflates without a parent, and bindData attaches the result later. The cast to T is
     * unchecked, so a T that does not match the layout's root only fails at runtime.
     */
    private fun <T : ViewGroup> inflateLayout(layoutId: Int): T {
        return LayoutInflater.from(context).inflate(layoutId, null) as T
    }

    /**
     * True only for process status 20 or 30. It dereferences basicInfo, so calling it before
     * bindData throws a NullPointerException.
     */
    private fun isEditableStatus() = with(basicInfo!!) {
        this.status == 20 ||
                this.status == 30
    }

    /**
     * Opens AssistRecordActivity for a node's edit history, or shows a toast and stops when that
     * history is null or empty.
     */
    private fun openApprovalRecord(approvalNode: ApprovalProcess.ApprovalNode) {
        val approvalHistory = approvalNode.approvalHistoryBean
        if (approvalHistory.isNullOrEmpty()) {
            ToastUtils.showShort("\u6682\u65e0\u7f16\u8f91\u8bb0\u5f55")
            return
        }
        Intent(
            context,
            AssistRecordActivity::class.java
        ).run {
            // The receiving activity must read these two exact extra keys.
            putExtra("approvalHistory", approvalNode.approvalHistoryBean)
            putExtra("headImg", approvalNode.headImg)
            context.startActivity(this)
        }
    }

    /**
     * Public entry point; it can be called repeatedly, and each call fully rebuilds the children
     * from the given data.
     */
    fun bindData(
        basicInfo: ApprovalProcess.ProcessBasicInfo,
        nodeList: ArrayList<ApprovalProcess.ApprovalNode>?,
        flowId: Long,
        pageType: Int,
        viewModel: BaseViewModel
    ) {
        this.basicInfo = basicInfo
        this.nodeList = nodeList
        this.flowId = flowId
        this.pageType = pageType
        this.viewModel = viewModel
        // Clears earlier rows so repeated calls, including the rebuild from activateFlowTeamNode,
        // do not duplicate rows.
        removeAllViews()
        addView(createHeaderView(basicInfo))
        // Only the last node can hide its connecting line, and only when no end row follows. With
        // three nodes and process status 20, indices 0 and 1 show the line and index 2 does not;
        // with status 10 all three show it.
        nodeList?.forEachIndexed { index, approvalNode ->
            val showLine = if (index == nodeList.size - 1 &&
                basicInfo.status != 10
            ) {
                false
            } else {
                true
            }
            // Branches are tested top to bottom and the first match wins. A node matching none
            // gets no row: for example, a status 90 node in a process with status 10 is skipped.
            if (approvalNode.status == 20
                && approvalNode.nodeType == 20
            ) {
                addView(createTeamNodeView(approvalNode, showLine))
            } else if (
                (approvalNode.status == 0
                        || approvalNode.status == 40)
                && approvalNode.nodeType == 20
            ) {
                addView(createEditableTeamNodeView(approvalNode, showLine))
            } else if (
                (approvalNode.status == 10 || approvalNode.status == 40)
                && approvalNode.nodeType == 20
            ) {
                addView(createTeamNodeViewWithHistory(approvalNode, showLine))
            } else if (approvalNode.status == 90
                && (basicInfo.status == 20
                        || basicInfo.status == 30)
            ) {
                // 待处理
                addView(createWaitNodeView(approvalNode, showLine))
            } else if (basicInfo.status == 0 &&
                approvalNode.status == 90
            ) {
                // 草稿
                addView(createDraftNodeView(approvalNode, showLine))
            } else if (approvalNode.status == 20
                && approvalNode.nodeType == 10
            ) {
                // 通过
                addView(createPassNodeView(approvalNode, showLine))
            } else if ((approvalNode.status == 0
                        || approvalNode.status == 40)
                && approvalNode.nodeType == 10
            ) {
                // 审批中
                addView(createApprovingNodeView(approvalNode, showLine))
            } else if (approvalNode.status == 30) {
                // 拒绝
                addView(createRefuseNodeView(approvalNode, showLine))
            } else if (approvalNode.status == 100) {
                //撤回
                addView(createRecallNodeView(approvalNode, showLine))
            }
        }
        // The end row is added after all node rows, and only for process status 10, the same
        // condition that keeps the last node's line visible.
        if (basicInfo.status == 10) {
            addView(createEndNodeView(basicInfo))
        }
    }
}
