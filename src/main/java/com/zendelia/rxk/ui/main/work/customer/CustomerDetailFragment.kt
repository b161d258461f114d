/*
 * Shows one customer's record as a read-only form built from server-supplied columns. When the
 * fragment is first visible it requests the detail-page column list for the module code. The
 * column observer then requests the customer's values and child-flow data, and builds a
 * TableEngine in DISPLAY mode over those columns. The later observers feed field values, system
 * info and child-table data into that engine. A "REFERESH_CUSTOMER" event requests the columns
 * again, which reruns the whole chain.
 */
package com.zendelia.rxk.ui.main.work.customer

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.config.TableFieldConfig
import event.EventMessage
import com.zendelia.rxk.R
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.databinding.FragmentCustomerDetailBinding
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.SystemInfoTable
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.util.FragmentBindingDelegate
import com.zendelia.rxk.util.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomerDetailFragment : LazyLoadFragment<FieldViewModel>() {

    val viewCache = mutableMapOf<Int, View>()

    /* ---------- 参数 ---------- */
    override fun usesEventBus(): Boolean {
        return true
    }

    private var customerId: Int = -1
    private var enterpriseFlag: Boolean = false
    /**
     * This value is computed once and cached, so initViews must set enterpriseFlag before it is
     * first read. A read before that point keeps the plain customer module code for the fragment's
     * life.
     */
    private val moduleCode: Int by lazy {
        if (enterpriseFlag) TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code else TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code
    }

    private val desensitizationType :Int by lazy {
        // Bundle.getInt returns 0 for a missing key, so the CUSTOMER_INFO fallback applies only
        // when there is no arguments bundle at all.
        arguments?.getInt(ARG_DESENSITIZATION_TYPE)?: TableFieldConfig.PageType.CUSTOMER_INFO.code
    }

    private var tableEngine: TableEngine? = null

    /* ---------- ViewBinding ---------- */
    private val bindingDelegate =
        FragmentBindingDelegate { FragmentCustomerDetailBinding.bind(requireView()) }
    private val mBinding: FragmentCustomerDetailBinding by bindingDelegate


    override fun createViewModel(): FieldViewModel =
        ViewModelProvider(requireActivity()).get(FieldViewModel::class.java)

    override fun onFirstVisible() {
        super.onFirstVisible()
        viewModel.requestTableColumns(moduleCode, TableFieldConfig.PageKind.DETAIL_PAGE.type, false)
    }

    override fun initViews() {
        arguments?.let {
            customerId = it.getInt(ARG_CUSTOMER_ID, -1)
            enterpriseFlag = it.getBoolean(ARG_ENTERPRISE,false)
        }
    }

    override fun onViewModelReady() {
        /* 表头数据 -> 渲染表单 */
        viewModel.getCustomers().observe(this) { list ->
            // 先渲染基础数据
            loadTableData()
            viewModel.requestChildFlowData(customerId.toLong(), moduleCode, false)
             // The engine is rebuilt on every new column list and replaces the previous one. The
             // observers below reach it only through this nullable field, so results that arrive
             // while it is null are ignored.
             tableEngine = TableEngine.create(
                container = mBinding.content,
                lifecycleOwner = this,
                fields = list,
                mode = TableMode.DISPLAY,
                viewModel = viewModel
            )
        }

        /* 具体字段值 -> 回填 */
        viewModel.mapResult.observe(this) { map ->
            if (map != null) {
                // Values are loaded into the engine before the page column list is requested. The
                // system-info observer later reads them back through getHistoryData.
                tableEngine?.loadHistoryData2(map as HashMap<String, Any?>)
                viewModel.loadPageColumnList(moduleCode)
            }
        }

        /* 系统信息（创建时间等） */
        viewModel.attachments.observe(this) { list ->
            SystemInfoTable.fillSystemInfo(
                moduleCode, tableEngine?.getHistoryData(), mBinding.systemLayout,
                fields = list
            )
        }

        viewModel.tableConfig.observe(this) {
            tableEngine?.setChildTableData(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_customer_detail
    private fun loadTableData(){
        // CUSTOMER_INFO pages use the desensitized requests, with separate calls for enterprise
        // and personal customers. Any other type loads the business-info detail instead.
        if (desensitizationType == TableFieldConfig.PageType.CUSTOMER_INFO.code){
            if (enterpriseFlag){
                (viewModel as FieldViewModel).loadEnterpriseCustomerDetail(customerId,desensitizationType, false, false, false)
            }else{
                (viewModel as FieldViewModel).requestDesensitizedDetail(customerId.toString(),desensitizationType, false, false, false)
            }
        }else{
            viewModel.requestDetail(enterpriseFlag,customerId,TableFieldConfig.PageType.BUSINESS_INFO.code)
        }
    }
    // 添加订阅方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        //根据消息指令处理消息
        when (eventMessage.action) {
            "REFERESH_CUSTOMER"->{
                // CustomerTagEditActivity posts this action after a successful save. Requesting
                // the columns again fires the column observer, which reloads the values and
                // rebuilds the engine.
                Logger.logVerbose("收到消息")

                (viewModel as FieldViewModel).requestTableColumns(moduleCode, TableFieldConfig.PageKind.DETAIL_PAGE.type, false)
            }
        }
    }

    /* ---------- 常量 ---------- */
    companion object {
        private const val ARG_DESENSITIZATION_TYPE = "desensitizationType"
        private const val ARG_CUSTOMER_ID = "CUSTOMER_ID"
        private const val ARG_ENTERPRISE = "ENTERPRISE"
        /**
         * Packs the three values into the arguments bundle. initViews and the lazy
         * desensitizationType read them back by the same keys.
         */
        fun newInstance(customerId: Int,enterprise:Boolean,desensitizationType: Int) =
            CustomerDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CUSTOMER_ID, customerId)
                    putBoolean(ARG_ENTERPRISE, enterprise)
                    putInt(ARG_DESENSITIZATION_TYPE, desensitizationType)
                }
            }
    }
}
