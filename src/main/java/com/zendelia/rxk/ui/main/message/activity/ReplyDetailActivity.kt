package com.zendelia.rxk.ui.main.message.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityReplyDetailBinding
import com.customer.entity.ApprovalProcess
import com.customer.entity.ApprovalProcess.ApprovalNode
import com.customer.entity.ApprovalProcess.ProcessBasicInfo
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.SystemInfoTable
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.ui.main.message.viewmodel.ReplyViewModel
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.widget.dialog.CommonDialog
import com.zendelia.rxk.widget.indicators.TextPageTitleView
import app.config.TableFieldConfig.PageKind
import app.message.MessageEvents
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.zendelia.rxk.util.ResourceUtils
import net.lucode.hackware.magicindicator.buildins.UIUtil
import app.util.orDefault

class ReplyDetailActivity : BaseVmActivity<ReplyViewModel>(), View.OnTouchListener, NestedScrollView.OnScrollChangeListener, View.OnClickListener {

    /**
     * -1 when the extra is missing. The key and the Int type must match what activity() puts in.
     */
    private val replyId by lazy {  intent.getIntExtra("REPLY_ID", -1) }
    override fun getLayoutId(): Int = R.layout.activity_reply_detail
    private var userScrolling: Boolean = false
    private var tableEngine: TableEngine? = null
    private var currentTabIndex = 0

    /**
     * The first access inflates the layout and also makes it the content view.
     */
    private val binding by lazy { ActivityReplyDetailBinding.inflate(layoutInflater).apply { setContentView( root) } }
    private var replyInfo = ProcessBasicInfo()
    private var currentDetail: ApprovalNode? = null // 当前审批节点
    private val tabTitles = listOf("审批内容", "详细信息", "审批进程")

    override fun getViewModelClass() = ReplyViewModel::class.java

    override fun isTransparentStatusBar(): Boolean = true

    override fun useLightStatusBar(): Boolean = true

    override fun initData() {
        super.initData()
        MessageEvents.instance.run {
            editFlowTeamNodeEvent().observe(this@ReplyDetailActivity, false) {
                viewModel.requestDetails(replyId)
            }

            submitApprovalEvent().observe(this@ReplyDetailActivity, false) {
                viewModel.requestDetails(replyId)
            }
        }

        binding.run {
            scrollView.setOnTouchListener(this@ReplyDetailActivity)
            scrollView.setOnScrollChangeListener(this@ReplyDetailActivity)
        }

        setClickListenerByIds(
            R.id.revoke,
            R.id.turn,
            R.id.refusal,
            R.id.pass,
            R.id.complete,
            R.id.cancellation,
            R.id.copyOnApproval
        )
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        viewModel.run {
            approvalDetail.observe(this@ReplyDetailActivity, ::onBasicInfoLoaded)
            tableListData.observe(this@ReplyDetailActivity, ::onTableListLoaded)
            getDataMap().observe(this@ReplyDetailActivity, ::onHistoryLoaded)
            tableConfig.observe(this@ReplyDetailActivity, ::onTableDataLoaded)
            flowResult.observe(this@ReplyDetailActivity, ::onSubmitResult)
        }
    }

    private fun onBasicInfoLoaded(processInfo: ApprovalProcess) {
        // Stored before the view model calls, which read tableType and linkId from it.
        replyInfo = processInfo.basicInfo
        bindBasicInfo(replyInfo, processInfo.details)

        viewModel.run {
            //初始化表格字段
            requestTableColumns(replyInfo.tableType,  PageKind.PROCESS_DETAIL_PAGE.type, false)
            //刷新
            refreshTable(replyInfo, processInfo.details, replyInfo.linkId, replyInfo.tableType)
        }
    }

    override fun initView(contentView: View) {
        initTabs()
        viewModel.requestDetails(replyId)
    }

    /**
     * Reads replyInfo, so it depends on onBasicInfoLoaded having already replaced the empty
     * default.
     */
    private fun onTableListLoaded(fieldList: ArrayList<TableContent>) {
        viewModel.run {
            //直接请求字段数据
            requestFlowTableValue(replyInfo.linkId, replyInfo.tableType)
            //初始化关联字段
            requestChildFlowData(replyInfo.linkId, replyInfo.tableType, false)
            // Created only after both requests are issued. The history and child-table handlers
            // reach it through ?. and do nothing while it is null.
            tableEngine = TableEngine.create(
                binding.layoutContent,
                this@ReplyDetailActivity,
                fieldList,
                TableMode.DISPLAY,
                R.style.TableDisplayStyle,
                true,
                false,
                false,
                viewModel = this
            )
        }
    }

    private fun onHistoryLoaded(map: HashMap<String, Any?>) {
        tableEngine?.loadHistoryData(map)
        // Runs even when tableEngine is still null, because it only needs the map and the
        // container.
        SystemInfoTable.fillSystemInfo(
            type = replyInfo.tableType,
            params = map,
            systemLayout = binding.systemLayout
        )
    }

    private fun onTableDataLoaded(sListBeans: ArrayList<TableData>) {
        tableEngine?.setChildTableData(sListBeans)
    }

    private fun onSubmitResult(result: Pair<*, *>) {
        // Posted before the result code is read. The observer registered in initData then reloads
        // the detail for every result.
        MessageEvents.instance.run { submitApprovalEvent().post(Unit) }

        // first is the action code. Codes other than 1 and 3 give no feedback, and 3 also closes the
        // screen.
        when (result.first as Int) {
            1 -> ToastUtils.showShort("提交成功")
            3 -> {
                ToastUtils.make()
                    .setGravity(Gravity.CENTER, 0, 0)
                    .show(LayoutInflater.from(this@ReplyDetailActivity).inflate(R.layout.view_toast_submit_success, null))

                finish()
            }
        }
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Only scrolls that follow a touch on the scroll view move the tab. The scroll started by
        // a tab click is ignored, so it cannot select a different tab on its way.
        if (!userScrolling) return

        // Walks the sections from last to first so the lowest section whose top is within 10 px
        // above scrollY wins. With anchors at 0, 800 and 1500 and scrollY 900, section 2 fails
        // (900 > 1490 is false) and section 1 is chosen. actionLayout needs at least one child per
        // tab title, in the same order.
        for (i in tabTitles.indices.reversed()) {
            val anchor = binding.actionLayout.getChildAt(i)
            if (scrollY > anchor.top - 10) {
                selectTab(i)
                return
            }
        }
    }

    private fun initTabs() {
        binding.tabIndicator.setNavigator(CommonNavigator(this).apply {
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = tabTitles.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return TextPageTitleView(context).apply {
                        text = tabTitles[index]
                        selectedSize = 14f
                        unSelectedSize = 13f
                        selectedColor = ResourceUtils.getColor(R.color.theme_color)
                        normalColor = ResourceUtils.getColor(R.color.text_21)
                        setOnClickListener {
                            binding.tabIndicator.onPageSelected(index)
                            // Cleared before the programmatic scroll so onScrollChange ignores it
                            // until the next ACTION_DOWN.
                            userScrolling = false
                            // Scrolls so the chosen section's top sits at the top of the scroll
                            // view.
                            binding.scrollView.smoothScrollTo(0, binding.actionLayout.getChildAt(index).top)
                        }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                        lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
                        roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                        setColors(ResourceUtils.getColor(R.color.theme_color))
                        mode = LinePagerIndicator.MODE_EXACTLY
                    }
                }
            }
        })
    }

    private fun refreshTable(basicInfo: ProcessBasicInfo, details: ArrayList<ApprovalNode>?, linkId: Long, tableType: Int) {
        binding.nodeLayout.bindData(basicInfo, details, linkId, tableType,viewModel)
    }

    //查找当前节点
    private fun findPendingDetail(list: ArrayList<ApprovalNode>?): ApprovalNode? {
        // Returns the first node whose status is 0, 10 or 40. A null list or no match gives null,
        // which hides the bottom bar while the process status is 0.
        if (list == null) return null

        for (info in list) {
            when (info.status) {
                0,
                10,
                40 -> return info
            }
        }
        return null
    }

    /**
     * allowRevoke 1 always allows revoking. With 2 it is allowed when there are no nodes, or when
     * the last node's status is not 20, 30 or 100. Any other value never allows it.
     */
    private fun canRevoke(basicInfo: ProcessBasicInfo, details: ArrayList<ApprovalNode>?): Boolean {
        return when (basicInfo.allowRevoke) {
            1 -> true
            2 -> when {
                details.isNullOrEmpty() -> true
                details.lastOrNull()?.status != 20 &&
                        details.lastOrNull()?.status != 30 &&
                        details.lastOrNull()?.status != 100 -> true
                else -> false
            }
            else -> false
        }
    }

    private fun bindBasicInfo(basicInfo: ProcessBasicInfo, details: ArrayList<ApprovalNode>?) {
        // Recomputed on every detail load. Every action in onClick runs through it and does
        // nothing while it is null.
        currentDetail = findPendingDetail(details)

        binding.run {
            label3Text.setText(basicInfo.launchUserName)
            label4Text.setText(basicInfo.processPushTime)
            label6Text.setText(Html.fromHtml(basicInfo.getStatueStr()))
            label2Text.setText(basicInfo.processName)

            // Status 0 lets the pending node choose the buttons. Statuses 20 and 30 show copy and
            // cancel only to the submitter. Any other status hides the whole bar.
            when (basicInfo.status) {
                0 -> {
                    when (currentDetail) {
                        null -> bottom.isVisible = false
                        else -> {
                            space.isVisible = true
                            copyOnApproval.isVisible = false
                            cancellation.isVisible = false

                            val isSubmitter = basicInfo.launchUserId == UserSession.getCurrentUserId()
                            val showAction = isSubmitter && canRevoke(basicInfo, details)
                            revoke.isVisible = showAction

                            // The return below leaves only this local function. With signType 2, a
                            // user listed in handlerIds gets no refusal or pass, and the bar stays
                            // only if revoke is shown.
                            fun refreshLabel1Text(){
                                val shouldShowLabel1 = basicInfo.approvalFlag == 1
                                turn.isVisible = shouldShowLabel1

                                if (shouldShowLabel1) {
                                    complete.isVisible = false

                                    if (currentDetail?.signType == 2) {
                                        // A null handlerIds becomes "", which splits to a single
                                        // empty entry and never matches. With "12,34" and current
                                        // user 34, this is true.
                                        val isHandler = currentDetail?.handlerIds
                                            .orDefault("")
                                            .split(",")
                                            .contains(UserSession.getCurrentUserId().toString())

                                        if (isHandler) {
                                            refusal.isVisible = false
                                            pass.isVisible = false
                                            bottom.isVisible = showAction
                                            return
                                        }
                                    }

                                    refusal.isVisible = true
                                    pass.isVisible = true
                                    bottom.isVisible = true
                                } else {
                                    if (showAction) showBottomActions() else bottom.isVisible = false
                                }
                            }

                            when(currentDetail?.nodeType){
                                10 ->{
                                    refreshLabel1Text()
                                }
                                20 ->{//协作
                                    when(basicInfo.approvalFlag){
                                        1 ->{
                                            complete.isVisible = true
                                            refusal.isVisible = false
                                            pass.isVisible = false
                                            bottom.isVisible = true
                                            // Hidden for a root account that launched the process,
                                            // and for a node already at status 10.
                                            turn.isVisible = when {
                                                UserSession.isRootAccount() && basicInfo.launchUserId == UserSession.getCurrentUserId() -> { false }
                                                (currentDetail?.status == 10)  ->  false
                                                else -> true
                                            }
                                        } else ->{
                                            turn.isVisible = false
                                            when {
                                               showAction -> showBottomActions()
                                                else -> bottom.isVisible = false
                                            }
                                        }
                                    }
                                }
                                else ->{
                                    turn.isVisible = false
                                    when {
                                        showAction -> showBottomActions()
                                        else -> bottom.isVisible = false
                                    }
                                }
                            }
                        }
                    }
                }

                20, 30 -> {
                    when (basicInfo.launchUserId == UserSession.getCurrentUserId()) {
                        false -> {
                            bottom.isVisible = false
                            copyOnApproval.isVisible = false
                            cancellation.isVisible = false
                            space.isVisible = true

                            complete.isVisible = false
                            refusal.isVisible = false
                            pass.isVisible = false
                            revoke.isVisible = false
                            turn.isVisible = false
                        }
                        true -> {
                            bottom.isVisible = true
                            copyOnApproval.isVisible = true
                            cancellation.isVisible = true
                            space.isVisible = false

                            complete.isVisible = false
                            refusal.isVisible = false
                            pass.isVisible = false
                            revoke.isVisible = false
                            turn.isVisible = false
                        }
                    }
                }

                else -> {
                    bottom.isVisible = false
                }
            }
        }
    }

    /**
     * Leaves revoke and turn as they were already set, and hides only the three approval buttons.
     */
    private fun showBottomActions() {
        binding.run {
            bottom.isVisible = true
            complete.isVisible = false
            refusal.isVisible = false
            pass.isVisible = false
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            userScrolling = true
        }
        // Returns false so the scroll view still receives and handles the touch.
        return false
    }

    private fun selectTab(index: Int) {
        if (currentTabIndex != index) {
            binding.tabIndicator.onPageSelected(index)
        }
        currentTabIndex = index
    }

    override fun onClick(view: View) {
        when (view.id) {
            //完成
            R.id.complete -> currentDetail?.run {
                // Completes the collaboration node directly with code 20, without going through
                // the submit screen.
                viewModel.submitApprovalInfo(id, 20, "通过")
            }

            //通过
            R.id.pass ->  currentDetail?.apply {
                // Types 0, 1 and 2 are pass, refusal and revoke for the submit screen, and the
                // reply id is passed as the flow id.
                startSubmitApproval(0, id, replyId.toLong())
            }

            //拒绝
            R.id.refusal ->  currentDetail?.apply {
                startSubmitApproval(1, id, replyId.toLong())
            }

            //撤回
            R.id.revoke ->  currentDetail?.apply {
                startSubmitApproval(2, id, replyId.toLong())
            }

            //转审
            R.id.turn ->  currentDetail?.apply {
                // The same status-10 check as when the button is shown, applied again on click.
                // The button is hidden here, and the transfer screen is not opened.
                if (nodeType == 20 && status == 10) {
                    binding.turn.isVisible = false
                    ToastUtils.showShort("当前协作流程已激活，不允许进行移交")
                    return@apply
                }
                TurnApprovalActivity.start(this@ReplyDetailActivity, id, replyId.toLong(), this)
            }

            //抄送
            R.id.copyOnApproval -> ToastUtils.showShort("请在电脑端提交送审")

            //作废
            R.id.cancellation -> {
                CommonDialog.Builder(this)
                    .setTitle("提示")
                    .setContent("作废后会删除当条数据，确认作废？", 0)
                    .setLeftButton("取消") { }
                    .setRightButton("确定") { viewModel.cancelFlow(replyId) }
                    .showDialog()
            }
        }
    }

    private fun startSubmitApproval(type: Int, nodeId: Long, flowId: Long) {
        SubmitApprovalActivity.start(this@ReplyDetailActivity, type, nodeId, flowId)
    }

    companion object {
        fun start(context: Context, id: Int) {
            val starter = Intent(context, ReplyDetailActivity::class.java)
            starter.putExtra("REPLY_ID", id)
            context.startActivity(starter)
        }
    }
}
