/*
 * Shows a customer's offline application detail in read-only form through a TableEngine, driven by
 * a chain of LiveData observers. Once visible it requests the field columns for the person or
 * enterprise scene. Their arrival requests the apply info and builds the engine. The apply info
 * then requests the child-form data and fills the main fields, and the child-form data goes to the
 * engine last.
 */
package com.zendelia.rxk.ui.main.work.customer.offline

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.config.TableFieldConfig
import app.util.toStringOrDefault
import com.zendelia.rxk.R
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.databinding.FragmentCustomerDetailBinding
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.util.FragmentBindingDelegate

/**
 * 客户线下办理 — 申请明细
 *
 * 字段配置到达后请求客户申请信息并创建 [TableEngine]；
 * 申请信息到达后请求子表单数据并填充主表字段；
 * 子表单数据到达后交给 [TableEngine] 显示。
 */
class CustomerDetailFragment : LazyLoadFragment<FieldViewModel>() {

    val viewCache = mutableMapOf<Int, View>()

    companion object {
        private const val ARG_CUSTOMER_ID = "CUSTOMER_ID"
        private const val ARG_ENTERPRISE = "ENTERPRISE"

        fun newInstance(customerId: Int, enterprise: Boolean): CustomerDetailFragment {
            return CustomerDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CUSTOMER_ID, customerId)
                    putBoolean(ARG_ENTERPRISE, enterprise)
                }
            }
        }
    }

    /**
     * Defaults to -1 when the fragment was created without arguments; initViews overwrites it from
     * the bundle.
     */
    private var customerId = -1
    private var enterprise = false
    private var tableEngine: TableEngine? = null

    /**
     * Computed on first read and then fixed, so it reflects enterprise only if initViews has
     * already copied the argument.
     */
    private val sceneType by lazy {
        if (enterprise) TableFieldConfig.TableType.SELF_SERVICE_ENTERPRISE.code
        else TableFieldConfig.TableType.SELF_SERVICE_PERSON.code
    }
    /**
     * Binds through requireView(), so it may only be read while the fragment has a view.
     */
    private val mBinding by FragmentBindingDelegate {
        FragmentCustomerDetailBinding.bind(requireView())
    }


    override fun getLayoutId() = R.layout.fragment_customer_detail

    override fun onFirstVisible() {
        super.onFirstVisible()
        viewModel.requestTableColumns(sceneType, TableFieldConfig.PageKind.DETAIL_PAGE.type, false)
    }

    override fun onViewModelReady() {

        // The apply-info request is sent before the engine is built, which relies on its response
        // arriving later; each new column list replaces the engine.
        viewModel.getCustomers().observe(this) { data ->
            loadDetail()
            tableEngine = TableEngine.create(
                container = mBinding.content, lifecycleOwner = this,
                fields = data, mode = TableMode.DISPLAY, viewModel = viewModel
            )
        }

        // 明细数据到达后：1) 触发子表单数据请求；2) 填充主表字段
        viewModel.detailData.observe(this) { static ->
            static?.let {
                // A missing id becomes "0", so the request is then made with id 0.
                viewModel.requestChildFlowData(
                    id = it["id"].toStringOrDefault("0").toLong(),
                    type = sceneType, showProgressDialog = false
                )
                // Safe call: if the engine is not built yet, the main-field data is dropped, not
                // queued.
                tableEngine?.loadHistoryData(it)
            }
        }

        // 子表单数据到达后，交给 TableEngine 显示
        viewModel.tableConfig.observe(this) { data ->
            tableEngine?.setChildTableData(data)
        }
    }

    /**
     * Scoped to this fragment, so the sibling preview fragment gets its own FieldViewModel
     * instance.
     */
    override fun createViewModel(): FieldViewModel =
        ViewModelProvider(this)[FieldViewModel::class.java]

    /** 清空视图缓存 */
    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun initViews() {
        arguments?.let {
            customerId = it.getInt(ARG_CUSTOMER_ID, -1)
            enterprise = it.getBoolean(ARG_ENTERPRISE, false)
        }
    }

    /** 请求客户申请信息（异步响应） */
    private fun loadDetail() {
        viewModel.loadCustomerApplyInfo(customerId, enterprise)
    }
}
