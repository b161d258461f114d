/*
 * Builds the shared top area of a work list: an optional subclass header, a search box, an add
 * button, a reset toggle and a tab filter bar whose pages live in one lazily built
 * ViewPagerDialog. Without a "filterData" argument, the bar is shown, and onViewReady asks the
 * view model for filter and sort configuration. onDataLoaded then picks a default sort field,
 * renames known time fields, restores the saved filter scheme and refreshes. With that argument,
 * the bar is hidden and the list refreshes at once. Each tab page writes its choice back into the
 * shared selection fields, retitles its tab and calls triggerRefresh.
 */
package com.zendelia.rxk.ui.main.work

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.TitleTextAdapter
import com.zendelia.rxk.dialog.ViewPagerDialog
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TabParams
import com.customer.entity.TableTemplate
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.ui.main.work.sea.HighSeaSelectFragment
import com.zendelia.rxk.ui.public_.FilterScreenFragment
import com.zendelia.rxk.ui.public_.OptionPickerFragment
import com.zendelia.rxk.ui.public_.SortOptionFragment
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.widget.FilterView
import com.zendelia.rxk.widget.SearchEditView
import app.config.TableFieldConfig.TableType
import app.data.FieldDefinition
import app.decoration.DividerDecoration
import app.message.AppPrefs
import app.util.getInt
import app.util.orEmpty
import app.util.setDebouncedClickListener

/**
 * 工作列表基类：封装列表、筛选、排序与顶部操作栏，子类按业务提供数据与视图。
 */
abstract class BaseWorkListFragment<VM : FieldViewModel, D : Any> : BaseListFragment<VM, D>() {

    /**
     * Read once from the "ENTERPRISE" argument and false when it is absent; it chooses the search
     * hint and backs both isEnterprise accessors.
     */
    private val enterpriseFlag by lazy { arguments?.getBoolean("ENTERPRISE") ?: false }
    /**
     * A non-null value makes isFilterEmpty false, which hides the filter bar and skips loading the
     * filter configuration.
     */
    protected val filterArgs by lazy { arguments?.getSerializable("filterData") as? TabParams }
    /**
     * The index of each entry here is the tab index used by addTab, updateTab and the dialog
     * pages, so all three must stay in this order.
     */
    private val filterItems = mutableListOf<CodedTitle>()

    /**
     * Evaluated once, so a subclass's createStatusList runs at most once per fragment instance.
     */
    private val statusList by lazy { createStatusList() }
    /** 当前筛选条件（与 [FilterScreenFragment.setOnFilterConfirmed] 回调一致）。 */
    protected var filterDataList: ArrayList<HashMap<String, Any>>? = null

    /**
     * The template chosen in the filter-scheme page, or the one restored in onDataLoaded; its id
     * is passed back to that page, with -1 when it is null.
     */
    protected var selectedOption: TableTemplate? = null
    protected var selectedStatus: SimpleChooseBean? = null
    protected var sortField: FieldDefinition? = null

    /**
     * Passed into FilterScreenFragment and overwritten by its confirm callback, so reopening the
     * page shows the last tab used.
     */
    protected var currentTab = 0
    private var categoryId: Int? = null
    /** 当前搜索关键词。 */
    protected var keyword: String = ""
    /**
     * Filled by onDataLoaded, with fields containing the creation word moved first; it stays empty
     * until the configuration arrives.
     */
    private var sortFields: List<FieldDefinition> = emptyList()
    private var filterOptions: List<TableTemplate> = emptyList()

    private var sortFieldList = ArrayList<FieldDefinition>()

    protected var filterView: FilterView? = null
    private var filterToggleView: View? = null
    private var addView: View? = null
    private var footerView: View? = null

    /**
     * Created on the first tab click and then reused, so its pages and their bindings are made
     * only once.
     */
    protected var tabContainer: ViewPagerDialog? = null

    override fun createItemDecorations(): List<RecyclerView.ItemDecoration> =
        listOf(DividerDecoration(R.color.color_f5f5f5, 0.5f))

    /** 列表类型编码，子类实现。 */
    abstract fun getWorkType(): Int

    /** 搜索框提示文案，区分企业/普通。 */
    private fun getSearchHint(): String {
        return if (isEnterprise()) "企业名称" else "客户姓名/手机号"
    }

    /** 是否显示添加入口。 */
    abstract fun hasAddPermission(): Boolean

    /** 加载筛选配置所需的标识，子类实现。 */
    abstract fun getFlowName(): String

    /** 筛选栏的 Tab 项，子类实现。 */
    abstract fun createFilterItems(): List<CodedTitle>

    /** 是否记住所选的状态项。 */
    open fun isStatusRequired(): Boolean = false

    /** 筛选方案页使用的状态列表，默认 null。 */
    open fun createStatusList(): ArrayList<SimpleChooseBean>? = null

    /** 状态列表（从 createStatusList 缓存）。 */
    @JvmName("statusListData") private fun getStatusList(): ArrayList<SimpleChooseBean>? = statusList

    /** 添加按钮点击，子类实现。 */
    abstract fun onAddClick()

    /**
     * 状态筛选项；默认空列表。
     */
    open fun getStatusOptions(): List<SimpleChooseBean> = ArrayList()

    open fun onSeaFilterCreated(index: Int, seaFilterFragment: HighSeaSelectFragment) {}

    override fun isRefreshEnabled(): Boolean = true

    override fun isLoadMoreEnabled(): Boolean = false

    /** 顶部可选自定义视图，默认 null。 */
    open fun createHeaderView(inflater: LayoutInflater, parent: ViewGroup): View? = null

    /**
     * Subclass hooks such as hasAddPermission, createFilterItems, isStatusRequired and
     * getStatusOptions are all called here, so they must be usable before onViewReady.
     */
    override fun createTopView(inflater: LayoutInflater, parent: ViewGroup): View {
        val layoutTop = inflater.inflate(R.layout.layout_list_work_top, parent, false)
        val vgHeader = layoutTop.findViewById<FrameLayout>(R.id.vgHeader)
        // The header slot becomes visible only when the subclass returns a view.
        createHeaderView(LayoutInflater.from(requireContext()), vgHeader)?.let {
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            vgHeader.isVisible = true
            vgHeader.addView(it, layoutParams)
        }
        // Each search callback replaces the keyword, with null becoming empty, and starts a
        // refresh.
        layoutTop.findViewById<SearchEditView?>(R.id.searchEditView)?.configure(getSearchHint()) {
            keyword = it.orEmpty()
            triggerRefresh()
        }
        addView = layoutTop.findViewById<View>(R.id.llAdd)?.also {
            if (hasAddPermission()) {
                it.isVisible = true
                it.setDebouncedClickListener {
                    onAddClick()
                }
            } else {
                it.isVisible = false
            }
        }
        footerView = layoutTop.findViewById(R.id.flFooter)
        // The reset toggle starts hidden; setHeaderVisible(true) is what shows it.
        filterToggleView = layoutTop.findViewById<View>(R.id.llToggle)?.also {
            it.isVisible = false
            it.setDebouncedClickListener {
                onResetClick()
            }
        }
        filterView = layoutTop.findViewById(R.id.filterView)
        // A non-null filterArgs hides the bar; otherwise the tabs are rebuilt from
        // createFilterItems.
        if (!isFilterEmpty()) {
            filterView?.isVisible = false
        } else {
            filterView?.isVisible = true
            filterView?.apply {
                clearTabs()
                filterItems.clear()
                filterItems += createFilterItems()
                filterItems.forEachIndexed { index, tabItem ->
                    addTab(tabItem.title, tabItem.code) {
                        onFilterItemClick(index, it)
                    }
                }
                buildTabs()
            }
            if (isStatusRequired()) {
                // The status value saved by bindStatusFilter under the same key is matched against
                // the status options. A match preselects that status and retitles the first
                // Secondary tab; no match leaves selectedStatus unchanged.
                val callTag = KvStore.getInt(AppPrefs.callTagKey() + "_" + getWorkType())
                getStatusOptions().firstOrNull { callTag == it.value }?.let {
                    selectedStatus = it
                }
                selectedStatus?.let { status ->
                    filterItems.indexOfFirst { it is CodedTitle.Secondary }.takeIf { it >= 0 }
                        ?.let {
                            filterView?.updateTab(it, status.content, 0, true)
                        }
                }
            }
        }
        return layoutTop
    }

    override fun onViewReady() {
        super.onViewReady()
        // Only the no-argument path waits for configuration: onDataLoaded then calls reloadData,
        // which triggers the first refresh.
        if (isFilterEmpty()) {
            // 加载筛选与排序配置
            viewModel.loadFilterConfig(getWorkType(), getFlowName())
        } else {
            // 初次加载列表
            triggerRefresh()
        }
    }

    /** 监听服务端返回的筛选与排序配置。 */
    override fun onViewModelReady() {
        super.onViewModelReady()
        // The observer is tied to this fragment's lifecycle, and each emitted pair runs
        // onDataLoaded again.
        viewModel.getFilterConfig().observe(this, this::onDataLoaded)
    }

    open fun isFilterEmpty() = filterArgs == null

    /**
     * 设置头部视图是否显示：
     * - 显示重置按钮时：隐藏新增按钮
     * - 不显示重置按钮时：有添加权限才显示新增按钮
     * - footerView 只要重置/新增任意一个可见即显示
     */
    protected fun setHeaderVisible(showToggle: Boolean) {
        if (showToggle) {
            filterToggleView?.isVisible = true
            addView?.isVisible = false
        } else {
            filterToggleView?.isVisible = false
            addView?.isVisible = hasAddPermission()
        }
        // The footer is visible exactly when at least one of the toggle and the add button is.
        footerView?.isVisible = filterToggleView?.isVisible == true || addView?.isVisible == true
    }

    fun runIfNotBlocked(status: Int, expression: () -> Unit) {
        // When the status is blocked, the toast is shown and the non-local return leaves the
        // function before the expression runs.
        status.takeIf { isStatusBlocked(it, true) }?.let { return }
        expression()
    }

    fun runIfStatusAllowed(itemData: Map<String, Any?>, expression: () -> Unit) {
        runIfNotBlocked(itemData.getInt("processStatus"), expression)
    }

    fun isStatusBlocked(status: Int, showToast: Boolean): Boolean {
        // Only the values 10, 20 and 30 block; any other value, including 0, lets the action go
        // ahead.
        val isBlocked = status in listOf(10, 20, 30)
        if (isBlocked && showToast) {
            ToastUtils.showShort("当条数据的关联审批正在进行中，暂不支持修改")
        }
        return isBlocked
    }

    private fun onFilterItemClick(position: Int, v: View) {
        showTab(position)
    }

    private fun bindStatusFilter(position: Int, frAll: OptionPickerFragment<SimpleChooseBean>) {
        frAll.setAdapter2(TitleTextAdapter())
        // The options and the current status are set once, when the dialog is first built; later
        // changes to getStatusOptions are not picked up.
        frAll.setOptions(getStatusOptions(), selectedStatus)
        frAll.setOnSelected {
            tabContainer?.dismiss()
            selectedStatus = it
            // A null selection only dismisses the dialog and clears selectedStatus. A non-null one
            // is saved when required, shown on the tab and refreshes the list.
            selectedStatus?.let {
                if (isStatusRequired()) {
                    KvStore.put(AppPrefs.callTagKey() + "_" + getWorkType(), it.value)
                }
                filterView?.updateTab(position, it.content, 0, true)
                triggerRefresh()
            }
        }
    }

    private fun createOptionFragment(position: Int): Fragment {
        // An id of -1 tells the page that no template is selected.
        return FilterScreenFragment.newInstance(filterOptions, selectedOption?.id ?: -1, getStatusList(), categoryId, currentTab).apply {
            typeId = getWorkType()
            fieldList = sortFieldList
            onFilterConfirmed = { data, tableTemplate, categoryId, currentTab ->
                tabContainer?.dismiss()
                filterDataList = data as ArrayList<HashMap<String, Any>>?
                selectedOption = tableTemplate
                selectedOption?.let {
                    filterView?.updateTab(position, it.tmpName, 0, true)
                }
                this@BaseWorkListFragment.categoryId = categoryId
                this@BaseWorkListFragment.currentTab = currentTab
                triggerRefresh()
            }
        }
    }

    private fun bindFieldFilter(position: Int, frAll: SortOptionFragment) {
        // A copy of sortFields is given to the page, and the current sortField is marked as the
        // selection.
        frAll.refreshOptions(sortFields.toMutableList(), sortField)
        frAll.setItemSelectedListener {
            tabContainer?.dismiss()
            sortField = it
            sortField?.let {
                // The last updateTab argument is true only when the chosen field's sortFlag is 2.
                filterView?.updateTab(position, it.fieldName, 0, it.sortFlag == 2)
            }
            // Unlike the status page, this refreshes even when the selection is null.
            triggerRefresh()
        }
    }

    private fun showTab(position: Int) {
        if (tabContainer == null) {
            val fragments = mutableListOf<Fragment>()
            val titles = mutableListOf<String>()
            // One page and one title are added for each filter item in order, so dialog page i
            // matches tab i.
            for ((index, tabItem) in filterItems.withIndex()) {
                titles += tabItem.title
                when (tabItem) {
                    is CodedTitle.Primary -> {
                        // 排序字段选择
                        val frAll = SortOptionFragment()
                        fragments += frAll
                        bindFieldFilter(index, frAll)
                    }

                    is CodedTitle.Secondary -> {
                        // 列表状态选择
                        val frAll = OptionPickerFragment<SimpleChooseBean>()
                        fragments += frAll
                        bindStatusFilter(index, frAll)
                    }

                    is CodedTitle.Tertiary -> {
                        // 筛选方案
                        val frAll = createOptionFragment(index)
                        fragments += frAll
                    }

                    is CodedTitle.Quaternary -> {
                        // 公海选择项
                        val frAll = HighSeaSelectFragment()
                        fragments += frAll
                        onSeaFilterCreated(index, frAll)
                    }
                }
            }
            val lvDialog = ViewPagerDialog.newInstance(position)
            lvDialog.titles = titles
            lvDialog.fragments = fragments
            tabContainer = lvDialog
        }
        // When the dialog is reused, this updates its "currentItem" argument to the clicked tab's
        // index; on first creation newInstance already received it.
        tabContainer?.arguments?.putInt("currentItem", position)
        tabContainer?.showDialog(childFragmentManager)
    }

    /** 处理排序与筛选配置：默认取「创建时间」作为排序字段，并恢复上次选中的筛选方案。 */
    private fun onDataLoaded(result: Pair<List<TableTemplate>, List<FieldDefinition>>) {
        // The first field whose name contains the creation word wins; only then is a field with
        // tableField "create_time" used, and sortFlag 1 is set on the one found.
        sortField = result.second.firstOrNull { it.fieldName.contains("创建") }
            ?: result.second.firstOrNull { it.tableField == "create_time" }
        sortField?.sortFlag = 1
        try {
            // If the sort throws, the catch keeps the server order, and none of the renaming below
            // is applied.
            sortFields = result.second.sortedWith(::compareSortFields)
                .onEach {
                    when (it.tableField) {
                        "create_time", "c_create_time" -> {
                            if (it.fieldName.contains("添加") || it.fieldName.contains("创建")) {
                                it.fieldName = "创建时间"
                            } else if (it.fieldName.contains("预约")) {
                                it.fieldName = "预约时间"
                            }
                        }

                        "move_gh_time" -> {
                            it.fieldName = "进入公海时间"
                        }

                        "last_follow_time" -> {
                            it.fieldName = "最新跟进时间"
                        }

                        "update_time" -> {
                            // For the four customer and lead management types, update_time is
                            // shown as latest follow time; for every other type, it is shown as
                            // latest modification time.
                            it.fieldName = when (getWorkType()) {
                                TableType.CUSTOMER_MANAGEMENT.code, TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code,
                                TableType.LEAD_MANAGEMENT.code, TableType.ENTERPRISE_LEAD_MANAGEMENT.code -> "最新跟进时间"

                                else -> {
                                    "最新修改时间"
                                }
                            }
                        }
                    }
                }.toMutableList()
        } catch (e: Exception) {
            sortFields = result.second
        }
        filterOptions = result.first
        // The saved template is read as JSON, and a parse failure is treated as nothing saved.
        val selectTemplateStr = KvStore.getString(AppPrefs.typeTagKey() + "_" + getWorkType())
        val localTemplate: TableTemplate? = if (selectTemplateStr != null) {
            try {
                GsonUtils.fromJson<TableTemplate>(selectTemplateStr, TypeToken.get(TableTemplate::class.java).type)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        // For example, with a saved id of 7 and options with ids 3 and 7, only 7 is selected; if 7
        // is missing, the first option, 3, is selected instead, and an empty list leaves nothing
        // selected.
        filterOptions.forEach { it.isSelect = localTemplate != null && it.id == localTemplate.id }
        if (filterOptions.firstOrNull { it.isSelect } == null) {
            filterOptions.firstOrNull()?.isSelect = true
        }
        selectedOption = filterOptions.firstOrNull { it.isSelect }
        // The restored scheme name is shown on the first Tertiary tab, if there is one.
        selectedOption?.let { option ->
            filterItems.indexOfFirst { it is CodedTitle.Tertiary }.takeIf { it >= 0 }
                ?.let {
                    filterView?.updateTab(it, option.tmpName, 0, true)
                }
        }
        reloadData()
    }

    /**
     * 含「创建」的字段排在前面，其余字段保持原有顺序。
     */
    private fun compareSortFields(a: FieldDefinition, b: FieldDefinition): Int {
        val aIsCreate = a.fieldName.contains("创建")
        val bIsCreate = b.fieldName.contains("创建")
        // For example, the list [A, creation time, B] sorts to [creation time, A, B], because ties
        // return 0 and the sort is stable.
        return if (aIsCreate == bIsCreate) 0 else if (aIsCreate) -1 else 1
    }

    /** 重新发起列表拉取。 */
    open fun reloadData() {
        triggerRefresh()
    }

    /**
     * 重置按钮点击，默认无操作。
     */
    open fun onResetClick() {}

    /** 是否企业类型。 */
    @JvmName("isEnterpriseFlag") protected fun isEnterprise() = enterpriseFlag
    protected val isEnterprise get() = enterpriseFlag

    /** 当前选中的分类 id。 */
    protected fun getCategoryIdValue() = categoryId

    protected fun setCategoryId(categoryId: Int?) {
        this.categoryId = categoryId
    }

    @JvmName("tabContainerDialog") protected fun getTabContainer() = tabContainer

    override fun usesEventBus(): Boolean = true
}
