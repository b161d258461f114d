/*
 * Shows a paged list of loan products that the user can sort, filter and search, and lets them
 * toggle, delete, view and create products. Loading starts on first visibility, every query goes
 * through loadProducts, which reads the fragment's paging, sort and filter fields, and results
 * come back through the LiveData observers set up in onViewModelReady. selectedProductId links an
 * action to its later result: it is set before a delete or state request, and forSelectedItem
 * finds that row when the response arrives. EventBus messages on the main thread reload the list,
 * remove a row or flip a row changed elsewhere.
 */
package com.zendelia.rxk.ui.main.work.product

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.FieldDefinition
import app.decoration.DividerDecoration
import app.logging2.LogSink
import app.util.orEmpty
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.ToastUtils
import com.customer.entity.LoanProduct
import com.customer.entity.TableTemplate
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.ProductListAdapter
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.dialog.ViewPagerDialog
import com.zendelia.rxk.ui.public_.ProductFilterFragment
import com.zendelia.rxk.ui.public_.SortOptionFragment
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.UserSession
import com.zendelia.rxk.util.showToast
import com.zendelia.rxk.widget.SearchEditView
import org.greenrobot.eventbus.Subscribe
import event.EventMessage
import org.greenrobot.eventbus.ThreadMode

class ProductListFragment : LazyLoadFragment<ProductManageVM>() {
    private var filterDialog: ViewPagerDialog? = null
    /**
     * Sort entry last picked in the sort tab, passed back to SortOptionFragment so the tab can
     * show the current choice.
     */
    private var sortField: FieldDefinition? = null
    /**
     * Filter values from the filter tab's confirm callback. They are sent with every request until
     * the user confirms different ones.
     */
    private var onlyMine: Boolean = false
    private var relatedSubjectId: Int? = null
    private var cityName: String? = null
    private var adapter: ProductListAdapter = ProductListAdapter()
    private var sortOrder = "DESC"
    /**
     * Id of the row the next delete or state result applies to; -1 means none, and forSelectedItem
     * then matches nothing.
     */
    private var selectedProductId: Int = -1
    /**
     * -1 means no product type filter; a null type from the filter tab is also stored as -1.
     */
    private var productType: Int = -1
    private var productStatus: Int? = 0
    /**
     * One-based page number; page 1 replaces the adapter contents, any higher page appends to
     * them.
     */
    private var page = 1
    private var pageSize = 10
    private var searchText = ""
    private var keyword = ""
    private val sortFields = ArrayList<FieldDefinition>()
    /**
     * Options loaded by getListByType(150) for the filter tab; the observer marks the first one
     * selected.
     */
    private var filterOptions: List<TableTemplate> = mutableListOf()

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun createViewModel(): ProductManageVM {
        return ViewModelProvider(this).get(ProductManageVM::class.java)
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        loadProducts()
        viewModel.getListByType(150)
        refreshStateVisibility()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Page 1 resets the no-more-data flag and replaces the list, later pages append. An empty
        // response ends paging, and the empty view shows only when nothing is loaded at all. For
        // example, if page 3 returns 0 items while 20 rows are shown, no empty view appears and
        // the footer reports no more data.
        viewModel.productPage.observe(this) { response ->
            val datas = response?.datas ?: arrayListOf()
            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            if (page == 1) {
                refreshLayout.setNoMoreData(false)
                refreshLayout.finishRefresh()
                adapter.setList(datas)
            } else {
                refreshLayout.finishLoadMore()
                adapter.addData(datas)
            }
            if (datas.isEmpty()) {
                adapter.isUseEmpty = adapter.data.size == 0
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

        viewModel.deleteResult.observe(this) { result ->
            result.id?.takeIf { it != -1 }?.let { selectedProductId = it }
            if (result.status) {
                forSelectedItem { item, _ -> adapter.remove(item) }
            }
            result.name?.let { it.showToast() }
        }

        // The row is rebound whether or not the request succeeded. On failure, the checkbox the
        // user just toggled is redrawn from the unchanged switchStatus.
        viewModel.updateStateResult.observe(this) { result ->
            forSelectedItem { item, idx ->
                if (result.status) {
                    if (item.switchStatus == 1) item.switchStatus = 0 else item.switchStatus = 1
                }
                adapter.setData(idx, item)
            }
        }

        viewModel.listByType.observe(this) { list ->
            filterOptions = list
            filterOptions.firstOrNull()?.isSelect = true
        }
        // After a successful switch, the icon is flipped locally. autoRefresh then fires the
        // refresh listener, which reloads page 1 and the switch row.
        viewModel.updateSwitchResult.observe(this) { status ->
            if (status) {
                requireView().findViewById<ImageView>(R.id.stateImage).let { it.isSelected = !it.isSelected }
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
        viewModel.switchStatus.observe(this) { isOpen ->
            requireView().findViewById<ImageView>(R.id.stateImage).isSelected = isOpen
        }
        // Only status 2 opens the editor. Statuses 0, 1, 3 and 4 show a toast for: no real-name
        // verification, verification under review, verification rejected, and personal account
        // authorization disabled.
        viewModel.authStatus.observe(this) { status ->
            when (status) {
                0 -> ToastUtils.showShort("您还未做实名认证，请去电脑端做实名认证")
                1 -> ToastUtils.showShort("实名认证资料审核中，请审核通过后再创建产品")
                2 -> navigateTo(ProductEditActivity::class.java)
                3 -> ToastUtils.showShort("实名认证审核未通过无法创建产品，请去电脑端重做实名认证")
                4 -> ToastUtils.showShort("个人账户授权已禁用")
            }
        }
    }

    /**
     * The only built-in sort option is creation date with sortFlag 1, which the sort tab maps to
     * DESC.
     */
    override fun initViews() {
        val dateField = FieldDefinition().apply {
            tableField = "create_time"
            fieldName = "创建日期"
            sortFlag = 1
        }
        sortFields.add(dateField)
        initRecyclerView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_product_list

    override fun initData() {
        super.initData()
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            page = 1
            loadProducts()
            refreshStateVisibility()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is raised before the request so the observer takes the append branch.
            page = page + 1
            loadProducts()
        }

        adapter.setOnItemChildClickListener { baseAdapter, view, position ->
            val item = baseAdapter.data[position] as LoanProduct
            // Stored before any branch so confirmDelete, the push settings screen and later result
            // observers all use this row.
            selectedProductId = item.id
            when (view.id) {
                R.id.cbOffer -> {
                    // The click has already toggled the CheckBox, so its new state is the
                    // requested value. Without edit permission the toggle is undone and no request
                    // is sent.
                    val checked = if ((view as CheckBox).isChecked) 1 else 0
                    if (OrderPermissions.canEditBasicProduct()) {
                        viewModel.requestUpdateProductState(item.id, checked)
                    } else {
                        view.isChecked = !view.isChecked
                    }
                }

                R.id.tvDetail -> navigateTo(ProductDetailActivity::class.java, Bundle().apply { putInt("productId", item.id) })
                R.id.ivDelete -> confirmDelete()
                R.id.tvPushSetting -> ProductPushSettingActivity.start(requireContext(), selectedProductId)
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_add).setOnClickListener {
            if (OrderPermissions.canAddBasicProduct()) {
                // VIP users go through the authentication check, and the authStatus observer
                // decides whether the editor opens. Other users with add permission open it
                // directly.
                if (CallPermissions.isVipUser()) {
                    viewModel.checkAuthentication()
                } else {
                    navigateTo(ProductEditActivity::class.java)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_create_date).setOnClickListener {
            if (sortFields.isEmpty()) {
                ToastUtils.showShort("暂不支持筛选!")
                return@setOnClickListener
            }
            // Index 0 opens the dialog on the sort tab; openScreenFilter uses index 1 for the
            // filter tab.
            showFilterDialog(0)
            filterDialog?.show(childFragmentManager)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_screen_sort).setOnClickListener {
            openScreenFilter()
        }
        val searchEdit = requireView().findViewById<SearchEditView>(R.id.searchEdit)
        searchEdit.configure("产品名称") { value ->
            page = 1
            keyword = orEmpty(value)
            loadProducts()
        }

        requireView().findViewById<ImageView>(R.id.stateImage).let { iv ->
            iv.setOnClickDebounced { viewModel.updateProductSwitchStatus(iv.isSelected) }
        }
    }

    private fun confirmDelete() {
        if (OrderPermissions.canDeleteBasicProduct()) {
            DialogUtils.showConfirmDialog(requireContext(), content = "确定删除该产品吗", confirmText = "确定", onConfirm = { _ -> viewModel.requestDeletedProduct(selectedProductId) })
        }
    }

    private fun openScreenFilter() {
        showFilterDialog(1)
        filterDialog?.show(childFragmentManager)
    }

    /**
     * Resets the filter arrow icon and shows the sort direction on the date header. An empty
     * sortOrder becomes ASC, so the header always shows an up or down arrow.
     */
    private fun applySortAndReload() {
        page = 1
        requireView().findViewById<ImageView>(R.id.iv_triangle).setImageResource(R.mipmap.screen_nol)
        if (sortOrder.isEmpty()) {
            sortOrder = "ASC"
            requireView().findViewById<TextView>(R.id.tv_create_date).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_1b2124))
            requireView().findViewById<ImageView>(R.id.iv_create_date).setImageResource(R.mipmap.up)
        } else if (sortOrder == "ASC") {
            requireView().findViewById<TextView>(R.id.tv_create_date).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_1b2124))
            requireView().findViewById<ImageView>(R.id.iv_create_date).setImageResource(R.mipmap.up)
        } else if (sortOrder == "DESC") {
            requireView().findViewById<TextView>(R.id.tv_create_date).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_1b2124))
            requireView().findViewById<ImageView>(R.id.iv_create_date).setImageResource(R.mipmap.down)
        }
        loadProducts()
    }

    /**
     * Linear scan that runs the action on the first row whose id matches selectedProductId and
     * stops. It does nothing when no row matches.
     */
    private fun forSelectedItem(action: (LoanProduct, Int) -> Unit) {
        for (index in 0 until adapter.data.size) {
            val item = adapter.data[index] as LoanProduct
            if (item.id == selectedProductId) {
                action(item, index)
                break
            }
        }
    }

    /**
     * Only root accounts see the switch row and fetch its current status; other accounts get the
     * divider instead.
     */
    private fun refreshStateVisibility() {
        if (!UserSession.isRootAccount()) {
            requireView().findViewById<LinearLayout>(R.id.stateLayout).visibility = View.GONE
            requireView().findViewById<View>(R.id.line1).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.stateLayout).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.line1).visibility = View.GONE
            viewModel.getProductSwitchStatus()
        }
    }

    private fun initRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(DividerDecoration(R.color.color_f2f7fa, 8f))
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    /**
     * Both tabs and the dialog are rebuilt on every call, so the filter tab starts from the
     * current filter values. Callers must call show on filterDialog afterwards.
     */
    private fun showFilterDialog(initial: Int) {
        val tvScreen = requireView().findViewById<TextView>(R.id.tv_create_date)
        val fragments = mutableListOf<Fragment>()
        val sortFragment = SortOptionFragment()
        sortFragment.refreshOptions(sortFields, sortField)
        sortFragment.setItemSelectedListener { field ->
            filterDialog?.dismissDialog()
            sortField = field
            tvScreen.text = field.fieldName
            // A sortFlag of 2 means ascending; every other value sorts descending.
            sortOrder = if (field.sortFlag == 2) "ASC" else "DESC"
            applySortAndReload()
        }
        val filterFragment = ProductFilterFragment.newInstance(filterOptions as? ArrayList<TableTemplate>, productType, onlyMine, relatedSubjectId, cityName, keyword).setOnConfirm { selectedType, applyImmediate, subjectId, city ->
            filterDialog?.dismissDialog()
            productType = selectedType ?: -1
            onlyMine = applyImmediate
            relatedSubjectId = subjectId
            cityName = city
            page = 1
            loadProducts()
            // Marks the filter label as active once filters have been applied.
            requireView().findViewById<TextView>(R.id.tv_screen_sort).isSelected = true
        }
        fragments.add(sortFragment)
        fragments.add(filterFragment)
        filterDialog = ViewPagerDialog.newInstance(initial)
        filterDialog?.titles = mutableListOf("排序", "筛选")
        filterDialog?.fragments = fragments
    }

    private fun loadProducts() {
        // The sort column is always "create_time"; only sortOrder and the filter fields change
        // between requests.
        LogSink.instance.logEvent("筛选参数：类型=${productType},发布人=$onlyMine,关联主体=${relatedSubjectId},城市=$cityName")
        // "全部城市" means no city filter
        viewModel.requestProductList(page, pageSize, keyword, productType, "create_time", sortOrder, productStatus, organIdentityId = relatedSubjectId, isCreator = onlyMine, city = if (cityName == "全部城市") null else cityName)
    }

    /**
     * Runs on the main thread, so adapter changes here are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(event: EventMessage) {
        when (event.type) {
            "UOLOAD_PRODUCE_LIST" -> {
                // The list is cleared at once, so stale rows disappear before page 1 arrives.
                page = 1
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                loadProducts()
            }
            "DELETED_PRODUCT" -> {
                // The event's id replaces the selection so that the product deleted elsewhere is
                // found and removed.
                selectedProductId = event.id
                forSelectedItem { item, _ -> adapter.remove(item) }
            }
            "PRODUCT_EXTEND_STATUS" -> {
                selectedProductId = event.id
                forSelectedItem { _, idx ->
                    val item = adapter.data[idx] as LoanProduct
                    // Flips the matched row between 1 and 0 and redraws only that row.
                    if (item.switchStatus == 1) item.switchStatus = 0 else item.switchStatus = 1
                    adapter.notifyItemChanged(idx)
                }
            }
        }
    }
}
