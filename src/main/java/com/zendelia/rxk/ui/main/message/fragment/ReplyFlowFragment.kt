/*
 * Shows a paged, pull-to-refresh list of process entries for one group and opens a detail screen
 * when an entry is tapped. createViewModel reads the arguments and fetches a ReplyViewModel from
 * the activity, keyed by the name argument. Search and filter changes arrive as EventBus messages,
 * and approval submissions arrive through a live event. Each of these resets pageIndex to 1 and
 * calls requestList. Results come back through replayList, whose observer replaces or appends
 * adapter data depending on pageIndex.
 */
package com.zendelia.rxk.ui.main.message.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendelia.rxk.databinding.FragmentReplyFlowBinding
import app.decoration.DividerDecoration
import app.message.MessageEvents
import adapter.ApprovalProcessAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zendelia.rxk.R
import com.customer.entity.ReplyFlowBean
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.ui.main.message.activity.ReplyDetailActivity
import com.zendelia.rxk.ui.main.message.viewmodel.ReplyViewModel
import com.zendelia.rxk.util.FragmentBindingDelegate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import event.EventMessage

/**
 * 待办流程列表界面
 */
class ReplyFlowFragment : LazyLoadFragment<ReplyViewModel>(), OnItemClickListener, OnRefreshLoadMoreListener {

    companion object {
        fun newInstance(code: Int, modeName: String, todoName: String): ReplyFlowFragment {
            val fragment = ReplyFlowFragment()
            val bundle = Bundle()
            bundle.putInt("code", code)
            bundle.putString("name", modeName)
            bundle.putString("TODO_NAME", todoName)
            fragment.arguments = bundle
            return fragment
        }
    }

    //按关键字搜索
    private var mSearchKey: String? = null

    /**
     * Filter id taken from REFRESH_SEARCH_LEFT events. It is passed only on the "审批流程" path and
     * stays null until such an event arrives.
     */
    private var mLeftFilterType: Int? = null

    /**
     * Starts at 1, so the time filter is sent from the first request. It is used only on the
     * "审批流程" path when the name is not "push".
     */
    private var mTimeFilterType: Int? = 1

    //关注状态
    private var mFollowFilterType: Int? = null

    /**
     * 1-based page number. Refresh, filter events and approval events reset it to 1, and load-more
     * increments it. The replayList observer reads it to choose between replacing and appending
     * data.
     */
    private var pageIndex = 1

    /**
     * Stays 1 until createViewModel reads "code". It also picks the adapter flag and decides which
     * EventBus messages trigger a reload.
     */
    private var mCode: Int = 1

    private var mName: String = ""

    private var TODO_NAME: String = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_reply_flow
    }

    /**
     * Lazy, so the flag is fixed by the value of mCode when the adapter is first touched. Only
     * code 1 gives true.
     */
    private val adapter by lazy { ApprovalProcessAdapter(if (mCode == 1) true else false) }

    private val mBinding: FragmentReplyFlowBinding by FragmentBindingDelegate { FragmentReplyFlowBinding.bind(requireView()) }

    override fun initViews() {
        EventBus.getDefault().register(this)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        mBinding.recyclerView.addItemDecoration(DividerDecoration(R.color.color_C_EDEDED, 0.5f, 0f))
        mBinding.recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty)
    }

    override fun initData() {
        super.initData()
        // After an approval is submitted, the list restarts at page 1. The view check avoids
        // touching the binding when no view exists.
        MessageEvents.instance.submitApprovalEvent().observe(this, false) {
            pageIndex = 1
            if (view != null) mBinding.refreshLayout.setNoMoreData(false)
            requestList()
        }
        adapter.setOnItemClickListener(this)
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(this)
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        requestList()
    }

    private fun requestList() {
        if (TODO_NAME == "审批流程") {
            if (mName == "push") {
                viewModel.requestReplay(
                    pageIndex,
                    mCode,
                    mSearchKey,
                    null,
                    mLeftFilterType,
                    mFollowFilterType
                )
            } else {
                viewModel.requestReplay(
                    pageIndex,
                    mCode,
                    mSearchKey,
                    mTimeFilterType,
                    mLeftFilterType,
                    null
                )
            }
        } else {
            viewModel.requestReplay(pageIndex, mCode, mSearchKey)
        }
    }

    // 上拉加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        requestList()
        // Finishes the load-more animation right after issuing the request, before any data
        // arrives.
        refreshLayout.finishLoadMore()
    }

    // 下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        requestList()
        refreshLayout.finishRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.replayList.observeSafely(this) {
            if (mName == "wait") {
                val liveEvent = MessageEvents.instance.todoCountEvent()
                liveEvent.post(it.meta.total)
            }
            // A page of 7 items disables further loading. A full page of 10 leaves load-more
            // enabled, even if it happens to be the last page.
            if (it.datas.size < 10) {
                mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
            if (pageIndex == 1) {
                adapter.setNewInstance(it.datas.toMutableList())
            } else {
                adapter.addData(it.datas)
            }
        }
    }

    override fun createViewModel(): ReplyViewModel {
        arguments?.let {
            mCode = it.getInt("code")
            mName = it.getString("name", "")
            TODO_NAME = it.getString("TODO_NAME", "")
        }
        // Keying by mName makes fragments with the same name share one ViewModel and one
        // replayList.
        return ViewModelProvider(requireActivity()).get(mName, ReplyViewModel::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        val groupIndex = eventMessage.code()
        val messageAction = eventMessage.type()
        when (messageAction) {
            "REFRESH_SEARCH" -> {
                mSearchKey = eventMessage.text()
            }
            "REFRESH_SEARCH_LEFT" -> {
                mLeftFilterType = eventMessage.filterId()
            }
            "REFRESH_SEARCH_TIME" -> {
                mTimeFilterType = eventMessage.filterId()
            }
            "REFRESH_SEARCH_FOLLOW" -> {
                mFollowFilterType = eventMessage.filterId()
            }
        }
        // Every instance stores the new search or filter value, but only the one whose code equals
        // groupIndex + 1 reloads. For example, event code 0 reloads the fragment with code 1.
        if (mCode == groupIndex + 1) {
            pageIndex = 1
            // The subscription lives until onDestroy, so this can run after the view is gone.
            if (view != null) mBinding.refreshLayout.setNoMoreData(false)
            requestList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        ReplyDetailActivity.start(
            requireContext(),
            (this@ReplyFlowFragment.adapter.data[position] as ReplyFlowBean).processInfoId
        )
    }

}
