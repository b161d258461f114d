/*
 * Loads one product's smart-promotion settings into a form, lets the user change weekdays, time
 * window, customer cap, price and assignment target, and sends them back through ProductManageVM.
 * initView requests the product. onProductDetailLoaded fills the form and asks for departments.
 * onCategoriesLoaded asks for people when none are held, and each of the two loaders restores the
 * saved departments or employees into tvAssign when distributionType matches. The radio listeners,
 * the pickers and the loaders all share productDetail, distributionType and defaultReceiveUser,
 * which the save button reads. Every smartProductMessage shows a toast, posts a list-refresh event
 * and closes the screen.
 */
package com.zendelia.rxk.ui.main.work.product

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityProductPushSettingBinding
import com.zendelia.rxk.dialog.DepartmentSelectDialog
import com.zendelia.rxk.dialog.DepartmentUserDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.PickerDialog
import com.zendelia.rxk.dialog.SelectableTextAdapter2
import com.customer.entity.Contact
import com.customer.entity.ProductDetail
import com.zendelia.rxk.ui.main.work.adapter.StatusTextAdapter
import app.message.AccessChecker
import app.decoration.SpaceItemDecoration
import event.EventMessage
import org.greenrobot.eventbus.EventBus
import app.data.Department
import app.data.Employee
import app.util.setOnCheckedId
import app.util.setOnClickDebounced
import app.util.dpToPx
import app.util.orEmpty
import app.util.orDefault
import app.util.postDelayedWithLifecycle
import app.util.parseIntOrDefault

class ProductPushSettingActivity : BaseVmActivity<ProductManageVM>() {
    // 产品详情数据
    private var productDetail: ProductDetail? = null

    // 产品ID
    private val productId by lazy { intent.getIntExtra("PRODUCT_ID", -1) }
    // 指定的员工ID或部门ID
    private var defaultReceiveUser: String? = null
    // 智能推广日期的适配器
    private val adapter by lazy { StatusTextAdapter() }
    // 部门列表数据
    private var categories: List<Department>? = null

    // 指定分配方式：1 不指定，2 指定部门，3 指定人员
    private var distributionType: Int = 1

    // 默认的智能推广日期
    private val defaultItems by lazy { AccessChecker.weekDayList() }

    // 视图绑定的delegate
    private val binding by lazy {
        // The first access inflates the layout and installs it as the content view, so initView's
        // first use of binding is what puts the views on screen.
        ActivityProductPushSettingBinding.inflate(layoutInflater).apply {
            setContentView(this.root)
            // 数据绑定类需关联生命周期
            (this as Any as? ViewDataBinding)?.lifecycleOwner = this@ProductPushSettingActivity
        }
    }

    companion object {
        /**
         * 启动产品推送设置Activity
         * @param context 上下文
         * @param productId 产品ID
         */
        fun start(context: Context, productId: Int) {
            // The extra key must match the one read by productId.
            context.startActivity(Intent(context, ProductPushSettingActivity::class.java).apply {
                putExtra("PRODUCT_ID", productId)
            })
        }
    }

    /**
     * 员工列表
     */
    private var employees: MutableList<Employee> = ArrayList()

    override fun isStatusBarColored(): Boolean {
        return true
    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_product_push_setting
    }

    override fun getViewModelClass(): Class<ProductManageVM> {
        return ProductManageVM::class.java
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // 观察产品详情数据变化
        viewModel.productDetail.observe(this) { response ->
            onProductDetailLoaded(response)
        }

        // Every message, not only failures, ends in onErrorMessage, which finishes the activity.
        viewModel.smartProductMessage.observe(this) { message ->
            onErrorMessage(message)
        }

        viewModel.departments.observe(this) { result ->
            onCategoriesLoaded(result)
        }

        viewModel.contacts.observe(this) { result ->
            onEmployeesLoaded(result)
        }
    }

    override fun initView(contentView: View) {
        // Shows the weekday items four per row with 8 dp gaps. The product request is made only
        // after the adapter is attached.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(8.dpToPx, 8.dpToPx))
        binding.recyclerView.adapter = adapter
        viewModel.requestGetProductById(productId)
    }

    override fun initData() {
        super.initData()

        adapter.setOnItemClickListener { itemAdapter, view, position ->
            onAdapterItemClick(itemAdapter, view, position)
        }

        binding.tvPushPeriod.setOnClickDebounced {
            showPeriodPicker()
        }

        // 授客上限
        binding.gpUpLimit.setOnCheckedId { checkedId ->
            when (checkedId) {
                // The "no limit" choice hides the input and stores 999999 as the cap.
                // onProductDetailLoaded treats the same number as "no limit".
                R.id.rb_up_limit_note -> {
                    binding.llUpLimit.visibility = View.GONE
                    binding.actionText.setText("999999")
                }
                R.id.rb_up_limit_manual -> {
                    binding.llUpLimit.visibility = View.VISIBLE
                    // Switching back to manual restores the stored cap, e.g. 50 shows "50". Before
                    // the product has loaded, the field is left as it is.
                    productDetail?.let { binding.actionText.setText(it.shopProduct.smartPromoteMaxFlow.toString()) }
                }
                else -> {}
            }
        }

        // 指定分配
        binding.gpUpAssign.setOnCheckedId { checkedId ->
            // 清空成员
            defaultReceiveUser = ""

            when (checkedId) {
                R.id.rb_up_assign_none -> {
                    binding.tvAssign.visibility = View.GONE
                    distributionType = 1
                }
                R.id.rb_up_assign_department -> {
                    binding.tvAssign.visibility = View.VISIBLE
                    binding.tvAssign.text = "选择部门"
                    distributionType = 2
                }
                R.id.rb_up_assign_employee -> {
                    binding.tvAssign.visibility = View.VISIBLE
                    binding.tvAssign.text = "选择人员"
                    distributionType = 3
                }
            }
        }

        // 开始选择部门人员
        binding.tvAssign.setOnClickDebounced {
            // Only one button in the group can be checked, so at most one picker opens. In "none"
            // mode tvAssign is hidden.
            if (binding.rbUpAssignDepartment.isChecked) {
                showDepartmentPicker()
            }
            if (binding.rbUpAssignEmployee.isChecked) {
                showEmployeePicker()
            }
        }

        // 确定修改
        binding.tvSave.setOnClickDebounced {
            // Joins the values of the selected weekday items, e.g. values 1, 3 and 5 give "1,3,5".
            // An empty result means nothing was selected.
            val adapterList = adapter.data.filter { it.status }.map { it.value }.joinToString(",") { it.toString() }
            if (adapterList.isEmpty()) {
                ToastUtils.showShort("请选择推广周期")
                return@setOnClickDebounced
            }

            // The display form uses "  -  " and the stored form uses ",", so "08:00  -  18:00" is
            // sent as "08:00,18:00". orDefault supplies a full-day range.
            val timeText = binding.tvPushPeriod.text.toString().orDefault("00:00${dateSeparator}24:00").replace(dateSeparator, listSeparator)

            // Only emptiness is checked here. The text is sent as a string, not parsed.
            val maxFlow = binding.actionText.text.toString()
            if (maxFlow.isEmpty()) {
                ToastUtils.showShort("请输入授客人数")
                return@setOnClickDebounced
            }

            val maxCoin = binding.hintText.text.toString()
            if (maxCoin.isEmpty()) {
                ToastUtils.showShort("请输入价格")
                return@setOnClickDebounced
            }

            // A null defaultReceiveUser is sent as an empty string through orEmpty.
            val params = mutableMapOf<String, Any>(
                "id" to productId,
                "smartPromoteDate" to adapterList,
                "smartPromoteTime" to timeText,
                "smartPromoteMaxFlow" to maxFlow,
                "maxCoin" to maxCoin,
                "appointDistributionType" to distributionType,
                "defaultReceiveUser" to defaultReceiveUser.orEmpty(),
            )
            viewModel.updateSmartProduct(params)
        }
    }

    // 工具方法
    private fun findCategoryById(id: Int, parent: Department): Department? {
        if (parent.id == id) return parent
        for (child in parent.children) {
            val found = findCategoryById(id, child)
            if (found != null) return found
        }
        return null
    }

    // 适配器类
    private class TitleBinder : SelectableTextAdapter2<String>() {
        override fun bindText(titleTextView: TextView, t: String?) {
            titleTextView.text = t.orEmpty()
        }
    }

    // 时间选择器相关方法
    private fun showPeriodPicker() {
        // The current text is split on the display separator, and its first part becomes the start
        // time. startList keeps only the time-list entries equal to it, for preselection.
        val startDefaultDate = binding.tvPushPeriod.text.toString().trim().split(dateSeparator)[0]
        val startList = AccessChecker.timeList().filter { it == startDefaultDate }

        // With no separator in the text, the end is "", so the end picker gets no preselection.
        val endDefaultDate = binding.tvPushPeriod.text.toString().trim().split(dateSeparator).getOrNull(1) ?: ""
        val endList = AccessChecker.timeList().filter { it == endDefaultDate }

        // These locals are captured by both dialogs' listeners, which carry the start choice over
        // to the end picker.
        var startDateStr = ""
        var endDateStr = ""

        // A local function, so it runs only after the start picker reports a selection.
        fun showEndPicker() {
            val dialog = PickerDialog<String>()
                .setTitle("请选择结束时间")
                .setAdapter(object : SelectableTextAdapter2<String>() {
                    override fun bindText(titleTextView: TextView, t: String?) {
                        titleTextView.text = t.orEmpty()
                    }
                })
                .setOptions(AccessChecker.timeList(), endList)
                .setSelectionListener(object : OnOptionSelectedListener<String> {
                    override fun onSelected(selectList: List<String>?) {
                        selectList?.let { endDateStr = it[0] }
                        // The label is rebuilt from both captured values. A null list leaves
                        // endDateStr unchanged, "" if nothing was chosen before.
                        binding.tvPushPeriod.text = startDateStr + dateSeparator + endDateStr
                    }
                })

            dialog.showDialog(supportFragmentManager)
        }

        val dialog = PickerDialog<String>()
            .setTitle("请选择开始时间")
            .setAdapter(TitleBinder())
            .setOptions(AccessChecker.timeList(), startList)
            .setSelectionListener(object : OnOptionSelectedListener<String> {
                override fun onSelected(selectList: List<String>?) {
                    selectList?.let {
                        startDateStr = it[0]
                    }
                    // The end picker is scheduled 100 ms later, even when the start selection
                    // arrives as null.
                    binding.tvPushPeriod.postDelayedWithLifecycle(100L) {
                        showEndPicker()
                    }
                }
            })
        dialog.showDialog(supportFragmentManager)
    }

    // 事件处理方法
    private fun onAdapterItemClick(itemAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Flips the item's selected flag in place. The save button later reads the flag from
        // adapter.data.
        adapter.getItem(position).apply {
            status = !status
        }
        itemAdapter.notifyItemChanged(position)
    }

    /**
     * A multi-select dialog over the loaded department tree, where nodes already marked selected
     * by onCategoriesLoaded show as chosen.
     */
    private fun showDepartmentPicker() {
        val dialog = DepartmentSelectDialog()
            .setTitle("指定部门")
            .setHint("请输入部门名称")
            .setMultiSelect(true)
            .setDepartments(this.categories)
            .setOnSelectedListener(object : OnOptionSelectedListener<Department> {
                override fun onSelected(selectList: List<Department>?) {
                    selectList?.let {
                        // An empty selection leaves the previous ids and label in place.
                        if (it.isNotEmpty()) {
                            // Ids are joined in selection order, e.g. departments 4 and 9 give
                            // "4,9".
                            defaultReceiveUser = selectList.joinToString(",") { item -> item.id.toString() }
                            binding.tvAssign.text = it.joinToString(",") { item -> item.name }
                        }
                    }
                }
            })
        dialog.showDialog(supportFragmentManager)
    }

    private fun showEmployeePicker() {
        val dialog = DepartmentUserDialog()
            .setTitle("指定人员")
            .setSearchHint("请输入员工名称")
            .setMultiSelect()
            .setDepartmentsAndUsers(this.categories, this.employees)
            .setSelectCallback(object : OnOptionSelectedListener<Employee> {
                override fun onSelected(selectList: List<Employee>?) {
                    selectList?.let {
                        if (it.isNotEmpty()) {
                            // Employee ids are already strings, converted in onEmployeesLoaded.
                            defaultReceiveUser = selectList.joinToString(",") { item -> item.id }
                            binding.tvAssign.text = selectList.joinToString(",") { item -> item.realName }
                        }
                    }
                }
            })
        dialog.showDialog(supportFragmentManager)
    }

    // 回调处理方法
    private fun onCategoriesLoaded(result: List<Department>?) {
        categories = result
        // People are requested only once departments have arrived, because the employee dialog
        // needs both lists.
        if (employees.isEmpty()) viewModel.requestPerson()
        if (distributionType == 2) {
            val categoryList = arrayListOf<Department>()
            productDetail?.let {
                // Saved ids are looked up only under the first root department. An id that isn't
                // found, or doesn't parse, is skipped. Each found node is marked selected in the
                // tree that is later passed to the department dialog.
                val defaultDepartment = it.shopProduct.defaultReceiveUser.orEmpty().split(",")
                defaultDepartment.forEach { dep ->
                    categories
                        ?.firstOrNull()
                        ?.let { findCategoryById(dep.parseIntOrDefault(), it) }
                        ?.apply {
                            this.selected = true
                            categoryList.add(this)
                        }
                }
            }
            val categoryString = categoryList.joinToString(",") { it.name }.orEmpty()
            binding.tvAssign.text = categoryString
        }
    }

    /**
     * Each Contact becomes an Employee with a string id, so it can be compared with the
     * comma-split pieces of defaultReceiveUser. A null orgDepId becomes 0.
     */
    private fun onEmployeesLoaded(result: List<Contact>) {
        employees.clear()
        result.forEach {
            employees.add(Employee().apply {
                id = it.id.toString()
                orgDepId = it.orgDepId ?: 0
                realName = it.realName.orEmpty()
            })
        }

        if (distributionType == 3) {
            val employeeList = ArrayList<Employee>()
            productDetail?.let {
                val defaultEmployee = it.shopProduct.defaultReceiveUser.orEmpty().split(",")
                // Matches follow the stored id order, so "12,7" lists employee 12 first, and an id
                // repeated in the string is added twice.
                defaultEmployee.forEach { user ->
                    employees.forEach { employee ->
                        if (user == employee.id) {
                            employee.selected = true
                            employeeList.add(employee)
                        }
                    }
                }
            }

            val employeeListString = employeeList.joinToString(",") { it.realName }.orEmpty()
            binding.tvAssign.text = employeeListString
        }
    }

    private fun onProductDetailLoaded(response: ProductDetail) {
        // Starts the chain department → people load, and both callbacks then read the
        // productDetail stored on the next line.
        viewModel.loadDepartments()
        this.productDetail = response

        // 智能推广日期
        val promoteDate = response.shopProduct.smartPromoteDate
        // Flags are only set, never cleared. For a stored value of "1,3", only the items whose
        // value is 1 or 3 become selected.
        promoteDate?.let {
            defaultItems.forEach { item ->
                val timeList = it.split(",")
                timeList.forEach { time ->
                    if (item.value == time.parseIntOrDefault()) {
                        item.status = true
                    }
                }
            }
        }

        // 设置基础信息
        binding.titleText.text = response.shopProduct.productName
        adapter.setList(defaultItems)

        // 设置推广周期时间
        val time = response.shopProduct.smartPromoteTime.orDefault("00:00${listSeparator}24:00").replace(listSeparator, dateSeparator)
        binding.tvPushPeriod.text = time

        // 设置授客上限
        when (response.shopProduct.smartPromoteMaxFlow) {
            // 999999 is the same cap the "no limit" choice writes.
            999999 -> {
                binding.gpUpLimit.check(R.id.rb_up_limit_note)
            }
            else -> {
                binding.gpUpLimit.check(R.id.rb_up_limit_manual)
            }
        }
        // This runs after check, so the field ends with the loaded cap whichever radio listener
        // branch ran.
        binding.actionText.setText(response.shopProduct.smartPromoteMaxFlow.toString())

        // 设置价格
        binding.hintText.setText(response.shopProduct.maxCoin.parseIntOrDefault().toString())

        // 设置 指定名单
        distributionType = response.shopProduct.appointDistributionType
        // Any type other than 2 or 3 maps to "none", while distributionType itself keeps the
        // loaded value.
        binding.gpUpAssign.check(when (distributionType) {
            2 -> R.id.rb_up_assign_department
            3 -> R.id.rb_up_assign_employee
            else -> R.id.rb_up_assign_none
        })

        // This is assigned after check, so the loaded ids remain even if the group listener runs
        // and clears defaultReceiveUser.
        defaultReceiveUser = response.shopProduct.defaultReceiveUser
    }

    private fun onErrorMessage(message: String?) {
        // Posts an event so other screens listening on the default EventBus can refresh the
        // product list, then closes this screen.
        ToastUtils.showShort(message)
        EventBus.getDefault().post(EventMessage().apply {
            setType("UOLOAD_PRODUCE_LIST")
        })
        finish()
    }

    /**
     * "," is the stored and sent list form, and "  -  " joins the start and end times on screen.
     */
    private val listSeparator get() = ","
    private val dateSeparator get() = "  -  "
}
