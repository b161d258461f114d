package com.zendelia.rxk.ui.main.message.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmFragment
import com.zendelia.rxk.databinding.FragmentMessageBinding
import com.customer.entity.PermissionBean
import com.customer.entity.TabMsgBean
import com.zendelia.rxk.ui.main.message.activity.FunctionDesActivity
import com.zendelia.rxk.ui.main.message.activity.NoticeActivity
import com.zendelia.rxk.ui.main.message.activity.ReplyFlowManageActivity
import com.zendelia.rxk.ui.main.message.viewmodel.MessageViewModel
import com.zendelia.rxk.util.getStatusBarHeight
import com.zendelia.rxk.util.FragmentBindingDelegate
import com.zendelia.rxk.widget.indicators.CommonPagerIndicator
import com.zendelia.rxk.widget.indicators.TextPageTitleView
import adapter.MessageGroupAdapter
import app.message.MessageEvents
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 消息列表页面
 */
class MessageFragment : BaseVmFragment<MessageViewModel>(), OnItemClickListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    // 调用绑定类的静态绑定方法
    private val mBinding by FragmentBindingDelegate {
        FragmentMessageBinding.bind(requireView())
    }

    private val adapter: MessageGroupAdapter by lazy { MessageGroupAdapter() }
    private val navigator by lazy { CommonNavigator(getHostActivity()) }
    private var unreadCount = 0
    private var tabTextOffset = 0f


    override fun onViewModelReady() {
        MessageEvents.messageChangeEvent().observe(this, false) {
            if (it.second == true) {
                loadNoticeGroups()
            }
        }
        viewModel.groupList.observe(this, Observer { handleGroupList(it) })
        viewModel.messageSummary.observe(this, Observer { handleFlowPermission(it) })
    }

    override fun createViewModel(): MessageViewModel = ViewModelProvider(requireActivity()).get(MessageViewModel::class.java)

    override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        loadNoticeGroups()
        refreshLayout.finishRefresh()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.data[position] as TabMsgBean
        val bundle = Bundle()
        bundle.putInt("MSG_TAG", data.group)
        bundle.putString("TODO_NAME", data.groupName)
        navigateTo(NoticeActivity::class.java, bundle)
    }

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun initViews() {
        mBinding.layout.setPadding(0, getStatusBarHeight(), 0, 0)
        setupTabs()
        setupRecyclerView()
        loadNoticeGroups()
    }

    override fun initData() {
        super.initData()
        adapter.setOnItemClickListener(this)
        mBinding.refreshLayout.setOnRefreshListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设置标签栏
     */
    private fun setupTabs() {
        val titles = listOf("消息")
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = CommonPagerIndicator(context)
                indicator.mode = 2
                indicator.indicatorDrawable = ContextCompat.getDrawable(context!!, 2131689585)
                indicator.drawableWidth = UIUtil.dip2px(context, 16.0)
                indicator.drawableHeight = UIUtil.dip2px(context, 4.0)
                indicator.yOffset = 10f
                indicator.xOffset = 0f
                return null
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                val simplePagerTitleView = TextPageTitleView(context)
                val offset = UIUtil.dip2px(context, 16.0)
                simplePagerTitleView.setPadding(UIUtil.dip2px(context, 16.0), 0, offset, 0)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(requireContext(), R.color.white)
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(requireContext(), R.color.white))
                if (unreadCount > 0 && index == 1) {
                    simplePagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    val text = titles[index] + "(" + unreadCount + ")"
                    simplePagerTitleView.text = text
                    val textWidth = simplePagerTitleView.paint.measureText(text)
                    val messageWidth = simplePagerTitleView.paint.measureText(titles[index])
                    tabTextOffset = (textWidth - messageWidth) / 2
                } else {
                    simplePagerTitleView.text = titles[index]
                    tabTextOffset = 0f
                }
                simplePagerTitleView.setOnClickListener { }
                return simplePagerTitleView
            }
        }
        mBinding.indicator.navigator = navigator
    }


    /**
     * 设置消息列表
     */
    private fun setupRecyclerView() {
        mBinding.recyclerList.layoutManager = LinearLayoutManager(activity)
        mBinding.recyclerList.adapter = adapter
        adapter.setEmptyView(R.layout.v_no_content_empty)
    }

    private fun loadNoticeGroups() {
        viewModel.requestMsg()
    }

    /**
     * 处理消息分组列表
     */
    private fun handleGroupList(it: MutableList<TabMsgBean>) {
        adapter.setNewInstance(it)
        navigator.adapter.e()
        var totalCount = 0
        it.forEach { tabMsgBean -> totalCount += tabMsgBean.notReadCount }
        MessageEvents.msgCountEvent().post(totalCount)
    }

    /**
     * 处理审批流程权限
     */
    private fun handleFlowPermission(it: PermissionBean) {
        if (it.hasPermssion) {
            val bundle = Bundle()
            bundle.putString("TODO_NAME", "待办审批流程")
            navigateTo(ReplyFlowManageActivity::class.java, bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("PHONE", it.phoneNumber)
            navigateTo(FunctionDesActivity::class.java, bundle)
        }
    }

    companion object {
        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }
}
