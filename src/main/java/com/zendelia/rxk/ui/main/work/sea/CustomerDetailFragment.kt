/*
 * Shows one customer's details as a read-only table, for either an ordinary or an enterprise
 * customer, chosen by the fragment arguments. Loading is a chain on a view model shared with the
 * host activity. initViews requests the table columns; when they arrive, the customer detail and
 * child flow data are requested and a TableEngine is built in DISPLAY mode. The detail map then
 * fills the engine and the system info layout, and child table data goes to the engine. A
 * "REFERESH_CUSTOMER" event restarts the chain from the column request.
 */
package com.zendelia.rxk.ui.main.work.sea

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zendelia.rxk.R
import com.zendelia.rxk.databinding.FragmentCustomerDetailBinding
import app.config.TableFieldConfig
import event.EventMessage
import com.zendelia.rxk.base.BaseVmFragment
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.SystemInfoTable
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.util.FragmentBindingDelegate
import com.zendelia.rxk.util.Logger
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.table.entity.table.TableContent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomerDetailFragment : BaseVmFragment<FieldViewModel>() {

    /**
     * Because of lazy, the value is fixed on first read. The first read comes in initViews after
     * isEnterprise is set; any earlier read would keep the non-enterprise code.
     */
    private val customerTypeCode by lazy {
        if (isEnterprise) {
            TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code
        } else {
            TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code
        }
    }

    // binds the fragment's root view through the binding's static factory
    private val mBinding: FragmentCustomerDetailBinding by FragmentBindingDelegate {
        FragmentCustomerDetailBinding.bind(requireView())
    }

    private var tableEngine: TableEngine? = null

    /**
     * Stays -1 when the argument is missing.
     */
    private var customerId: Int = -1

    private var isEnterprise = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_customer_detail
    }

    override fun initViews() {
        arguments?.also { bundle ->
            customerId = bundle.getInt("CUSTOMER_ID", -1)
            isEnterprise = bundle.getBoolean("ENTERPRISE", false)
        }
        viewModel.requestTableColumns(customerTypeCode, TableFieldConfig.PageKind.DETAIL_PAGE.type, false)
    }


    override fun onViewModelReady() {
        viewModel.getCustomers().observe(this) {
            onTableListLoaded(it)
        }
        viewModel.mapResult.observe(this) {
            onMapLoaded(it as HashMap<String, Any>?)
        }
        viewModel.tableConfig.observe(this) {
            onChildDataLoaded(it)
        }
    }

    override fun createViewModel(): FieldViewModel {
        // Scoped to requireActivity, so this view model and its live data are shared with anything
        // else that gets FieldViewModel from the same activity.
        return ViewModelProvider(requireActivity()).get(FieldViewModel::class.java)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.eventType) {
            "REFERESH_CUSTOMER" -> {
                Logger.logDebug("收到消息")
                // Asking for the columns again restarts the whole chain, which builds a fresh
                // table engine.
                viewModel.requestTableColumns(customerTypeCode, TableFieldConfig.PageKind.DETAIL_PAGE.type, false)
            }
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    private fun onTableListLoaded(list: ArrayList<TableContent>)  {
        reloadTable()

        // customerId is widened to Long for this call.
        viewModel.requestChildFlowData(customerId.toLong(), customerTypeCode, false)

        val tableType = if (isEnterprise) {
            TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code
        } else {
            TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code
        }

        // Replaces any earlier engine, so each column load produces a new table inside
        // mBinding.content.
        tableEngine = TableEngine.create(mBinding.content, this, list, mode = TableMode.DISPLAY, handleTableType = tableType, viewModel = viewModel)
    }

    private fun onMapLoaded(map: HashMap<String, Any>?) {
        // A null map is ignored entirely.
        map ?: return
        // 填充历史填写数据
        tableEngine?.loadHistoryData(map)

        // System info uses the SEAS table codes, not customerTypeCode, which was used for the
        // columns.
        val tableType = if (isEnterprise) {
            TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code
        } else {
            TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code
        }

        SystemInfoTable.fillSystemInfo(tableType, map, mBinding.systemLayout)
    }

    private fun onChildDataLoaded(list: ArrayList<TableData>) {
        // Child data that arrives before the engine exists is dropped.
        tableEngine?.setChildTableData(list)
    }

    private fun reloadTable() {
        if (isEnterprise) {
            // The enterprise loader takes the id as an Int, the other loader as a String.
            viewModel.loadSeaEnterpriseCustomerDetail(customerId, false)
        } else {
            viewModel.loadSeaCustomerDetail(customerId.toString(), false)
        }
    }

    companion object {
        /**
         * These bundle keys must match the keys that initViews reads back.
         */
        fun newInstance(customerId: Int, isEnterprise: Boolean): CustomerDetailFragment {
            return CustomerDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("CUSTOMER_ID", customerId)
                    putBoolean("ENTERPRISE", isEnterprise)
                }
            }
        }
    }

}
