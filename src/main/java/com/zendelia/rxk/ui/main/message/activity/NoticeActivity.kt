/*
 * Lists paged notices of one category and opens the detail screen for a tapped notice. The
 * category tag and screen title come from the intent. Every request passes that tag, the current
 * pageIndex and a checkbox-driven filter to requestNotice; the notices observer replaces the
 * adapter data on page 1 and appends on later pages. Refresh, load more, checkbox changes and the
 * EventBus refresh action reset or advance pageIndex before requesting. A true readStatus after
 * marking read reloads the list and posts a message change event.
 */
package com.zendelia.rxk.ui.main.message.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.CustomerNoticeAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lljjcoder.style.citypickerview.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityNoticeBinding
import com.customer.entity.NoticeBean
import com.zendelia.rxk.ui.main.message.activity.notice.NoticeFactory
import com.zendelia.rxk.ui.main.message.viewmodel.NoticeViewModel
import com.zendelia.rxk.util.DialogUtils
import event.EventMessage
import app.util.parseIntOrDefault
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.message.MessageEvents
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class NoticeActivity : BaseVmActivity<NoticeViewModel>(),
    OnItemClickListener,
    CompoundButton.OnCheckedChangeListener,
    OnRefreshLoadMoreListener {

    /**
     * Category tag from "MSG_TAG", default 0, sent with every notice request and with
     * mark-all-read.
     */
    private var msgTag = 0
    private var todoName: String? = null
    private var selectedMessage: NoticeBean? = null
    /**
     * Stays true until the checkbox is first toggled; while true, an empty first page hides
     * layoutRead.
     */
    private var allMessages = true


    /**
     * One-based page number: reset to 1 on refresh or checkbox change, raised by 1 on each load
     * more.
     */
    private var pageIndex = 1

    // Inflates the binding by reflection, sets it as content view and attaches the lifecycle owner
    private val mBinding by lazy {
        val viewBinding = ActivityNoticeBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityNoticeBinding
        setContentView(viewBinding.root)
        val owner: Any = viewBinding
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        viewBinding
    }
    private val adapter by lazy { CustomerNoticeAdapter() }


    /**
     * Called from initView after the list is set up, so the first page (filter null, page 1)
     * arrives into an attached adapter.
     */
    private fun initData2() {
        msgTag = intent.getIntExtra("MSG_TAG", 0)
        todoName = intent.getStringExtra("TODO_NAME")
        mBinding.actionText.text = todoName
        viewModel.requestNotice(msgTag, null, pageIndex)
    }

    override fun initData() {
        super.initData()
        adapter.setOnItemClickListener(this)
        mBinding.checkBox.setOnCheckedChangeListener(this)
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(this)
        setClickListenerByIds(com.zendelia.rxk.R.id.action_text)
    }

    override fun initView(contentView: View) {
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        setupRecyclerView()
        initData2()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.notices.observe(this) { list ->
            list?.let {
                // A page of fewer than 10 items, for example 7, calls finishLoadMoreWithNoMoreData(). A full page of 10 does
                // not.
                if (list.size < 10) {
                    mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
                if (pageIndex == 1) {
                    // Example: with allMessages true, an empty first page hides layoutRead and a
                    // page of 3 shows it; after any checkbox change it always shows.
                    if (allMessages) {
                        mBinding.layoutRead.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                    } else {
                        mBinding.layoutRead.visibility = View.VISIBLE
                    }
                    // toMutableList builds a separate list, so later addData appends leave the
                    // delivered list untouched.
                    adapter.setNewInstance(list.toMutableList())
                } else {
                    adapter.addData(list)
                }
            }
        }
        viewModel.readStatus.observe(this) {
            // Only a true result reloads and posts a change event that pairs an empty NoticeBean
            // with true.
            if (it) {
                mBinding.refreshLayout.autoRefresh()
                MessageEvents.messageChangeEvent().post(Pair(NoticeBean(), true))
            }
        }
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<NoticeViewModel> {
        return NoticeViewModel::class.java
    }

    override fun needsEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return 2131558470
    }

    private fun setupRecyclerView() {
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter
        adapter.setEmptyView(2131558811)
    }

    private fun loadMessages(checked: Boolean) {
        when {
            // A checked box sends 0 as the filter argument and an unchecked box sends null; msgTag
            // and pageIndex go along unchanged.
            checked -> viewModel.requestNotice(msgTag, 0, pageIndex)
            else -> viewModel.requestNotice(msgTag, null, pageIndex)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number goes up before the request. refreshLayout.finishLoadMore() is called right away, not
        // when data arrives.
        pageIndex += 1
        loadMessages(mBinding.checkBox.isChecked)
        refreshLayout.finishLoadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page 1 makes the observer replace the list instead of appending.
        pageIndex = 1
        loadMessages(mBinding.checkBox.isChecked)
        refreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // Only this action is handled; autoRefresh leads to onRefresh and a page 1 reload.
        if (eventMessage.action == "REFERESH_CUSTOMER") {
            mBinding.refreshLayout.autoRefresh()
        }
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // allMessages never goes back to true, so layoutRead stays visible on every later first
        // page.
        allMessages = false
        pageIndex = 1
        loadMessages(isChecked)
    }

    override fun onClick(view: View) {
        if (view.id == com.zendelia.rxk.R.id.action_text) {
            // The confirm lambda calls markAllRead and the other lambda does nothing.
            DialogUtils.createDialog(
                this,
                "提示",
                "确定将全部消息标记为已读吗?",
                "确定",
                { markAllRead() },
                { })
        }
    }

    private fun markAllRead() {
        // Marks every notice of this category; a true readStatus then refreshes the list.
        viewModel.requestMarkRead(msgTag)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        selectedMessage = this.adapter.data[position] as NoticeBean
        // Only an unread notice (read == 0) is reported by id and set to 1 locally, so the row
        // redraws at once without a reload.
        if (selectedMessage!!.read == 0) {
            viewModel.requestMarkRead(
                null,
                (this.adapter.data[position] as NoticeBean).id,
                false
            )
            selectedMessage!!.read = 1
            adapter.notifyItemChanged(position)
        }

        // Routing goes by the screen title; a null title or an unmatched name opens nothing.
        todoName?.let { todoName ->
            when (todoName) {
                "客户通知" -> {
                    val noticeItem = NoticeFactory.createNoticeItem(
                        this,
                        selectedMessage!!
                    )
                    // When the factory returns null, the tap only marks the notice read.
                    noticeItem?.onItemClick(viewModel)
                }

                "审批通知" -> { // 审批信息
                    ReplyDetailActivity.start(
                        this,
                        (this.adapter.data[position] as NoticeBean).objectId.parseIntOrDefault()
                    )
                }

                "日程通知" -> { // 日程信息
                    val bundle = Bundle()
                    // The schedule screen gets objectId as "id" and customerId, each parsed to
                    // Int.
                    bundle.putInt(
                        "id",
                        (this.adapter.data[position] as NoticeBean).objectId.parseIntOrDefault()
                    )
                    bundle.putInt(
                        "customerId",
                        (this.adapter.data[position] as NoticeBean).customerId.parseIntOrDefault()
                    )
                    startActivityWithBundle(ScheduleDetailActivity::class.java, bundle)
                }

                "企微通知" -> {
                    val bundle = Bundle()
                    // Passes the notice's own id, not objectId, as the "id" that
                    // CompanyWDetailActivity reads with default -1.
                    bundle.putInt("id", (this.adapter.data[position] as NoticeBean).id)
                    startActivityWithBundle(CompanyWDetailActivity::class.java, bundle)
                }

                else -> {}
            }
        }
    }
}
