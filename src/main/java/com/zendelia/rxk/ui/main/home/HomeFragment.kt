package com.zendelia.rxk.ui.main.home

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.Utils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.MenuAdapter
import com.zendelia.rxk.adapter.MetricsAdapter
import com.zendelia.rxk.adapter.RankingAdapter
import com.zendelia.rxk.base.BaseVmFragment
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.zendelia.rxk.dialog.float_window.FloatWindowManager
import com.customer.entity.IncomeSummary
import com.customer.entity.MetricItem
import com.customer.entity.NewBusinessStatType
import com.customer.entity.QueryParamHolder
import com.customer.entity.RankItemData
import com.customer.entity.SalesMetric
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TabMsgBean
import com.customer.entity.TabParams
import com.customer.entity.WorkBannerBean
import com.zendelia.rxk.ui.main.home.call.round.RoundCallTaskListActivity
import com.zendelia.rxk.ui.main.message.activity.FunctionDesActivity
import com.zendelia.rxk.ui.main.message.activity.ReplyFlowManageActivity
import com.zendelia.rxk.ui.main.message.activity.TodoManageActivity
import com.zendelia.rxk.ui.main.work.BusinessManageActivity
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.ui.main.work.adapter.CustomerGroupAdapter
import com.zendelia.rxk.ui.main.work.config.ParamsConfigActivity
import com.zendelia.rxk.ui.public_.SearchAllActivity
import com.zendelia.rxk.util.CallDataStore
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.DateRangeUtils
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.util.loadImage
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.NumberFormatUtils
import com.zendelia.rxk.util.OptionLists
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.widget.DetailsMarkerView
import com.zendelia.rxk.widget.RankTopView
import com.zendelia.rxk.widget.dialog.DateRangeDialog
import app.decoration.SpaceItemDecoration
import com.blankj.utilcode.util.ScreenUtils
import event.EventMessage
import app.util.setOnClickDebounced
import app.util.countOccurrences
import app.util.dpToPx
import app.util.getFloat
import app.util.getHashMap
import app.util.getInt
import app.util.getInteger
import app.util.getString
import app.util.parseIntOrDefault
import app.util.toStringOrDefault
import kotlinx.android.synthetic.main.frg_main2.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.message.AppPrefs

@SuppressLint("SetTextI18n")
class HomeFragment : BaseVmFragment<HomeVM>() {

    /**
     * Item width is a fifth of the screen width minus rvModule's left and right margins and its
     * horizontal padding, so five items fill one row. For example, a 1080 px screen with 32 px
     * margins on each side and no padding gives (1080 - 32 - 32) / 5 = 203 px. If anything in the
     * block throws, the width falls back to screen width / 5.
     */
    private val lineChartAdapter by lazy {
        try {
            val screenWidth = ScreenUtils.getScreenWidth()
            val availableWidth = screenWidth - rvModule.marginLeft - rvModule.paddingLeft - rvModule.paddingRight
            val contentWidth = availableWidth - rvModule.marginRight
            val widthItem = contentWidth / 5
            MenuAdapter(widthItem)
        } catch (e: Exception) {
            MenuAdapter(ScreenUtils.getScreenWidth() / 5)
        }
    }
    /**
     * Read once on first use. Its size decides in initModuleList whether the grid pages
     * horizontally with an indicator (more than 10 entries) or is a fixed five-column grid.
     */
    private val bannerList by lazy {
        OrderPermissions.getMenuItems()
    }
    private val todoAdapter by lazy {
        CustomerGroupAdapter()
    }
    private val todoList by lazy {
        StatusItemsProvider()
    }

    private val salesAdapter by lazy { MetricsAdapter() }
    /**
     * Decides whether the sales panel is shown and which MetricItems updateSalesItems builds, and
     * is sent as items with each sales request.
     */
    private val salesCodes by lazy { OptionLabelsSupplier() }

    private val rankAdapter by lazy { RankingAdapter() }

    /**
     * Decides whether the task panel is shown, and is sent as items with each performance request.
     */
    private val taskCodes by lazy { StringArraySupplier() }

    /**
     * Built on first access from whatever queryParams holds at that moment, falling back to a
     * fresh QueryParamHolder. Later assignments to queryParams are not seen by this lazy value, so
     * the restore in initViews must come before any read.
     */
    private val queryParamsHolder by lazy {
        if (queryParams == null) {
            queryParams = QueryParamHolder()
        }
        queryParams!!
    }
    /**
     * Holds the filters restored in initViews until queryParamsHolder is first read; from then on
     * the holder is the object every panel reads and saves.
     */
    private var queryParams: QueryParamHolder? = null

    /**
     * Inflated with no parent, so rankAdapter can show it as its empty view when the board has no
     * rows.
     */
    private val emptyView by lazy { LayoutInflater.from(requireContext()).inflate(R.layout.empty_view, null) }

    /**
     * Points of the performance chart. x is the position in the response list, and each Entry
     * carries its source map, which the x-axis formatter reads back for the label. The chart's
     * data set holds this same list.
     */
    private val lineChartData = arrayListOf<Entry>()
    /**
     * Last performance response, keyed by metric itemCode. It is kept so switching the task tab
     * can re-render without a new request.
     */
    private var queryResult: HashMap<String, Any?>? = null
    /**
     * Last leaderboard response; updateRankList picks one of its lists by rankType.
     */
    private var rankData: IncomeSummary? = null

    /**
     * Empty until initViews fills it with the three podium views, in rank order.
     */
    private var rankViews: List<RankTopView> = arrayListOf()

    /**
     * Set in onStop and cleared in onStart. Together with hidden, it gates the refresh on
     * EVENT_APP_BACK_TO_FRONT.
     */
    private var inBackground = false

    /**
     * Mirrors the last onHiddenChanged value, so a fragment hidden behind another tab skips the
     * foreground refresh.
     */
    private var hidden = false

    /**
     * Scoped to the host activity, so anything in the same activity asking the provider for HomeVM
     * gets this instance and its LiveData.
     */
    override fun createViewModel(): HomeVM {
        return ViewModelProvider(requireActivity())[HomeVM::class.java]
    }

    override fun getLayoutId(): Int = R.layout.frg_main2

    /**
     * Binds click handlers only. The dialogs they open read queryParamsHolder when clicked, not
     * here, so this step does not create the lazy holder before initViews restores the stored
     * filters.
     */
    override fun initData() {
        super.initData()
        // Each panel loader or observer calls finishRefresh, so the spinner stops as soon as any
        // one of them answers or returns early.
        refreshLayout.setOnRefreshListener {
            refreshAll()
        }
        bindSalesFilterClicks()
        bindTaskFilterClicks()
        bindRankFilterClicks()
        searchEdit.searchEdit?.setOnClickDebounced {
            startActivity2(SearchAllActivity::class.java)
        }
        // Storing the flag makes loadLineChart keep the swipe hint hidden on later loads.
        closeGuideText.setOnClickDebounced {
            CallDataStore.setHomeLineChartGuideShown(true)
            lineChartGuideLayout.visibility = View.GONE
        }
        // Call permission is checked again on click, not only when initViews sets the button's
        // visibility.
        iv_speed_dial.setOnClickDebounced {
            if (CallPermissions.instance.hasCallPermission()) {
                startActivity2(SpeedDialActivity::class.java)
            }
        }
    }

    override fun initViews() {
        initModuleList()
        initTodoList()
        initLineChart()
        val json = KvStore.getString(AppPrefs.homeQueryParamsKey())
        // A parse failure stores null, and queryParamsHolder then starts from a new
        // QueryParamHolder with its defaults.
        queryParams = try {
            GsonUtils.fromJson(json, QueryParamHolder::class.java)
        } catch (e: Exception) {
            null
        }
        // showRankList binds the first rankViews.size entries of a board to these views and sends
        // the rest to rankAdapter.
        rankViews = listOf(firstRankTopView, secondRankTopView, thirdRankTopView)
        refreshLayout.setEnableLoadMore(false)
        viewModel.requestUserInfo()
        rankAdapter.setEmptyView(emptyView)
        rankAdapter.isUseEmpty = true
        recyclerView.adapter = rankAdapter

        saleRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        saleRecyclerView.addItemDecoration(SpaceItemDecoration(16.dpToPx(), 16.dpToPx()))
        // Opens the business list for the tapped metric using the sales panel's filters. Custom
        // dates get a time of day appended so they cover whole days. Any preset dateType (greater
        // than -1) replaces them with the range from DateRangeUtils.getRangeByType.
        salesAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.data[position] as? MetricItem)?.let {
                val sales = queryParamsHolder.salesQueryParam
                // A null date becomes an empty string rather than a bare time suffix.
                var startTime = if (sales.startTime == null) "" else sales.startTime + " 00:00:00"
                var endTime = if (sales.endTime == null) "" else sales.endTime + " 23:59:59"

                if (sales.dateType > -1) {
                    val timeRange = DateRangeUtils.getRangeByType(sales.dateType)
                    startTime = timeRange.first
                    endTime = timeRange.second
                }
                val params = TabParams.getInstance(
                    it.metricsEnum.itemCode,
                    sales.departmentType,
                    startTime,
                    endTime
                )
                // Only CUSTOMER_DOOR opens the appointment list; every other metric opens the
                // customer list.
                val customerType = if (it.metricsEnum == SalesMetric.CUSTOMER_DOOR) {
                    CustomerType.APPOINTMENT
                } else {
                    CustomerType.CUSTOMER
                }
                // The third argument is true only when the sales filter's customerType is 20.
                BusinessManageActivity.start(requireActivity(), customerType, sales.customerType == 20, params)
            }
        }
        saleRecyclerView.adapter = salesAdapter

        // With no sales codes the panel stays hidden, and loadSalesPanel then returns early
        // without requesting data.
        if (salesCodes.isNullOrEmpty()) {
            layout_sale.visibility = View.GONE
        } else {
            layout_sale.visibility = View.VISIBLE
            //加载销售简报
            updateSalesItems()
            // Called after updateSalesItems() with no argument, which builds the tiles from an
            // empty map before the response arrives.
            loadSalesPanel()
        }

        // Same pattern for the task panel: it is hidden when there are no task codes; otherwise
        // the tabs are set by permission and the performance request is sent.
        if (taskCodes.isNullOrEmpty()) {
            cl_task.visibility = View.GONE
        } else {
            cl_task.visibility = View.VISIBLE
            //加载绩效统计
            updateTaskTypeVisibility()
            loadTaskPanel2()
        }

        //加载排行榜
        loadRankPanel()

        if (CallPermissions.instance.hasCallPermission()) {
            iv_speed_dial.visibility = View.VISIBLE
        } else {
            iv_speed_dial.visibility = View.GONE
        }

        viewModel.compatibleLastVersion()
    }

    /**
     * Observers use the fragment as lifecycle owner. Each data observer calls finishRefresh, so a
     * pull-to-refresh ends on the first answer.
     */
    override fun onViewModelReady() {
        super.onViewModelReady()
        with(viewModel) {
            //用户信息
            userInfoData.observe(this@HomeFragment) {
                // The floating window is shown each time user info arrives, provided call
                // permission is granted.
                if (CallPermissions.instance.hasCallPermission()) {
                    FloatWindowManager.show()
                }
                updateUserInfo()
            }

            //销售简报
            salesBrieData.observe(this@HomeFragment) { result ->
                refreshLayout.finishRefresh()
                // The map is keyed by metric itemCode, and updateSalesItems reads each tile's
                // "data" value from it.
                updateSalesItems(result)
            }
            //绩效数据
            performanceTaskData.observe(this@HomeFragment) { result ->
                refreshLayout.finishRefresh()
                queryResult = result
                // Re-renders the summary and chart for the currently selected taskIndex from the
                // map just cached.
                loadTaskPanel()
            }
            //排行榜
            rankData.observe(this@HomeFragment) { result ->
                refreshLayout.finishRefresh()
                // Cached so updateRankList, and the rank listeners through the companion, can
                // switch boards without another request.
                this@HomeFragment.rankData = result
                updateRankList()
            }

            //网络状态
            loadingState.observe(this@HomeFragment) {
                refreshLayout.finishRefresh()
            }
            //待办数量
            todoData.observeSafely(this@HomeFragment) { result ->
                todoList.firstOrNull { item -> result.getInteger(item.group.toString(), null) != null }?.apply {
                    notReadCount = result.getInt(group.toString())
                }
                todoAdapter.notifyDataSetChanged()
            }
            permissionData.observe(this@HomeFragment) {
                if (it.hasPermssion) {
                    val bundle = Bundle().apply {
                        putString("TODO_NAME", "审批流程")
                    }
                    startActivity2(ReplyFlowManageActivity::class.java, bundle)

                } else {
                    val bundle = Bundle().apply {
                        putString("PHONE", it.phoneNumber)
                    }
                    startActivity2(FunctionDesActivity::class.java, bundle)
                }
            }
        }
    }

    override fun onClick(view: View) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // Coming back to the foreground refreshes all panels only when the fragment is started and
        // not hidden. A seat change reloads only user info.
        when (eventMessage.action) {
            "EVENT_APP_BACK_TO_FRONT" -> {
                //app后台切前台
                if (!inBackground && !hidden) {
                    refreshAll()
                }
            }
            "EVENT_USER_SEAT_CHANGE" -> {
                //用户切换了坐席
                viewModel.requestUserInfo()
            }
        }
    }

    /**
     * Records visibility for the foreground refresh and redraws the header from UserSession when
     * the fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        if (!hidden) {
            updateUserInfo()
        }
    }

    override fun onStart() {
        super.onStart()
        inBackground = false
    }

    override fun onStop() {
        super.onStop()
        inBackground = true
    }

    override fun usesEventBus(): Boolean = true

    private fun refreshAll() {
        viewModel.requestUserInfo()
        updateTodoVisibility()
        loadSalesPanel()
        loadTaskPanel2()
        loadRankPanel()
    }

    /**
     * Returns without touching the header when no user info is stored.
     */
    private fun updateUserInfo() {
        val userInfo = UserSession.getUserInfo() ?: return
        tv_word_name.text = userInfo.realName
        tv_organName.text = userInfo.organName
        iv_head.loadImage(userInfo.headImg)
    }

    //region 工作台
    private fun initModuleList() {
        // More than 10 modules switches to a two-row horizontal grid that scrolls and drives an
        // indicator. Ten or fewer fit a five-column grid, with the indicator kept INVISIBLE so it
        // still takes its space.
        val layoutManager = if (bannerList.size > 10) {
            //显示指示器
            indicatorContainer.visibility = View.VISIBLE
            rvModule.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    try {
                        var extent = rvModule.computeHorizontalScrollRange()
                        extent = if (extent > 0) extent else 0
                        // The indicator moves in proportion to scroll progress, computed as offset
                        // / (range - extent), across a travel of container width minus indicator
                        // width. For example, range 2000, extent 1000 and offset 500 give 0.5, and
                        // a 100 px container with a 40 px indicator then gives translationX 30.
                        // Exceptions are swallowed, leaving the indicator where it was.
                        val per = (rvModule.computeHorizontalScrollOffset() * 1.0 / (extent - rvModule.computeHorizontalScrollExtent())).toFloat()
                        val per2 = indicatorContainer.width * 1f - indicatorView.width
                        indicatorView.translationX = per2 * per
                    } catch (e: Exception) {

                    }
                }
            })
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        } else {
            //不显示指示器
            indicatorContainer.visibility = View.INVISIBLE
            GridLayoutManager(requireContext(), 5)
        }
        rvModule.layoutManager = layoutManager
        rvModule.adapter = lineChartAdapter
        lineChartAdapter.setList(bannerList)
        // Dispatch is by the item's title code, and titles not listed do nothing.
        // PROCESS_MANAGEMENT opens nothing here; it asks HomeVM to check the permission for the
        // current role, and the permissionData observer picks the screen.
        lineChartAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as WorkBannerBean
            when(data.title) {
                "CULE_MANAGER" -> {
                    //线索管理
                    BusinessManageActivity.start(requireActivity(), CustomerType.CLUE)
                }
                "VISIT_LIST" -> {
                    //预约列表
                    BusinessManageActivity.start(requireActivity(), CustomerType.APPOINTMENT)
                }
                "BASIC_PROMOTION_PRODUCT" -> {
                    //资料列表
                    BusinessManageActivity.start(requireActivity(), CustomerType.PRODUCT)
                }
                "SIGN_MANAGER" -> {
                    //签约管理
                    BusinessManageActivity.start(requireActivity(), CustomerType.SIGN)
                }
                "INTO_MANAGER" -> {
                    //收款管理
                    BusinessManageActivity.start(requireActivity(), CustomerType.INCOME)
                }
                "PAYBACK_MANAGE" -> {
                    //回款管理
                    BusinessManageActivity.start(requireActivity(), CustomerType.BACK_PAY)
                }
                "ORDER_SEAS_MANAGER" -> {
                    //公海管理
                    BusinessManageActivity.start(requireActivity(), CustomerType.SEA)
                }
                "SHOP_ORDER_ENTERPRISE_MANAGER" -> {
                    //线上企业
                    BusinessManageActivity.start(requireActivity(), CustomerType.CUSTOMER)
                }
                "PARAMTEER_MANAGER" -> {
                    //参数配置
                    ParamsConfigActivity.start(requireContext())
                }
                "PROCESS_MANAGEMENT" -> {
                    //审批流程
                    UserSession.getLoginData()?.user?.apply {
                        viewModel.hasPermission("PROCESS_MANAGEMENT", currentRoleId)
                    }
                }
                "智能轮呼" -> {
                    //智能轮呼
                    startActivity2(RoundCallTaskListActivity::class.java)
                }
            }
        }
    }

    private fun initTodoList() {
        rvTodo.layoutManager = LinearLayoutManager(context)
        rvTodo.adapter = todoAdapter
        todoAdapter.setNewInstance(todoList)
        todoAdapter.setOnItemClickListener { adapter, _, position ->
            val todo = adapter.data[position] as TabMsgBean
            val bundle = Bundle().apply {
                putString("TODO_NAME", todo.groupName)
                putInt("MSG_TAG", todo.group)
            }
            startActivity2(TodoManageActivity::class.java, bundle)
        }
        updateTodoVisibility()
    }

    private fun updateTodoVisibility() {
        if (OrderPermissions.canViewTodoList()) {
            todoList.forEach {
                viewModel.requestTodo(it.group)
            }
            todoLayout.visibility = View.VISIBLE
        } else {
            todoLayout.visibility = View.GONE
        }
    }
    //endregion

    //region 图表

    private fun initLineChart() {
        // The chart is configured once here; loadLineChart later only replaces its data, so these
        // settings persist across refreshes.
        lineChart.setNoDataText("暂无数据")
        lineChart.setNoDataTextColor(Color.parseColor("#3490FF"))
        // 禁用描述
        lineChart.description.isEnabled = false
        // 启用触摸手势
        lineChart.setTouchEnabled(true)
        // 启用缩放
        lineChart.isScaleEnabled = true
        // 启用拖动
        lineChart.isDragEnabled = true
        // 禁用双指缩放
        lineChart.setPinchZoom(false)
        // 设置图例不可见
        lineChart.legend.isEnabled = false
        // 设置动画
        lineChart.animateX(1500)
        // 初始化选中效果 markerview
        val mv = DetailsMarkerView(requireContext(), R.layout.line_chart_marker)
        mv.setChartView(lineChart)
        lineChart.marker = mv
        // 设置坐标轴
        setupChartAxes()
    }

    /**
     * 设置折线图坐标轴
     */
    private fun setupChartAxes() {
        val chart = lineChart
        val xAxis = chart.xAxis
        val leftAxis = chart.axisLeft
        val rightAxis = chart.axisRight

        // X轴文字样式
        xAxis.textSize = 11f
        xAxis.textColor = Color.parseColor("#A0A4AF")
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Whole-number steps keep labels on the integer x positions that loadLineChart gives its
        // entries.
        xAxis.granularity = 1f // 设置最小间隔为1
        xAxis.gridColor = 0  // 网格线透明
        xAxis.axisLineColor = Color.parseColor("#C1C5CE")
        xAxis.axisLineWidth = 0.5f

        // X轴值格式化，确保只显示有数据的位置
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // 只在有数据的位置显示标签，避免缩放超出时出现数字
                val index = value.toInt()
                // value.toInt() truncates, so 2.7 gives index 2 and -0.5 gives 0. In integer math,
                // (index * 10 + 5) / 10 gives back index: for index 2, 2 * 10 + 5 = 25, and 25 /
                // 10 = 2.
                if (index in 0 until lineChartData.size) {
                    val key = (lineChartData[(index * 10 + 5) / 10].data as HashMap<String, Any>).getString("key")
                    // The key's hyphen count picks the format. One hyphen is parsed as year-month
                    // and shown with chineseMonthPattern; two are parsed as a full date and shown
                    // with monthDayPattern; anything else is shown raw. The cast relies on each
                    // Entry's data being the map loadLineChart attached.
                    return when(key.countOccurrences("-")) {
                        1 -> DateUtils.formatFromYearMonth(key, DateUtils.chineseMonthPattern)
                        2 -> DateUtils.formatFromDate(key, DateUtils.monthDayPattern)
                        else -> key
                    }
                }
                return ""
            }
        }

        // 禁用右侧Y轴
        rightAxis.isEnabled = false

        // 左侧Y轴设置为从0开始
        leftAxis.axisMinimum = 0f
        // 设置Y轴文字颜色
        leftAxis.textColor = Color.parseColor("#A0A4AF")
        leftAxis.textSize = 11f
        // 设置网格虚线和间隔
        leftAxis.enableGridDashedLine(15f, 10f, 0f)
        // With axisMinimum 0 and granularity 25, y labels start at 0 and are never closer than 25
        // apart.
        leftAxis.granularity = 25f
        leftAxis.axisLineColor = Color.parseColor("#C1C5CE")
        leftAxis.axisLineWidth = 0.5f
        leftAxis.gridColor = Color.parseColor("#C1C5CE")
    }
    //endregion

    //region 销售统计
    private fun bindSalesFilterClicks() {
        //销售人员
        tv_customer_title.setOnClickDebounced {
            // Preselects the option whose value matches the current sales customerType, or none.
            // The choice is handled by SalesCustomerTypeSelectListener, which receives this
            // fragment.
            val dialog = OptionSelectDialog<SimpleChooseBean>()
            dialog.withSelected(
                OptionLists.customerTypes(),
                OptionLists.customerTypes().firstOrNull { item -> item.value == queryParamsHolder.salesQueryParam.customerType }
            )
            dialog.setAdapter(TitleTextAdapter())
            dialog.setListener(SalesCustomerTypeSelectListener(this@HomeFragment))
            dialog.showDialog(childFragmentManager)
        }

        //销售部门
        tv_sale_department.setOnClickDebounced {
            val dialog = OptionSelectDialog<SimpleChooseBean>()
            dialog.withSelected(
                OptionLists.departmentScopes(),
                OptionLists.departmentScopes().firstOrNull { item -> item.value == queryParamsHolder.salesQueryParam.departmentType }
            )
            dialog.setAdapter(TitleTextAdapter())
            dialog.setListener(SalesDepartmentTypeSelectListener(this@HomeFragment))
            dialog.showDialog(childFragmentManager)
        }

        //销售时间
        tv_sale_time.setOnClickDebounced {
            // Stores the option's value as dateType along with the dates, then reloads. A custom
            // range arrives with value -1, so dateType becomes -1 and loadSalesPanel labels it
            // 自定义.
            showTimePicker(queryParamOfType = queryParamsHolder.salesQueryParam) { data, startDate, endDate ->
                tv_sale_time.text = data.content
                val queryParamOfTime = queryParamsHolder.salesQueryParam
                queryParamOfTime.dateType = data.value
                queryParamOfTime.startTime = startDate
                queryParamOfTime.endTime = endDate
                loadSalesPanel()
            }
        }
    }

    /**
     * Builds one tile per enabled sales code in a fixed order, independent of the order inside
     * salesCodes. Each tile gets its icon and the "data" value from that code's sub-map.
     */
    private fun updateSalesItems(result: HashMap<String, Any?>? = null) {
        val queryResult = result ?: linkedMapOf()
        val items = mutableListOf<MetricItem>()
        val codes = salesCodes
        if (codes.contains(SalesMetric.CUSTOMER_NEW_ADD.itemCode)) {
            items.add(
                MetricItem(
                    SalesMetric.CUSTOMER_NEW_ADD,
                    R.mipmap.icon_sale_map1,
                    queryResult.getHashMap(SalesMetric.CUSTOMER_NEW_ADD.itemCode).getInt("data")
                )
            )
        }
        if (codes.contains(SalesMetric.CUSTOMER_FORGET.itemCode)) {
            items.add(
                MetricItem(
                    SalesMetric.CUSTOMER_FORGET,
                    R.mipmap.icon_sale_map3,
                    queryResult.getHashMap(SalesMetric.CUSTOMER_FORGET.itemCode).getInt("data")
                )
            )
        }
        if (codes.contains(SalesMetric.CUSTOMER_FOLLOW_UP.itemCode)) {
            items.add(
                MetricItem(
                    SalesMetric.CUSTOMER_FOLLOW_UP,
                    R.mipmap.icon_sale_map4,
                    queryResult.getHashMap(SalesMetric.CUSTOMER_FOLLOW_UP.itemCode).getInt("data")
                )
            )
        }
        if (codes.contains(SalesMetric.CUSTOMER_DOOR.itemCode)) {
            items.add(
                MetricItem(
                    SalesMetric.CUSTOMER_DOOR,
                    R.mipmap.icon_sale_map5,
                    queryResult.getHashMap(SalesMetric.CUSTOMER_DOOR.itemCode).getInt("data")
                )
            )
        }
        if (codes.contains(SalesMetric.CUSTOMER_RECYCLE.itemCode)) {
            items.add(
                MetricItem(
                    SalesMetric.CUSTOMER_RECYCLE,
                    R.mipmap.icon_sale_map2,
                    queryResult.getHashMap(SalesMetric.CUSTOMER_RECYCLE.itemCode).getInt("data")
                )
            )
        }
        if (codes.contains(SalesMetric.CUSTOMER_ATTENTION.itemCode)) {
            items.add(
                MetricItem(
                    SalesMetric.CUSTOMER_ATTENTION,
                    R.mipmap.icon_sale_map6,
                    queryResult.getHashMap(SalesMetric.CUSTOMER_ATTENTION.itemCode).getInt("data")
                )
            )
        }
        // Replaces the adapter's list with the newly built one.
        salesAdapter.setNewInstance(items)
    }
    //endregion

    //region 绩效统计

    /**
     * 显示时间选择弹窗
     */
    private fun showTimePicker(
        items: List<SimpleChooseBean> = OptionLists.dateRanges(),
        queryParamOfType: QueryParamHolder.QueryParam,
        callback: (SimpleChooseBean, String?, String?) -> Unit
    ) {
        // Wrapping in CallbackForwarder turns a null option into the custom entry before the panel
        // callback sees it. The dialog opens preset to the filter's current dates and dateType.
        DateRangeDialog(CallbackForwarder(callback))
            .withSelection(items, queryParamOfType.startTime, queryParamOfType.endTime, queryParamOfType.dateType)
            .show(childFragmentManager, "choice_time")
    }

    /**
     * 更新任务显示选项
     */
    private fun updateTaskTypeVisibility() {
        // The permission checks run in the order payback, loan, income, contract, and each granted
        // one overwrites the labels, highlight and taskIndex, so the last granted wins: contract
        // 0, else income 1, else loan 2, else payback 3. For example, payback plus income ends on
        // income with taskIndex 1. With none granted, the contract labels show and taskIndex keeps
        // its restored value.
        var taskType1 = SalesMetric.NEW_CONTRACT_AMOUNT.desc
        var taskType2 = SalesMetric.NEW_CONTRACT_NUM.desc
        if (OrderPermissions.canPerformancePaybackCount()) {
            taskType1 = SalesMetric.NEW_BACK_AMOUNT.desc
            taskType2 = SalesMetric.NEW_BACK_NUM.desc
            tv_payback_money.visibility = View.VISIBLE
            highlightSelected(tv_payback_money)
            queryParamsHolder.taskQueryParam.taskIndex = 3
        } else {
            tv_payback_money.visibility = View.GONE
        }
        if (OrderPermissions.canPerformanceIncomePromote()) {
            taskType1 = SalesMetric.NEW_LOAN_AMOUNT.desc
            taskType2 = SalesMetric.NEW_LOAN_NUM.desc
            tv_loan_money.visibility = View.VISIBLE
            highlightSelected(tv_loan_money)
            queryParamsHolder.taskQueryParam.taskIndex = 2
        } else {
            tv_loan_money.visibility = View.GONE
        }
        if (OrderPermissions.canPerformanceIncomeMoney()) {
            taskType1 = SalesMetric.NEW_INCOME_AMOUNT.desc
            taskType2 = SalesMetric.NEW_INCOME_NUM.desc
            tv_income_money.visibility = View.VISIBLE
            highlightSelected(tv_income_money)
            queryParamsHolder.taskQueryParam.taskIndex = 1
        } else {
            tv_income_money.visibility = View.GONE
        }
        if (OrderPermissions.canPerformanceSignMoney()) {
            taskType1 = SalesMetric.NEW_CONTRACT_AMOUNT.desc
            taskType2 = SalesMetric.NEW_CONTRACT_NUM.desc
            tv_contracted_money.visibility = View.VISIBLE
            highlightSelected(tv_contracted_money)
            queryParamsHolder.taskQueryParam.taskIndex = 0
        } else {
            tv_contracted_money.visibility = View.GONE
        }

        // The summary shows zeros until the performance response arrives and loadTaskPanel
        // replaces them.
        updateTaskSummary(taskType1, "0", taskType2, "0")
    }

    /**
     * 更新任务汇总信息
     * @param moneyDesc 金额描述
     * @param moneyValue 金额值
     * @param countDesc 数量描述
     * @param countValue 数量值
     */
    private fun updateTaskSummary(moneyDesc: String, moneyValue: String?, countDesc: String, countValue: String?) {
        val moneyText = if (moneyDesc == SalesMetric.NEW_BACK_AMOUNT.desc) "$moneyDesc(元)：" else "$moneyDesc(万)："
        tv_task_money_title.text = moneyText
        tv_task_money.text = NumberFormatUtils.formatFloorTwoDecimals(moneyValue.toStringOrDefault("0").toDouble())
        tv_task_num_title.text = "$countDesc："
        tv_task_num.text = countValue.parseIntOrDefault().toString()
    }

    /**
     * 高亮显示选中的任务类型
     */
    private fun highlightSelected(view: TextView) {
        // First resets every TextView in taskTypeLayout to the unselected look (26 dp high, 2 dp
        // vertical padding), then gives the chosen view the selected look (30 dp high, no vertical
        // padding, white text). The cast requires those children to sit in a LinearLayout.
        taskTypeLayout?.children?.forEach { view2 ->
            if (view2 is TextView) {
                (view2.layoutParams as LinearLayout.LayoutParams).let { params ->
                    params.height = 26.dpToPx()
                    view2.setPadding(14.dpToPx(), 2.dpToPx(), 14.dpToPx(), 2.dpToPx())
                    view2.layoutParams = params
                }
                view2.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_445D99))
                view2.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_EEF5FF))
            }
        }
        // layoutParams is assigned back after changing height so the view requests a new layout.
        view.layoutParams.let { params ->
            params.height = 30.dpToPx()
            view.setPadding(14.dpToPx(), 0, 14.dpToPx(), 0)
            view.layoutParams = params
        }
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_3B70E1))
    }

    /**
     * Customer and department picks go to select-listener classes, while the date pick and the
     * four amount tabs are handled inline. Each tab passes the taskIndex that loadTaskPanel maps
     * to its metrics.
     */
    private fun bindTaskFilterClicks() {
        //客户筛选
        tv_task_customer.setOnClickDebounced {
            val dialog = OptionSelectDialog<SimpleChooseBean>()
            dialog.withSelected(
                OptionLists.customerTypes(),
                OptionLists.customerTypes().firstOrNull { item -> item.value == queryParamsHolder.taskQueryParam.customerType }
            )
            dialog.setAdapter(TitleTextAdapter())
            dialog.setListener(CustomerTypeSelectListener(this@HomeFragment))
            dialog.showDialog(childFragmentManager)
        }

        //部门筛选
        tv_task_department.setOnClickDebounced {
            val dialog = OptionSelectDialog<SimpleChooseBean>()
            dialog.withSelected(
                OptionLists.departmentScopes(),
                OptionLists.departmentScopes().firstOrNull { item -> item.value == queryParamsHolder.taskQueryParam.departmentType }
            )
            dialog.setAdapter(TitleTextAdapter())
            dialog.setListener(DepartmentTypeSelectListener(this@HomeFragment))
            dialog.showDialog(childFragmentManager)
        }

        //日期筛选
        tv_task_time.setOnClickDebounced {
            showTimePicker(queryParamOfType = queryParamsHolder.taskQueryParam) { data, startDate, endDate ->
                tv_task_time.text = data.content
                val queryParamOfTime = queryParamsHolder.taskQueryParam
                queryParamOfTime.dateType = data.value
                queryParamOfTime.startTime = startDate
                queryParamOfTime.endTime = endDate
                loadTaskPanel2()
            }
        }

        //合同总金额筛选
        tv_contracted_money.setOnClickDebounced {
            OrderPermissions.canPerformanceSignMoney(true)
            selectTaskFilter(tv_contracted_money, 0)
        }

        //收款金额筛选
        tv_income_money.setOnClickDebounced {
            OrderPermissions.canPerformanceIncomeMoney(true)
            selectTaskFilter(tv_income_money, 1)
        }
        //放款金额筛选
        tv_loan_money.setOnClickDebounced {
            OrderPermissions.canPerformanceIncomePromote(true)
            selectTaskFilter(tv_loan_money, 2)
        }
        //回款金额筛选
        tv_payback_money.setOnClickDebounced {
            OrderPermissions.canPerformancePaybackCount(true)
            selectTaskFilter(tv_payback_money, 3)
        }
    }

    /**
     * 选择任务筛选类型
     * @param view 选中的文本视图
     * @param type 筛选类型索引
     */
    private fun selectTaskFilter(view: TextView, type: Int) {
        // Without a cached response a new request is sent. With one, the panel re-renders from it,
        // since loadTaskPanel only reads the cached map by itemCode.
        highlightSelected(view)
        queryParamsHolder.taskQueryParam.taskIndex = type
        if (queryResult == null) {
            loadTaskPanel2()
        } else {
            loadTaskPanel()
        }
    }

    /**
     * 加载任务面板
     */
    private fun loadTaskPanel() {
        // taskIndex 0, 1 and 2 select contract, income and loan; any other value, including 3,
        // shows payback. Each branch draws that type's chart and fills the summary with the amount
        // and count "data" strings, which are null when queryResult or the entry is missing.
        when (queryParamsHolder.taskQueryParam.taskIndex) {
            0 -> {
                loadLineChart(NewBusinessStatType.NEW_CONTRACT_AMOUNT.code)
                //金额
                val type1 = SalesMetric.NEW_CONTRACT_AMOUNT
                val title1 = type1.desc
                val text1 = queryResult?.getHashMap(type1.itemCode)?.getString("data")
                //数量
                val type2 = SalesMetric.NEW_CONTRACT_NUM
                val title2 = type2.desc
                val text2 = queryResult?.getHashMap(type2.itemCode)?.getString("data")
                updateTaskSummary(title1, text1, title2, text2)
            }
            1 -> {
                loadLineChart(NewBusinessStatType.NEW_INCOME_AMOUNT.code)
                //金额
                val type1 = SalesMetric.NEW_INCOME_AMOUNT
                val title1 = type1.desc
                val text1 = queryResult?.getHashMap(type1.itemCode)?.getString("data")
                //数量
                val type2 = SalesMetric.NEW_INCOME_NUM
                val title2 = type2.desc
                val text2 = queryResult?.getHashMap(type2.itemCode)?.getString("data")
                updateTaskSummary(title1, text1, title2, text2)
            }
            2 -> {
                loadLineChart(NewBusinessStatType.NEW_LOAN_AMOUNT.code)
                //金额
                val type1 = SalesMetric.NEW_LOAN_AMOUNT
                val title1 = type1.desc
                val text1 = queryResult?.getHashMap(type1.itemCode)?.getString("data")
                //数量
                val type2 = SalesMetric.NEW_LOAN_NUM
                val title2 = type2.desc
                val text2 = queryResult?.getHashMap(type2.itemCode)?.getString("data")
                updateTaskSummary(title1, text1, title2, text2)
            }
            else -> {
                loadLineChart(NewBusinessStatType.NEW_BACK_AMOUNT.code)
                //金额
                val type1 = SalesMetric.NEW_BACK_AMOUNT
                val title1 = type1.desc
                val text1 = queryResult?.getHashMap(type1.itemCode)?.getString("data")
                //数量
                val type2 = SalesMetric.NEW_BACK_NUM
                val title2 = type2.desc
                val text2 = queryResult?.getHashMap(type2.itemCode)?.getString("data")
                updateTaskSummary(title1, text1, title2, text2)
            }
        }
    }

    /**
     * 保存查询参数到存储
     */
    private fun saveQueryParams() {
        // Serializes the whole holder, holding all three panels' filters, under the home key. Each
        // loader calls this before requesting, so the next initViews restores the last filters
        // used.
        KvStore.put(AppPrefs.homeQueryParamsKey(), GsonUtils.toJson(queryParamsHolder))
    }

    /**
     * 加载折线图数据
     * @param chartType 图表数据类型
     */
    private fun loadLineChart(chartType: String) {
        // Entries are rebuilt from scratch, and the chart's data set references this same list.
        lineChartData.clear()

        // 解析指定类型的数据
        val dataList = queryResult?.getHashMap(chartType)?.let {
            // The points come as a JSON string under "data". A parse failure leaves an empty list,
            // and a missing entry for chartType leaves dataList null; either way the chart has no
            // points.
            var list = ArrayList<HashMap<String, Any>>()
            try {
                list = GsonUtils.fromJson(it.getString("data"), object : TypeToken<ArrayList<HashMap<String, Any>>>() {}.type)
            } catch (e: Exception) {
            }
            list
        }
        // Each point's map gets the chart type under "type" and becomes an Entry with x = list
        // index and y = its "value". The map is kept as the Entry's data for the x-axis formatter.
        dataList?.forEachIndexed { index, hashMap ->
            hashMap.put("type", chartType)
            lineChartData.add(Entry(index.toFloat(), hashMap.getFloat("value"), hashMap))
        }

        // 检查是否需要显示滑动提示
        val isGuideShown = CallDataStore.isHomeLineChartGuideShown()
        // The swipe hint appears only when there are more than 7 points (more than fit the visible
        // range set below), the task panel is visible and the hint has not been dismissed.
        if (lineChartData.size > 7 && cl_task.visibility == View.VISIBLE && !isGuideShown) {
            lineChartGuideLayout.visibility = View.VISIBLE
        } else {
            lineChartGuideLayout.visibility = View.GONE
        }

        // 更新或创建图表数据
        if (lineChart.data != null && lineChart.data.dataSetCount > 0) {
            // 更新现有数据集
            val set1 = lineChart.data.getDataSetByIndex(0) as LineDataSet
            // The existing data set gets the refreshed list, and the data object and chart are
            // told to recompute, so the styling applied on first creation is kept.
            set1.values = lineChartData
            set1.notifyDataSetChanged()
            lineChart.data.notifyDataChanged()
            lineChart.notifyDataSetChanged()
        } else {
            // 创建新的数据集
            val set1 = LineDataSet(lineChartData, "one")
            // 设置折线模式为直线
            set1.mode = LineDataSet.Mode.LINEAR

            // 设置折线颜色
            set1.color = Color.parseColor("#3490FF")
            set1.circleColor = Color.parseColor("#3490FF")
            // 显示实心圆点
            set1.setDrawCircles(true)

            // 设置圆点半径
            set1.circleRadius = 3f

            // 禁用图表中的数字显示
            set1.setDrawValues(false)

            // 启用图表面积区域填充
            set1.setDrawFilled(true)

            // 设置圆点内孔半径
            set1.circleHoleRadius = 1.5f

            // 启用高亮
            set1.isHighlightEnabled = true
            set1.fillAlpha = 0

            if (Utils.getSDKInt() >= 18) {
                //使用shape资源作为填充
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.fade_blue)
                set1.fillDrawable = drawable
            } else {
                // 使用颜色作为填充
                set1.fillColor = Color.parseColor("#D864C3FF")
            }
            val data = LineData(set1)
            lineChart.data = data
        }

        lineChart.invalidate()
        // Applied after each data change. Entries sit at whole x positions, so a visible range of
        // 6 spans 7 points, for example 0 to 6, and further points need dragging.
        lineChart.setVisibleXRangeMaximum(6f) // 设置可见范围，每次只显示7个点
    }
    //endregion

    //region 排行榜
    private fun bindRankFilterClicks() {
        //排行列表
        tv_rank_list_title.setOnClickDebounced { rankView ->
            val dialog = OptionSelectDialog<SimpleChooseBean>()
            dialog.withSelected(
                OptionLists.rankingTypes(),
                OptionLists.rankingTypes().firstOrNull { item -> item.value == queryParamsHolder.rankQueryParam.rankType }
            )
            dialog.setAdapter(TitleTextAdapter())
            dialog.setListener(RankTypeSelectListener(this@HomeFragment, rankView))
            dialog.showDialog(childFragmentManager)
        }
        //日期筛选
        tv_rank_time.setOnClickDebounced {
            // Offers OptionLists.shortDateRanges, not the dateRanges used by the other panels, and
            // preselects by rankQueryParam.dateType.
            val dialog = OptionSelectDialog<SimpleChooseBean>()
            dialog.withSelected(
                OptionLists.shortDateRanges(),
                OptionLists.shortDateRanges().firstOrNull { item -> item.value == queryParamsHolder.rankQueryParam.dateType }
            )
            dialog.setAdapter(TitleTextAdapter())
            dialog.setListener(RankDateTypeSelectListener(this@HomeFragment))
            dialog.showDialog(childFragmentManager)
        }
        //客户筛选
        tv_rank_customer.setOnClickDebounced {
            val dialog = OptionSelectDialog<SimpleChooseBean>()
            dialog.withSelected(
                OptionLists.customerTypes(),
                OptionLists.customerTypes().firstOrNull { item -> item.value == queryParamsHolder.rankQueryParam.customerType }
            )
            dialog.setAdapter(TitleTextAdapter())
            dialog.setListener(RankCustomerTypeSelectListener(this@HomeFragment))
            dialog.showDialog(childFragmentManager)
        }
    }

    /**
     * The leaderboard is shown only when the product is not standard and the user has the
     * LEADERBOARD permission. Otherwise the layout is hidden and no request is sent.
     */
    private fun loadRankPanel() {
        val hasRankPermission = OrderPermissions.hasPermission("LEADERBOARD")
        if (!CallPermissions.instance.isStandardProduct() && hasRankPermission) {
            rankLayout.visibility = View.VISIBLE
            val rankQueryParamOfType = queryParamsHolder.rankQueryParam
            //排行列表
            val customerTypes = OptionLists.rankingTypes()
            // A stored value missing from its option list falls back to the first option and is
            // written back. Here customer holds the ranking-type option and timeRange the
            // customer-type option.
            val customer = customerTypes.firstOrNull { it.value == rankQueryParamOfType.rankType }?: customerTypes[0]
            rankQueryParamOfType.rankType = customer.value
            tv_rank_list_title.text = customer.content
            //客户筛选
            val rangeTypes = OptionLists.customerTypes()
            val timeRange = rangeTypes.firstOrNull { it.value == rankQueryParamOfType.customerType }?: rangeTypes[0]
            rankQueryParamOfType.customerType = timeRange.value
            tv_rank_customer.text = timeRange.content
            //日期筛选
            if (rankQueryParamOfType.dateType >= 0) {
                // A preset date type is snapped to a listed option, and its start and end dates
                // are recomputed for the current day. A negative dateType keeps the custom dates
                // as stored.
                val dateTypes = OptionLists.shortDateRanges()
                val dateRange = dateTypes.firstOrNull { it.value == rankQueryParamOfType.dateType }?: dateTypes[0]
                rankQueryParamOfType.dateType = dateRange.value
                tv_rank_time.text = dateRange.content
                //时间范围
                adjustRankDateRange()
            } else {
                tv_rank_time.text = "自定义"
            }

            // rankType is not sent. The response carries separate income, loanMoney and
            // promoteMoney lists, and updateRankList picks one by rankType.
            saveQueryParams()
            //网络请求
            viewModel.getRankData(
                customerType = rankQueryParamOfType.customerType,
                startDate = rankQueryParamOfType.startTime,
                endDate = rankQueryParamOfType.endTime
            )
        } else {
            rankLayout.visibility = View.GONE
        }
    }

    /**
     * Recomputes yyyy-MM-dd bounds: dateType 30 uses formatWeekStart/End, 50 uses
     * formatMonthStart/End, and 60 uses the month functions with offset -1. Other values leave
     * startTime and endTime unchanged.
     */
    private fun adjustRankDateRange() {
        val timeParams = queryParamsHolder.rankQueryParam
        when(timeParams.dateType) {
            30 -> {
                timeParams.startTime = DateRangeUtils.formatWeekStart("yyyy-MM-dd")
                timeParams.endTime = DateRangeUtils.formatWeekEnd("yyyy-MM-dd")
            }
            50 -> {
                timeParams.startTime = DateRangeUtils.formatMonthStart("yyyy-MM-dd")
                timeParams.endTime = DateRangeUtils.formatMonthEnd("yyyy-MM-dd")
            }
            60 -> {
                timeParams.startTime = DateRangeUtils.formatMonthStart("yyyy-MM-dd", offset = -1)
                timeParams.endTime = DateRangeUtils.formatMonthEnd("yyyy-MM-dd", offset = -1)
            }
        }
    }

    /**
     * 按榜单类型显示排行榜列表
     */
    private fun updateRankList() {
        // Nothing is drawn before the first response. rankType 1, 2 and 3 show income, loanMoney
        // and promoteMoney, with a null list treated as empty; any other rankType leaves the board
        // as it was.
        val data = rankData ?: return
        when(queryParamsHolder.rankQueryParam.rankType) {
            1 -> showRankList(data.income?: arrayListOf())
            2 -> showRankList(data.loanMoney?: arrayListOf())
            3 -> showRankList(data.promoteMoney?: arrayListOf())
        }
    }

    private fun showRankList(dataList: List<RankItemData>) {
        // An empty board hides the podium and lets rankAdapter show its empty view.
        if (dataList.isEmpty()) {
            rankGroup.visibility = View.GONE
            rankAdapter.isUseEmpty = true
            rankAdapter.setNewInstance(arrayListOf())
        } else {
            //榜单前三
            rankGroup.visibility = View.VISIBLE
            rankAdapter.isUseEmpty = false
            // The podium views are reset first so that a board with fewer than three entries
            // leaves no names from the previous board. For example, 5 entries fill all three views
            // and put 2 rows in the list; 2 entries fill two views and leave the list empty.
            rankViews.forEach { it.reset() }
            dataList.take(rankViews.size).forEachIndexed { index, rankItem ->
                val rankView = rankViews[index]
                rankView.bind(rankItem.headImg, rankItem.realName, rankItem.organDepName, rankItem.money.toString())
            }

            val restList = if (dataList.size > rankViews.size) {
                // subList is a view backed by dataList, not a copy, and it is handed to the
                // adapter as its list.
                dataList.subList(rankViews.size, dataList.size)
            } else {
                arrayListOf()
            }
            rankAdapter.setNewInstance(restList as MutableList<RankItemData>)
        }
    }
    //endregion

    //region 点击事件
    /**
     * 时间选择回调
     */
    class CallbackForwarder(val callback: (SimpleChooseBean, String?, String?) -> Unit): (SimpleChooseBean?, String?, String?) -> Unit {
        /**
         * Forwards the dialog's selection to the wrapped callback; a custom range, chosen without
         * an option, is forwarded as 自定义 (value -1), and missing dates stay null.
         */
        override fun invoke(data: SimpleChooseBean?, startDate: String?, endDate: String?) {
            callback(data ?: SimpleChooseBean(-1, "自定义"), startDate, endDate)
        }

    }
    //endregion

    //region 开放接口
    private fun loadSalesPanel() {
        // A hidden sales panel ends the refresh and sends nothing, so pull-to-refresh does not
        // wait on it.
        if (layout_sale.visibility != View.VISIBLE) {
            refreshLayout.finishRefresh()
            return
        }

        //客户筛选
        val salesParamOfType = queryParamsHolder.salesQueryParam
        val customerTypes = OptionLists.customerTypes()
        // Stored customer and department values missing from their lists fall back to the first
        // option and are written back, so the request uses listed values.
        val customer = customerTypes.firstOrNull { it.value == salesParamOfType.customerType }?: customerTypes[0]
        salesParamOfType.customerType = customer.value
        tv_customer_title.text = customer.content

        //部门筛选
        val departmentTypes = OptionLists.departmentScopes()
        val department = departmentTypes.firstOrNull { it.value == salesParamOfType.departmentType }?: departmentTypes[0]
        salesParamOfType.departmentType = department.value
        tv_sale_department.text = department.content

        //日期范围
        if (salesParamOfType.dateType >= 0) {
            // Only the date label is resolved here; dateType is sent as stored, and a negative one
            // is labelled 自定义.
            val dateRangeTypes = OptionLists.dateRanges()
            val time = dateRangeTypes.firstOrNull { it.value == salesParamOfType.dateType }?: dateRangeTypes[0]
            tv_sale_time.text = time.content
        } else {
            tv_sale_time.text = "自定义"
        }

        // Saved before the request, so the chosen filters persist whatever the request's outcome.
        saveQueryParams()
        //网络请求
        viewModel.getSalesBrie(
            customerType = salesParamOfType.customerType,
            departmentType = salesParamOfType.departmentType,
            rangeType = salesParamOfType.dateType,
            items = salesCodes,
            startDate = salesParamOfType.startTime,
            endDate = salesParamOfType.endTime
        )
    }

    /**
     * Mirrors loadSalesPanel for the performance panel, except that a preset dateType is also
     * snapped to a listed option and written back.
     */
    private fun loadTaskPanel2() {
        if (cl_task.visibility != View.VISIBLE) {
            refreshLayout.finishRefresh()
            return
        }
        //客户筛选
        val taskParamOfType = queryParamsHolder.taskQueryParam
        val customerTypes = OptionLists.customerTypes()
        val customer = customerTypes.firstOrNull { it.value == taskParamOfType.customerType }?: customerTypes[0]
        taskParamOfType.customerType = customer.value
        tv_task_customer.text = customer.content

        //部门筛选
        val departmentTypes = OptionLists.departmentScopes()
        val department = departmentTypes.firstOrNull { it.value == taskParamOfType.departmentType }?: departmentTypes[0]
        taskParamOfType.departmentType = department.value
        tv_task_department.text = department.content

        //时间筛选
        if (taskParamOfType.dateType >= 0) {
            val dateRangeTypes = OptionLists.dateRanges()
            val dateRange = dateRangeTypes.firstOrNull { it.value == taskParamOfType.dateType }?: dateRangeTypes[0]
            taskParamOfType.dateType = dateRange.value
            tv_task_time.text = dateRange.content
        } else {
            tv_task_time.text = "自定义"
        }

        saveQueryParams()
        //网络请求
        viewModel.getPerformanceTask(
            customerType = taskParamOfType.customerType,
            departmentType = taskParamOfType.departmentType,
            rangeType = taskParamOfType.dateType,
            items = taskCodes,
            startDate = taskParamOfType.startTime,
            endDate = taskParamOfType.endTime
        )
    }
    //endregion

    companion object {
        // 供 CustomerTypeSelectListener 等选择监听读取本页筛选参数并刷新对应面板
        internal fun getQueryParamsOf(fragment: HomeFragment) = fragment.queryParamsHolder
        internal fun refreshTaskPanel(fragment: HomeFragment) = fragment.loadTaskPanel2()
        internal fun refreshRankPanel(fragment: HomeFragment) = fragment.loadRankPanel()
        internal fun refreshSalesPanel(fragment: HomeFragment) = fragment.loadSalesPanel()
        internal fun getRankDataOf(fragment: HomeFragment) = fragment.rankData
        internal fun saveQueryParamsOf(fragment: HomeFragment) = fragment.saveQueryParams()
        internal fun updateRankListOf(fragment: HomeFragment) = fragment.updateRankList()
    }
}
