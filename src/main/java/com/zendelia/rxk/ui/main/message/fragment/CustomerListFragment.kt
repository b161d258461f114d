package com.zendelia.rxk.ui.main.message.fragment

import event.EventMessage
import adapter.CustomerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.TableFieldConfig.TableType
import app.decoration.DividerDecoration
import app.message.AppPrefs
import app.util.getBoolean
import app.util.getInt
import app.util.getString
import app.util.orDefault
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zendelia.rxk.R
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.databinding.FragmentTodoSortBinding
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionSelectDialog
import com.zendelia.rxk.dialog.ProgressDialog
import com.zendelia.rxk.dialog.SearchableSelectDialog
import com.zendelia.rxk.dialog.TitleTextAdapter
import com.customer.entity.CustomerStatus
import com.customer.entity.CustomerType
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TagCategory
import com.zendelia.rxk.ui.main.message.viewmodel.ToDoViewModel
import com.zendelia.rxk.ui.main.work.CallFragment
import com.zendelia.rxk.ui.main.work.WriteFollowActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerDeleteActivity
import com.zendelia.rxk.ui.main.work.customer.CustomerDetailsActivity
import com.zendelia.rxk.ui.main.work.sea.CustomerSeaDetailActivity
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.DialogUtils
import com.zendelia.rxk.util.FragmentBindingDelegate
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.widget.dialog.CustomerMoreDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as both the row child-click listener and the refresh/load-more listener, registering itself
 * in initAdapter and initData.
 */
class CustomerListFragment : LazyLoadFragment<ToDoViewModel>(), OnItemChildClickListener, OnRefreshLoadMoreListener {

    companion object {
        /**
         * customerIds is stored only when non-null. loadCustomers reads that key straight from
         * arguments for the sea request, while createViewModel copies the other values into
         * fields.
         */
        fun newInstance(code: Int, modelName: String, msgTag: Int, enterprise: Boolean = false, customerIds: String? = null): CustomerListFragment {
            return CustomerListFragment().apply {
                arguments = Bundle().apply {
                    putInt("code", code)
                    putString("name", modelName)
                    putInt("MSG_TAG", msgTag)
                    putBoolean("ENTERPRISE", enterprise)
                    customerIds?.let { putString("customerIds", it) }
                }
            }
        }
    }

    /**
     * The binding is built from requireView(), so anything that touches it, including
     * setEnterprise through initAdapter, needs the fragment view to exist first.
     */
    private val mBinding: FragmentTodoSortBinding by FragmentBindingDelegate { FragmentTodoSortBinding.bind(requireView()) }
    /**
     * initAdapter replaces this instance when the mode changes, and every observer writes to
     * whichever instance is current.
     */
    private lateinit var mTodoAdapter: CustomerAdapter
    /**
     * Passed as stage for the allot and today requests, and as attention for the sea request.
     */
    private var code = 0
    /**
     * Compared with "wait" and "already" to choose the detail screen and to suppress the call
     * action on the sea tab.
     */
    private var status = ""
    /**
     * Search term stored by setKeyword and passed as name to every list request in loadCustomers.
     */
    private var keyword: String? = null
    private var customerModule: Int = TableType.CUSTOMER_MANAGEMENT.code
    /**
     * Stays -1 until a row is clicked; submitSelectedIds and submitRemark act only on values above
     * zero.
     */
    private var selectedId = -1
    /**
     * Holds the row map from the last child click, which menu callbacks and showFollowDialog read
     * later. showPublicSeaDialog instead re-reads its row by position.
     */
    private var currentItem: HashMap<String, Any?>? = null
    private var enterprise = false     // 默认为个人客户
    /**
     * Decides how onActivityResult uses the returned ids: true sends them as transfer targets,
     * false sends them as a sea-move remark. Only the transfer option sets it to true.
     */
    private var jumpToPersonnel = false
    // 标识是否已完成数据加载
    private var hasLoaded = false

    /**
     * One-based page index: dataList replaces the adapter contents on page 1 and appends on any
     * later page.
     */
    private var pageNo = 1
    /**
     * Template id taken from defaultSelectData. While it is null, loadCustomers sends no list
     * request.
     */
    private var defaultSelectId: Int? = null

    // 客户分类标签集合
    private val customers = mutableListOf<TagCategory>()

    /**
     * Chooses which request loadCustomers makes (allot, today or seas) and changes click handling
     * on the sea tab.
     */
    private var msgTag = 0

    override fun getLayoutId(): Int = R.layout.fragment_todo_sort

    /**
     * Derives the table module from enterprise with the same mapping setEnterprise uses, then sets
     * up the list.
     */
    override fun initViews() {
        customerModule = if (enterprise) {
            TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code
        } else {
            TableType.CUSTOMER_MANAGEMENT.code
        }
        initRecyclerView()
    }

    override fun initData() {
        super.initData()
        // Registers this fragment so that a pull-down calls onRefresh and a pull-up calls
        // onLoadMore.
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(this)

    }

    /**
     * Base data and the first customer request are deferred until the tab first becomes visible.
     * hasLoaded then lets setKeyword start searches.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        getViewModel().loadBaseData()
        com.blankj.utilcode.util.LogUtils.d("onVisibleFirst----->mEnterprise=$enterprise")
        // 首次加载数据
        requestCustomerList()
        hasLoaded = true
    }

    @SuppressLint("MissingPermission")
    override fun onViewModelReady() {
        super.onViewModelReady()
        // If no template is marked with defaultSelect == 1, both spinners are stopped here, since
        // loadCustomers would send nothing without a template id.
        getViewModel().defaultSelectData.observe(this) { defaultSelects ->

            val defaultSelect = defaultSelects.find { it.defaultSelect==1 }
            defaultSelectId = defaultSelect?.id
            if (defaultSelectId != null) {
                getViewModel().getTableParamByType(customerModule, queryFlag = 0, columnFlag = 1, enableFlag = 1, tableName = null)
            } else {
                mBinding.refreshLayout.finishRefresh()
                mBinding.refreshLayout.finishLoadMore()
            }
        }
        // Column fields reach the adapter before loadCustomers requests rows, so rows render with
        // the current module's fields.
        getViewModel().childFlowList.observe(this) { dataList ->
            @Suppress("UNCHECKED_CAST")
            mTodoAdapter.updateFields(dataList as ArrayList<HashMap<String, Any>>)
            loadCustomers()
        }
        getViewModel().dataList.observe(this) { list ->
            mTodoAdapter.updateShowLinkInfo(enterprise)
            // Page 1 (refresh, search or first load) replaces the list, and later pages are
            // appended. For example, pageNo 3 adds the third page below the first two.
            if (pageNo == 1) {
                mTodoAdapter.setNewInstance(list.toMutableList())
            } else {
                mTodoAdapter.addData(list)
            }
        }
        // A completed move to the public sea reloads the list from page 1 through autoRefresh.
        getViewModel().moveToSeaResult.observe(this) {
            ToastUtils.showShort("移入公海完成")
            mBinding.refreshLayout.autoRefresh()
        }
        getViewModel().importResult.observe(this) {
            // A non-null progress means the batch is still running, so only the progress dialog
            // updates. When progress is null, a success posts REFERESH_CUSTOMER and refreshes. The
            // batch result then shows failedMsg, or the default text if that is missing.
            if (it.progress != null) {
                // 批量操作过程中：更新进度
                ProgressDialog.show(childFragmentManager, it.progress, "正在领取")
            } else {
                if (it.success) {
                    // 批量操作完成：刷新列表
                    val message = EventMessage().apply { eventName = "REFERESH_CUSTOMER" }
                    EventBus.getDefault().post(message)
                    mBinding.refreshLayout.autoRefresh()
                }
                ProgressDialog.postBatchResult(childFragmentManager, it.failedMsg.orDefault("领取完成"))
            }
        }
        getViewModel().callMarkResult.observe(this) {
            ToastUtils.showShort("操作成功")
            mBinding.refreshLayout.autoRefresh()
        }
        // The tag categories are stored in the same customers list that initAdapter hands to new
        // adapters, then pushed to the current adapter as full tags.
        getViewModel().itemList.observe(this) { customerList ->
            customers.clear()
            customers.addAll(customerList)
            mTodoAdapter.updateCustomerFullTags(customers)
        }
        // Nothing refreshes directly here. handlerEventMessage subscribes to the REFERESH_CUSTOMER
        // name posted below, so this list reloads through that event.
        getViewModel().assignResult.observe(this) {
            ToastUtils.showShort("操作成功")
            val message = EventMessage().apply { eventName = "REFERESH_CUSTOMER" }
            EventBus.getDefault().post(message)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // 上拉加载更多：获取下一页数据
        pageNo++
        requestCustomerList()
        // The spinner stops right after the request call returns, not from the dataList observer.
        refreshLayout.finishLoadMore()
    }

    /**
     * Resets to page 1 so that the next dataList result replaces the adapter contents instead of
     * appending to them.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // 下拉刷新：获取第一页数据
        pageNo = 1
        requestCustomerList()
        refreshLayout.finishRefresh()
    }

    override fun createViewModel(): ToDoViewModel {
        // Copies the newInstance arguments into fields. Missing keys fall back to 0, an empty
        // string, 0 and false.
        arguments?.let {
            code = it.getInt("code")
            status = it.getString("name", "")
            msgTag = it.getInt("MSG_TAG", 0)
            enterprise = it.getBoolean("ENTERPRISE", false)
        }
        return ViewModelProvider(this)[ToDoViewModel::class.java]
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let { intent ->
            val ids = intent.getStringExtra("ids")
            // For every result that carries an Intent, the "ids" extra is read, and
            // jumpToPersonnel decides whether it holds assignees or a sea remark. Results without
            // an Intent are ignored.
            if (jumpToPersonnel) {
                submitSelectedIds(ids)
            } else {
                submitRemark(ids)
            }
        }

    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
        // Paging restarts so the search result replaces the list. Before the first visible load,
        // only the keyword is stored, and later requests pick it up.
        pageNo = 1
        // 关键词变更时重新请求数据，不重置hasLoaded
        if (hasLoaded) {
            com.blankj.utilcode.util.LogUtils.d("search----->mEnterprise=$enterprise")
            requestCustomerList()
        }
    }

    /**
     * Switches between personal and enterprise mode: the module code and a fresh adapter follow
     * the flag. No request is sent here, so rows appear only after the next refresh or search.
     */
    fun setEnterprise(isEnterprise: Boolean) {
        this.enterprise = isEnterprise
        // 根据企业/个人切换模块ID
        customerModule = if (isEnterprise) {
            TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code
        } else {
            TableType.CUSTOMER_MANAGEMENT.code
        }
        // 切换企业/个人后重新初始化adapter
        initAdapter()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is cast unchecked. Its "id" becomes selectedId, which submitSelectedIds and
        // submitRemark use after an activity result.
        currentItem = mTodoAdapter.data[position] as HashMap<String, Any?>
        selectedId = (mTodoAdapter.data[position] as MutableMap<String, Any?>).getInt("id")
        // orderBrand reaches the call screen only when OrderPermissions allows the row's source;
        // otherwise it is null.
        val canEnterpriseFollow = OrderPermissions.isSourceAllowed(currentItem!!)
        val orderBrand: String? = if (canEnterpriseFollow) {
            currentItem?.let { it.getString("orderBrand") }
        } else {
            null
        }
        when (view.id) {
            R.id.item_layout -> {
                // On the sea tab, status "wait" opens the normal customer details and any other
                // status opens the sea detail screen. All other tabs open the normal details.
                if (msgTag == CustomerStatus.SEAS.code) {
                    if (status == "wait") {
                        CustomerDetailsActivity.start(requireContext(), selectedId, isEnterprise = enterprise)
                    } else {
                        CustomerSeaDetailActivity.start(requireContext(), selectedId, isEnterprise = enterprise)
                    }
                } else {
                    CustomerDetailsActivity.start(requireContext(), selectedId, isEnterprise = enterprise)
                }

            }

            R.id.iv_call, R.id.iv_enterprise_call -> {
                // The call action is skipped only for the combination of the sea tab and status
                // "already".
                if (msgTag != CustomerStatus.SEAS.code || status != "already") {
                    showFollowDialog(selectedId, currentItem!!.getInt("processStatus"), currentItem!!.getInt("callMark"), orderBrand)
                }
            }

            R.id.iv_more, R.id.iv_enterprise_more -> {
                showMoreMenu(position)
            }
        }

    }

    private fun openWriteFollow() {
        currentItem?.let {
            // Enterprise rows use "name" and personal rows use "realName", both falling back to
            // "-". Progress and level default to -1 when absent.
            val customerName = if (enterprise) {
                it.getString("name", "-")
            } else {
                it.getString("realName", "-")
            }
            val customerId = it.getInt("id")
            val cstCurrentProgress = it.getInt("cstCurrentProgress", -1)
            val cstLevel = it.getInt("cstLevel", -1)
            WriteFollowActivity.start(requireContext(), customerId, customerName, enterprise, false, cstCurrentProgress, cstLevel)
        }
    }

    private fun submitSelectedIds(ids: String?) {
        // Needs a clicked row (id above zero) and a non-empty id string. The enterprise flag
        // decides which assignment call receives them.
        if (selectedId > 0 && !ids.isNullOrEmpty()) {
            // 按企业/个人提交转交的人员ID
            if (enterprise) {
                getViewModel().enterpriseCstAssignment(selectedId.toString(), ids)
            } else {
                getViewModel().customerAssignment(selectedId.toString(), ids)
            }
        }
    }

    /**
     * The returned text is used as the remark for moving the selected customer to the public sea.
     * Null or empty text sends nothing.
     */
    private fun submitRemark(remark: String?) {
        if (selectedId > 0 && !remark.isNullOrEmpty()) {
            //通过id移入公海
            getViewModel().seaCustomerAssignment(selectedId.toString(), remark, enterprise)
        }
    }

    private fun showFollowDialog(id: Int, status: Int, callMark: Int, orderBrand: String?) {
        // The call mark is forwarded only while the status is editable according to
        // OrderPermissions; otherwise the call screen receives null.
        val mCallMark = if (OrderPermissions.isOrderEditable(status, false)) {
            callMark
        } else {
            null
        }
        // Defaults to -1 when there is no current row or the key is absent.
        val phoneCheckResult = currentItem?.let { it.getInt("phoneCheckResult", -1) } ?: -1
        // The trailing lambda runs after a successful call action, then shows a toast and reloads
        // from page 1.
        CallFragment.startCallFragment(
            childFragmentManager,
            id,
            isEnterprise = enterprise,
            customerType = com.zendelia.rxk.ui.main.work.CustomerType.CUSTOMER,
            callMark = mCallMark,
            orderBrand = orderBrand,
            phoneCheckResult = phoneCheckResult
        ) {
            // 操作成功：刷新列表
            ToastUtils.showShort("操作成功")
            mBinding.refreshLayout.autoRefresh()
        }
    }

    private fun loadCustomers() {
        defaultSelectId?.let {
            // Enterprise lists request 20 rows per page and personal lists 10; the size is passed
            // as the type argument.
            val pageSize = if (enterprise) 20 else 10
            // A msgTag other than allot, today or seas sends no request.
            when (msgTag) {
                CustomerStatus.ALLOT.code -> {
                    getViewModel().requestAllocation(
                        pageNum = pageNo,
                        name = keyword,
                        stage = code,
                        type = pageSize,
                        templateId = it
                    )
                }

                CustomerStatus.TODAY.code -> {
                    getViewModel().requestToday(
                        pageNum = pageNo,
                        name = keyword,
                        stage = code,
                        type = pageSize,
                        templateId = it
                    )
                }

                // The sea request passes code as attention, together with the optional customerIds
                // argument from newInstance.
                CustomerStatus.SEAS.code -> {
                    getViewModel().requestSeas(
                        pageNum = pageNo,
                        name = keyword,
                        attention = code,
                        type = pageSize,
                        templateId = it,
                        idListStr = arguments?.getString("customerIds")
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Builds a new adapter over the shared customers tag list, routes its child clicks here,
     * attaches it with an empty view and tells the view model the current mode.
     */
    private fun initAdapter() {
        mTodoAdapter = CustomerAdapter(enterprise, customers)
        mTodoAdapter.setOnItemChildClickListener(this)
        mBinding.recyclerView.adapter = mTodoAdapter
        mTodoAdapter.setEmptyView(R.layout.view_empty)
        // 同步企业/个人模式到 ViewModel
        getViewModel().setEnterpriseMode(enterprise)
    }

    /**
     * The divider is added only here, so when setEnterprise calls initAdapter again no extra
     * dividers are stacked.
     */
    private fun initRecyclerView() {
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        // 添加分割线装饰
        mBinding.recyclerView.addItemDecoration(
            DividerDecoration(
                colorRes = R.color.line,
                dividerHeightDp = 1f
            )
        )
        initAdapter()
    }

    private fun showPublicSeaDialog(position: Int) {
        val searchableSelectDialog = SearchableSelectDialog.newInstance(enterprise)
        searchableSelectDialog.setOnSelectListener { selectedOption ->
            selectedOption?.let {
                // The chosen option's value becomes the remark. The row id is read by position
                // only when the user confirms, and only then is transferFollowRecords called.
                val remark = it.value
                DialogUtils.showConfirmDialog(
                    requireContext(),
                    content = "是否将此客户移入公海?",
                    confirmText = "确定",
                    onConfirm = {
                        val id = (mTodoAdapter.data[position] as MutableMap<String, Any?>).getInt("id").toString()
                        getViewModel().transferFollowRecords(remark, id, enterprise, false)
                    },
                    onCancel = {}
                )
            }
        }
        searchableSelectDialog.showDialog(childFragmentManager)
    }

    /**
     * Description 根据数据请求客户列表
     */
    private fun requestCustomerList() {
        getViewModel().requestModuleCustomers(customerModule)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {

        // These two event names reload from page 1 on the main thread; all other events are
        // ignored.
        if (eventMessage.eventName == "REFERESH_CUSTOMER" || eventMessage.eventName == "DELETE_CUSTOMER") {
            mBinding.refreshLayout.autoRefresh()
        }
    }

    /**
     * 显示更多菜单弹窗
     */
    private fun showMoreMenu(position: Int) {
        // Every option except write-follow first rejects assist rows with a toast. All options
        // require canOperateByStatus for the row's processStatus before acting.
        val builder = CustomerMoreDialog.Builder(requireContext())
        builder.setOptionC {
            val canWriteFollow = if (enterprise) {
                OrderPermissions.canWriteEnterpriseFollow()
            } else {
                OrderPermissions.canWriteCustomerFollow()
            }
            val processStatus = currentItem?.let { it.getInt("processStatus") } ?: -1
            val canOperate = OrderPermissions.canOperateByStatus(processStatus)

            if (canWriteFollow && canOperate) {
                openWriteFollow()
            }
            builder.dismissDialog()
        }
        // Needs the assign permission for the current mode. showTagSelect then sends the chosen
        // value to updateCallMark for this row.
        builder.setOptionE {
            currentItem?.let {
                val assist = it.getBoolean("assist")
                if (assist) {
                    ToastUtils.showShort("暂无权限")
                    return@setOptionE
                }
                if (enterprise) {
                    // 企业客户：分配
                    if (OrderPermissions.canAssignEnterprise() && OrderPermissions.canOperateByStatus(it.getInt("processStatus"))) {
                        showTagSelect(it)
                    }
                } else {
                    // 个人客户：分配
                    if (OrderPermissions.canAssignCustomer() && OrderPermissions.canOperateByStatus(it.getInt("processStatus"))) {
                        showTagSelect(it)
                    }
                }
            }
            builder.dismissDialog()
        }
        builder.setOptionB {
            currentItem?.let { data ->
                val assist = data.getBoolean("assist")
                if (assist) {
                    ToastUtils.showShort("暂无权限")
                    return@setOptionB
                }
                val processStatus = data.getInt("processStatus")
                if (!OrderPermissions.canOperateByStatus(processStatus)) {
                    return@setOptionB
                }

                // 转交
                val customerType = if (enterprise) {
                    CustomerType.CUSTOMER_ENTERPRISE
                } else {
                    CustomerType.CUSTOMER_COMMON
                }
                // Opens the personnel picker limited to one selection. Setting jumpToPersonnel
                // routes the returned ids to submitSelectedIds.
                if (OrderPermissions.canTransfer(enterprise)) {
                    jumpToPersonnel = true
                    PersonnelActivity.startFromFragment(
                        fragment = this,
                        maxSelected = 1,
                        transferBusinessType = customerType
                    )
                }
                builder.dismissDialog()
            }
            builder.dismissDialog()
        }
        // Needs the enterprise or shop sea permission plus an operable status. The position is
        // passed on so that the confirm step reads that row's id.
        builder.setOptionH {
            // 移入公海
            currentItem?.let { data ->
                val assist = data.getBoolean("assist")
                if (assist) {
                    ToastUtils.showShort("暂无权限")
                    return@setOptionH
                }
                if (enterprise) {
                    // 企业客户：移入公海
                    if (OrderPermissions.canEnterpriseMoveSeas() && OrderPermissions.canOperateByStatus(data.getInt("processStatus"))) {
                        showPublicSeaDialog(position = position)
                    }
                } else {
                    if (OrderPermissions.canShopMoveSeas() && OrderPermissions.canOperateByStatus(data.getInt("processStatus"))) {
                        showPublicSeaDialog(position = position)
                    }
                }
            }
            builder.dismissDialog()
        }
        builder.setOptionF {
            currentItem?.let {
                val assist = it.getBoolean("assist")
                if (assist) {
                    ToastUtils.showShort("暂无权限")
                    return@setOptionF
                }
                val processStatus = it.getInt("processStatus")
                // Deletion is delegated to CustomerDeleteActivity with the row id and mode. A
                // DELETE_CUSTOMER event later reloads this list through handlerEventMessage.
                if (OrderPermissions.canOperateByStatus(processStatus) && OrderPermissions.canDeleteOrder(enterprise)) {
                    CustomerDeleteActivity.start(requireContext(), it.getInt("id").toString(), false, enterprise)
                }
            }
            builder.dismissDialog()
        }

        builder.showDialog()
    }

    /**
     * Tells the base class that this fragment uses EventBus, which handlerEventMessage depends on.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Description 分配标签
     */
    private fun showTagSelect(b: HashMap<String, Any?>) {
        // Options come from AppPrefs.getContactList(). Only the first selection is used, and its
        // value is sent with the row id and mode to updateCallMark. A null or empty selection
        // sends nothing.
        val optionSelectDialog = OptionSelectDialog<SimpleChooseBean>()
        optionSelectDialog.setOptions(AppPrefs.getContactList())
        optionSelectDialog.setAdapter(TitleTextAdapter())
        optionSelectDialog.setListener(object : OnOptionSelectedListener<SimpleChooseBean> {
            override fun onSelected(selected: List<SimpleChooseBean>?) {
                selected?.firstOrNull()?.let {
                    // 更新客户进度状态
                    getViewModel().updateCallMark(b.getInt("id"), it.value, enterprise, false)
                }
            }
        })
        optionSelectDialog.showDialog(childFragmentManager)
    }

}
