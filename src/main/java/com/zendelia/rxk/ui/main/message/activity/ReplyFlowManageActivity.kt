package com.zendelia.rxk.ui.main.message.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import adapter.FragmentPagerAdapter

import event.EventMessage

import databinding.ActivityReplyManageBinding
import app.message.MessageEvents
import app.util.orDefault
import app.util.orEmpty

import com.zendelia.rxk.util.ResourceUtils

import com.zendelia.rxk.R
import com.customer.entity.ScreenMenuBean
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.ui.main.message.fragment.ReplyFlowFragment
import com.zendelia.rxk.ui.main.message.viewmodel.ReplyViewModel
import com.zendelia.rxk.widget.FilterListPopup
import com.zendelia.rxk.widget.indicators.TextPageTitleView

import net.lucode.hackware.magicindicator.buildins.UIUtil

import org.greenrobot.eventbus.EventBus

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

/**
 * Registers itself as the pager's page-change listener so that onPageSelected can switch the right
 * filter between sort mode and status mode.
 */
class ReplyFlowManageActivity : BaseVmActivity<ReplyViewModel>(), ViewPager.OnPageChangeListener {
    override fun getLayoutId(): Int = R.layout.message_apply_flow
    override fun useLightStatusBar(): Boolean = true

    override fun getViewModelClass(): Class<ReplyViewModel> = ReplyViewModel::class.java

    /**
     * The first access inflates the binding and calls setContentView, so the first touch in
     * initView is what puts this view tree on screen.
     */
    private val mBinding: ActivityReplyManageBinding by lazy {
        ActivityReplyManageBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            val owner: Any = this
            if (owner is ViewDataBinding) owner.setLifecycleOwner(this)
        }
    }

    override fun isStatusBarColored(): Boolean = true

    /**
     * initTabTitles reassigns this. It stays empty when the title matches neither known mode,
     * which gives zero tabs and no pages.
     */
    private var tabTitles = mutableListOf<String>()
    private val pagerAdapter by lazy { FragmentPagerAdapter(this) }
    private var keyword: String? = null
    private var todoName: String? = null
    /**
     * The chosen id is sent as the event id for time sorting. Id 1 is also the starting value of
     * timeSortId.
     */
    private val sortOptions: List<ScreenMenuBean> by lazy {
        listOf(
            ScreenMenuBean(1, "最新优先"),
            ScreenMenuBean(2, "最久优先")
        )
    }
    /**
     * The first entry has a null id, so picking it, or falling back to it on page 2, posts a
     * status event with no id.
     */
    private val statusOptions: List<ScreenMenuBean> by lazy {
        listOf(
            ScreenMenuBean(null, "全部状态"),
            ScreenMenuBean(0, "审核中"),
            ScreenMenuBean(10, "已通过"),
            ScreenMenuBean(20, "已驳回"),
            ScreenMenuBean(30, "已撤回")
        )
    }

    /**
     * Stays empty until menuLeft emits, and it is only requested in the four-page mode, so the
     * left popup can list no items.
     */
    private var processList: List<ScreenMenuBean> = ArrayList()

    override fun initView(view: View) {
        // A missing extra falls back to "审批流程", which selects the four-page layout.
        todoName = intent.getStringExtra("TODO_NAME") ?: "审批流程"
        mBinding.titleText.text = todoName.orDefault("审批流程")
        setupNavigator()
    }

    private fun setupNavigator() {
        // Must run first, because getCount reads tabTitles and the pager adapter serves the
        // fragments that are added there.
        initTabTitles()
        val navigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the indicator width instead of letting them
        // scroll.
        navigator.isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabTitles.size

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context).apply {
                    lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 16.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                    setColors(ResourceUtils.getColor(R.color.primaryColor))
                    // MODE_EXACTLY draws the line at the fixed 16dp lineWidth rather than at the
                    // title's width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                }
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                val badgeView = BadgePagerTitleView(context)
                val titleView = TextPageTitleView(context).apply {
                    text = tabTitles[index]
                    selectedSize = 14f
                    unSelectedSize = 13f
                    selectedColor = ResourceUtils.getColor(R.color.primaryColor)
                    normalColor = ResourceUtils.getColor(R.color.placeholderColor)
                    // Jumps to the page without smooth scrolling. ViewPagerHelper.bind then moves
                    // the indicator to match the pager.
                    setOnClickListener { mBinding.pager.setCurrentItem(index, false) }
                }
                badgeView.setInnerPagerTitleView(titleView)
                // 首个标签挂载待办数量徽标
                if (index == 0) {
                    this@ReplyFlowManageActivity.badgeView =
                        LayoutInflater.from(context).inflate(R.layout.view_red_text, null) as TextView
                    this@ReplyFlowManageActivity.badgeView?.let { view ->
                        // 设置徽标默认数字
                        view.visibility = View.GONE
                        view.text = badgeCount.toString()
                        badgeView.badgeView = view
                        // The negative 6dp offsets shift the badge left and down from the title's
                        // top-right corner, so it overlaps that corner.
                        badgeView.setXBadgeRule(BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6.0)))
                        badgeView.setYBadgeRule(BadgeRule(BadgeAnchor.CONTENT_TOP, -UIUtil.dip2px(context, 6.0)))
                        // Keeps the badge in place when its tab is selected instead of clearing
                        // it.
                        badgeView.setAutoCancelBadge(false)
                    }
                }
                return badgeView
            }

        }
        // 设置Tab和Pager联动
        mBinding.tabIndicator.navigator = navigator
        ViewPagerHelper.bind(mBinding.tabIndicator, mBinding.pager)
        mBinding.pager.adapter = pagerAdapter
        mBinding.pager.setCurrentItem(0)
    }

    private fun initTabTitles() {
        // Only these two exact titles build pages. Each fragment gets a type number, a key and the
        // title.
        when (todoName) {
            "待办审批流程" -> {
                mBinding.tabLayout.visibility = View.GONE
                tabTitles = mutableListOf("待办", "已办")
                pagerAdapter.addFragment(ReplyFlowFragment.newInstance(1, "wait", todoName.orEmpty()))
                pagerAdapter.addFragment(ReplyFlowFragment.newInstance(2, "already", todoName.orEmpty()))
            }
            "审批流程" -> {
                // Loads the processes for the left filter. The result arrives through menuLeft,
                // which is observed in onViewModelReady.
                viewModel.requestMenuLeft()
                mBinding.tabLayout.visibility = View.VISIBLE
                tabTitles = mutableListOf("待办", "已办", "我发起", "抄送我")
                pagerAdapter.addFragment(ReplyFlowFragment.newInstance(1, "wait", todoName.orEmpty()))
                pagerAdapter.addFragment(ReplyFlowFragment.newInstance(2, "already", todoName.orEmpty()))
                pagerAdapter.addFragment(ReplyFlowFragment.newInstance(3, "push", todoName.orEmpty()))
                pagerAdapter.addFragment(ReplyFlowFragment.newInstance(4, "copy", todoName.orEmpty()))
            }
        }
    }

    override fun initData() {
        super.initData()
        // These are the two ids that onClick handles.
        setClickListenerByIds(R.id.left_image, R.id.right_image)
        // 接收待办数量并刷新红点
        MessageEvents.instance.todoCountEvent().observe(this, false) { count ->
            badgeCount = count
            // For example, a count of 3 shows "3", while a count of 0 or less hides the badge. If
            // the first tab has not been built yet, only badgeCount is stored.
            badgeView?.let {
                it.text = badgeCount.toString()
                if (count > 0) it.visibility = View.VISIBLE else it.visibility = View.GONE
            }
        }
        // 设置ViewPager的滚动监听
        mBinding.pager.addOnPageChangeListener(this)
        // 绑定搜索回调并发送刷新事件
        mBinding.searchLayout.configure("客户姓名/手机号") { kw ->
            keyword = kw
            // The fragments receive the keyword together with the index of the page that was
            // showing when the search ran.
            val message = EventMessage().apply {
                action = "REFRESH_SEARCH"
                tabIndex = mBinding.pager.currentItem
                this.keyword = this@ReplyFlowManageActivity.keyword
            }
            EventBus.getDefault().post(message)
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // 订阅流程列表
        viewModel.menuLeft.observe(this) { list ->
            processList = list
        }
    }

    private var badgeCount = 0
    private var badgeView: TextView? = null

    // 左侧已选流程名称与 id
    private var selectedStatus: String = ""
    /**
     * Holds the last pick from the left popup. It is posted once and not re-sent on page changes.
     */
    private var selectedStatusId: Int? = null

    // 当前页索引：2 时右侧筛选为状态，其他为排序
    private var tabType = 0
    // 右侧筛选的选择 id 与名称
    private var followId: Int? = null
    private var followLabel: String = ""
    /**
     * selectedLabel is the text currently shown on the right filter. followLabel and timeLabel
     * remember the last status pick and the last sort pick, so a page switch can restore the
     * matching one.
     */
    private var selectedLabel: String = ""
    private var timeSortId: Int? = 1
    private var timeLabel: String = ""
    override fun onClick(view: View) {
        when (view.id) {
            R.id.left_image -> {
                // 流程下拉筛选
                val titles = arrayListOf<String?>()
                // The titles follow processList order, so the popup position indexes straight back
                // into processList when an item is chosen.
                for (bean in processList) {
                    titles.add(bean.processName)
                }
                FilterListPopup.Builder(this)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setItems(titles)
                    .setButtonListener(R.id.tv_clear) { popup, _ ->
                        popup.dismiss()
                    }
                    .setOnItemSelectedListener { popup, position, item ->
                        selectedStatus = item.toString()
                        selectedStatusId = processList[position].id
                        mBinding.startText.text = selectedStatus
                        val message = EventMessage().apply {
                            action = "REFRESH_SEARCH_LEFT"
                            tabIndex = mBinding.pager.currentItem
                            id = selectedStatusId
                        }
                        EventBus.getDefault().post(message)
                    }.showAsDropDown(mBinding.tabLayout)
            }
            R.id.right_image -> {
                showFilterPopup()
            }
        }
    }

    /**
     * Lists the status options when tabType is 2 and the sort options otherwise. In the two-page
     * mode onPageSelected never changes tabType from 0, so only sorting is offered there.
     */
    private fun showFilterPopup() {
        // 构建标题文本列表
        val titles = arrayListOf<String?>()
        // 构建可选项集合
        if (tabType == 2) {
            for (bean in statusOptions) {
                titles.add(bean.processName)
            }
        } else {
            for (bean in sortOptions) {
                titles.add(bean.processName)
            }
        }

        FilterListPopup.Builder(this)
            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setItems(titles)
            .setButtonListener(R.id.tv_clear) { popup, _ ->
                popup.dismiss()
            }
            .setOnItemSelectedListener { popup, position, _ ->
                if (mBinding.pager.currentItem == 2) {
                    // This branch tests the pager's current item rather than tabType. In the
                    // four-page mode onPageSelected keeps the two equal, so the list that was
                    // shown and the list that is indexed agree.
                    followId = statusOptions[position].id
                    selectedLabel = statusOptions[position].processName
                    followLabel = statusOptions[position].processName
                    val message = EventMessage().apply {
                        action = "REFRESH_SEARCH_FOLLOW"
                        tabIndex = mBinding.pager.currentItem
                        id = followId
                    }
                    EventBus.getDefault().post(message)
                } else {
                    // For example, picking position 1 on page 0 sets timeSortId to 2 and both
                    // labels to "最久优先", then posts REFRESH_SEARCH_TIME with id 2.
                    timeSortId = sortOptions[position].id
                    selectedLabel = sortOptions[position].processName
                    timeLabel = sortOptions[position].processName
                    val message = EventMessage().apply {
                        action = "REFRESH_SEARCH_TIME"
                        tabIndex = mBinding.pager.currentItem
                        id = timeSortId
                    }
                    EventBus.getDefault().post(message)
                }
                // Both branches leave the new choice in selectedLabel, which becomes the right
                // filter text.
                mBinding.endText.text = selectedLabel
            }.showAsDropDown(mBinding.tabLayout)
    }

    // ViewPager 监听
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        if (todoName == "审批流程") { // 根据选中页更新右侧筛选文本
            tabType = position
            if (tabType == 2) {
                // A blank label means no status has been chosen yet, so the id and label fall back
                // to the first option, whose id is null. Otherwise only the label is restored, and
                // followId keeps the last chosen id.
                if (followLabel.isBlank()) {
                    followId = statusOptions[0].id
                    selectedLabel = statusOptions[0].processName
                } else {
                    selectedLabel = followLabel
                }
            } else {
                // Sorting follows the same rule. For example, after picking a status on page 2 and
                // moving to page 1, the right text shows the remembered sort label, or "最新优先" with
                // id 1 if none was chosen.
                if (timeLabel.isBlank()) {
                    timeSortId = sortOptions[0].id
                    selectedLabel = sortOptions[0].processName
                } else {
                    selectedLabel = timeLabel
                }
            }
            mBinding.endText.text = selectedLabel
        }
    }
}
