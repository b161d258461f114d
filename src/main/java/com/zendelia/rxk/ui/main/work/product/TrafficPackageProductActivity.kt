/*
 * Shows one traffic-package product's settings and lets the user change only who receives its
 * distributions: no one (type 1), chosen departments (type 2) or chosen people (type 3). The
 * product is loaded by id in initView; its detail fills the form, and the department and contact
 * lists then rebuild the label of the current assignees. `selectedIds` is shared by the product
 * detail, the radio group, the department dialog and the personnel picker result, and the last
 * writer wins. Saving sends the assignment together with fields copied from the loaded detail,
 * then closes the page.
 */
package com.zendelia.rxk.ui.main.work.product

import android.content.Context
import android.content.Intent
import android.view.View
import click.ClickHelper
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.dialog.DepartmentSelectDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.customer.entity.ProductDetail
import com.customer.entity.ShopProduct
import com.zendelia.rxk.ui.public_.PersonnelActivity
import com.zendelia.rxk.util.OrderPermissions
import org.greenrobot.eventbus.EventBus
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.setOnCheckedId
import app.util.setOnClickDebounced
import app.util.toStringOrDefault
import app.util.trimTrailingZeros
import kotlinx.android.synthetic.main.activity_traffic_package_product.*
import event.EventMessage
import app.data.Department
import app.data.Employee
import java.util.ArrayList

/**
 * 流量包产品 页面
 */
class TrafficPackageProductActivity : BaseVmActivity<ProductManageVM>() {

    /**
     * Callers must open the page through this method, since `productId` is read back from the same
     * extra key.
     */
    companion object {
        fun start(context: Context, productId: Int) {
            val intent = Intent(context, TrafficPackageProductActivity::class.java).apply {
                putExtra("PRODUCT_ID", productId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 产品ID
     */
    private val productId: Int by lazy { intent.getIntExtra("PRODUCT_ID", -1) }
    private var productDetail: ProductDetail? = null
    private var departments: List<Department>? = null

    private val employees: MutableList<Employee> = ArrayList()
    /**
     * Distribution mode as sent to the server: 1 means no one, 2 means departments and 3 means
     * people. The loaded product's value replaces it in fillProduct.
     */
    private var appointDistributionType: Int = 1

    /**
     * Comma-separated ids of the chosen departments or people, for example "4,9". It may be null
     * after a picker result that has no "ids" extra, and it becomes "" on save through `orEmpty`.
     */
    private var selectedIds: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_traffic_package_product
    }

    override fun getViewModelClass(): Class<ProductManageVM> {
        return ProductManageVM::class.java
    }


    override fun initData() {
        super.initData()
        // The limit group is disabled, so it is shown but cannot be changed.
        gp_up_limit.isEnabled = false
        tv_edit.setOnClickDebounced {
            if (!OrderPermissions.canEditCluePerm(true)) return@setOnClickDebounced
            // Saving is blocked until the product detail has arrived, because the type, account
            // and maxCoin are copied from it.
            if (productDetail == null) return@setOnClickDebounced
            val params = mutableMapOf<String, Any>()
            params["id"] = productId
            val receiveUser = selectedIds.orEmpty()
            // Modes 2 and 3 need at least one id. Mode 1 sends whatever `selectedIds` holds, which
            // is "" after the radio listener has run.
            if (appointDistributionType == 3 && receiveUser.isEmpty()) {
                ToastUtils.showShort("请选择人员")
                return@setOnClickDebounced
            } else if (appointDistributionType == 2 && receiveUser.isEmpty()) {
                ToastUtils.showShort("请选择部门")
                return@setOnClickDebounced
            }
            params["defaultReceiveUser"] = receiveUser
            params["appointDistributionType"] = appointDistributionType
            // When a field is missing from the detail, these fall back to type 6, account 0 and maxCoin "0".
            params["type"] = productDetail?.shopProduct?.type ?: 6
            params["consumeAccountId"] = productDetail?.shopProduct?.consumeAccountId ?: 0
            params["maxCoin"] = productDetail?.shopProduct?.maxCoin?.trimTrailingZeros().orDefault("0")

            // The result arrives through `smartProductMessage`, which closes the page.
            viewModel.updateSmartProduct(params, true)
        }

        gp_up_assign.setOnCheckedId { checkedId ->
            selectedIds = ""
            when (checkedId) {
                R.id.rb_assign_dep -> {
                    tv_assign.visibility = View.VISIBLE
                    tv_assign.hint = "选择部门"
                    tv_assign.text = ""
                    appointDistributionType = 2
                }
                R.id.rb_assign_per -> {
                    tv_assign.visibility = View.VISIBLE
                    tv_assign.hint = "选择人员"
                    tv_assign.text = ""
                    appointDistributionType = 3
                }
                R.id.rb_assign_non -> {
                    tv_assign.visibility = View.GONE
                    appointDistributionType = 1
                }
                else -> {
                    // 空实现
                }
            }
        }
        // Only the branch that matches the checked radio button runs. In mode 1 the view is hidden
        // and nothing opens.
        tv_assign.setOnClickDebounced {
            if (rb_assign_dep.isChecked) {
                showDepartmentDialog()
            }

            if (rb_assign_per.isChecked) {
                openPersonnelPicker()
            }
        }
    }

    // 在部门树中递归查找指定ID的部门
    private fun findDepartment(id: Int, department: Department): Department? {
        // Depth-first search that returns the first match. For a root 1 with child 2 and
        // grandchild 5, searching for 5 goes 1, then 2, then 5, and returns 5. It returns null
        // when no node in the subtree has that id.
        if (department.id != id) {
            for (child in department.children) {
                val workDepartment = findDepartment(id, child)
                if (workDepartment != null) {
                    return workDepartment
                }
            }
            return null
        }
        return department
    }

    private fun showDepartmentDialog() {
        val dialog = DepartmentSelectDialog()
            .setTitle("指定部门")
            .setHint("请输入部门名称")
            .setMultiSelect(true)
            .setDepartments(departments)
            .setOnSelectedListener(object : OnOptionSelectedListener<Department> {
                override fun onSelected(result: List<Department>?) {
                    // An empty or cancelled selection leaves the earlier ids and label in place.
                    if (result != null && result.isNotEmpty()) {
                        selectedIds = result.joinToString(",") { it.id.toString() }
                        tv_assign.text = result.joinToString(",") { it.name }
                    }
                }
            })

        dialog.showDialog(supportFragmentManager)
    }

    private fun openPersonnelPicker() {
        // The current ids are passed so the picker can preselect them.
        PersonnelActivity.start(this, historyPersonIds = selectedIds)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither requestCode nor resultCode is checked, so any returned intent with data replaces
        // the selection and the label.
        if (data != null) {
            selectedIds = data.getStringExtra("ids")
            tv_assign.text = data.getStringExtra("names")
        }
    }


    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.productDetail.observe(this) {
            productDetail = it
            fillProduct(it.shopProduct)
            // The wallet balance is requested only after a product detail has arrived.
            viewModel.getWalletBalance()
        }

        viewModel.departments.observe(this) {
            departments = it
            // People are loaded only once, the first time departments arrive while the employee
            // list is still empty.
            if (employees.isEmpty()) {
                viewModel.requestPerson()
            }

            // The department names are rebuilt only in mode 2. The search uses only the first
            // top-level department as its root, so ids outside that tree are skipped.
            if (appointDistributionType == 2) {
                val newAssignList = mutableListOf<Department>()
                productDetail?.let { p ->
                    val array = p.shopProduct.defaultReceiveUser.orEmpty().split(",")
                    array.forEach { value ->
                        departments?.firstOrNull()?.let { root ->
                            findDepartment(value.parseIntOrDefault(), root)?.let { de ->
                                de.selected = true
                                newAssignList.add(de)
                            }
                        }
                    }
                }

                tv_assign.text = newAssignList.joinToString(",") { it.name }.orEmpty()
            }
        }
        viewModel.contacts.observe(this) { contactOutputList ->
            employees.clear()
            contactOutputList.forEach { contact ->
                Employee().apply {
                    this.id = contact.id.toString()
                    this.realName = contact.realName.orEmpty()
                    this.orgDepId = contact.orgDepId ?: 0
                }.let { employee ->
                    employees.add(employee)
                }
            }
            // Ids are compared as strings, which is why the contact's numeric id is turned into
            // text above. An id listed twice in `defaultReceiveUser` adds that person twice to the
            // label.
            if (appointDistributionType == 3) {
                val newAssignList = mutableListOf<Employee>()
                productDetail?.let { p ->
                    val array = p.shopProduct.defaultReceiveUser.orEmpty().split(",")
                    array.forEach { value ->
                        employees.forEach { employee ->
                            if (value == employee.id) {
                                employee.selected = true
                                newAssignList.add(employee)
                            }
                        }
                    }
                }
                tv_assign.text = newAssignList.joinToString(",") { it.realName }.orEmpty()
            }
        }

        viewModel.smartProductMessage.observe(this) { message ->
            ToastUtils.showShort(message)
            // Other screens listening on EventBus for this action can refresh their product lists
            // before this page finishes.
            EventBus.getDefault().post(
                EventMessage().apply {
                    action = "UPDATE_CLUES_PRODUCE_LIST"
                }
            )
            finish()
        }
    }

    override fun initView(contentView: View) {
        // This starts the load chain: product detail, then the wallet balance. Departments and
        // contacts come in through the observers registered in onViewModelReady.
        viewModel.requestGetProductById(productId)
    }

    private fun fillProduct(product: ShopProduct) {
        try {
            layoutPName.contentStr = product.productName

            // When the flow limit equals 999999 the limit row is hidden. Any other value is shown
            // in `et_limit`.
            if (product.smartPromoteMaxFlow == 999999) {
                layout_limit.visibility = View.GONE
            } else {
                layout_limit.visibility = View.VISIBLE
                et_limit.setText(product.smartPromoteMaxFlow.toStringOrDefault("0"))
            }

            appointDistributionType = product.appointDistributionType
            // Checking a radio button can run the checked-change listener, which clears
            // `selectedIds` and resets the mode.
            gp_up_assign.check(
                when (appointDistributionType) {
                    2 -> R.id.rb_assign_dep
                    3 -> R.id.rb_assign_per
                    else -> R.id.rb_assign_non
                }
            )
            // This assignment comes after `check`, so the stored ids survive that reset.
            selectedIds = product.defaultReceiveUser
            // A value such as "18-35" gives "18" as the lower bound and "35" as the upper one. A
            // value without "-" makes `age[1]` throw, and the catch shows an error toast, with the
            // fields set before it left as they are.
            val age = product.ageRequire.split("-")
            layoutAge.lowContent = age[0];
            layoutAge.highContent = age[1];
        } catch (e: Exception) {
            ToastUtils.showShort("未知错误")
        }

    }

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun isStatusBarColored(): Boolean
        = true

    override fun onClick(v: View?) {
        // Clicks are passed on to ClickHelper together with this activity.
        ClickHelper.onClick(this, v)
    }
}
