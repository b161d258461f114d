/*
 * Shows one clue's fields read-only as a form, using the HomeVM shared across the activity.
 * initViews reads the arguments and immediately requests the detail-page column layout. Each
 * column emission runs setupTable, which requests the clue detail, builds a display-mode
 * TableEngine and requests child-table data. Results come back through mapResult and tableConfig
 * to fill the form, system info and child rows. A REFERESH_CLUE or REFERESH_CUSTOMER event
 * re-requests the columns and so repeats the chain.
 */
package com.zendelia.rxk.ui.main.work.clue

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmFragment
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.table.SystemInfoTable
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.ui.main.home.HomeVM
import app.config.TableFieldConfig
import event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClueTableFragment : BaseVmFragment<HomeVM>() {

    private var enterprise = false
    private var table: TableEngine? = null

    /**
     * -1 stays when no CUSTOMER_ID argument was given.
     */
    private var customerId = -1
    /**
     * First read in initViews after the enterprise flag is set, so the cached type matches the
     * mode.
     */
    private val tableTypeLazy = lazy {
        if (enterprise) {
            TableFieldConfig.TableType.ENTERPRISE_LEAD_MANAGEMENT.code
        } else {
            TableFieldConfig.TableType.LEAD_MANAGEMENT.code
        }
    }
    private val tableType get() = tableTypeLazy.value
    /**
     * Form type passed with every detail request.
     */
    private val needFillFormType = TableFieldConfig.PageType.CUSTOMER_CLUE_INFO.code

    companion object {
        fun newInstance(customerId: Int, enterprise: Boolean): ClueTableFragment {
            return ClueTableFragment().apply {
                arguments = Bundle().apply {
                    putInt("CUSTOMER_ID", customerId)
                    putBoolean("ENTERPRISE", enterprise)
                }
            }
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun initViews() {
        arguments?.let {
            customerId = it.getInt("CUSTOMER_ID", -1)
            enterprise = it.getBoolean("ENTERPRISE", false)
        }
        // Sent as soon as the views are initialised, so the whole loading chain starts here.
        viewModel.requestTableColumns(tableType, TableFieldConfig.PageKind.DETAIL_PAGE.type, false)
    }

    /**
     * Loads the clue's values; requestDetail picks the enterprise or personal detail by flag.
     */
    private fun refreshTable() {
        viewModel.requestDetail(enterprise, customerId, needFillFormType)
    }

    private fun setupTable(field: ArrayList<TableContent>) {
        // The detail request goes out before the engine exists; if a result arrives while table is
        // still null, showHistoryValue skips the form through table? but still fills system info.
        refreshTable()
        table = TableEngine.create(
            findCachedView(R.id.content) as FrameLayout,
            this,
            field,
            TableMode.DISPLAY,
            viewModel = viewModel,
        )
        viewModel.requestChildFlowData(customerId.toLong(), tableType, false)
    }

    /**
     * 显示历史数据到表单视图
     */
    private fun showHistoryValue(data: HashMap<String, Any?>?) {
        // A null detail result leaves the form and system info untouched.
        data ?: return
        table?.loadHistoryData2(data)
        SystemInfoTable.fillSystemInfo(tableType, data, findCachedView(R.id.systemLayout) as LinearLayout)
    }

    private fun refreshTableData(field: ArrayList<TableData>) {
        table?.setChildTableData(field)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_clue_push
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.tableListData.observe(this) {
            setupTable(it)
        }
        viewModel.mapResult.observe(this) {
            showHistoryValue(it)
        }
        viewModel.tableConfig.observe(this) {
            refreshTableData(it)
        }
    }

    override fun createViewModel(): HomeVM {
        // Activity scope without a key, so every fragment in the activity that asks for HomeVM
        // shares these LiveData, and emissions caused by the others reach this fragment too.
        return ViewModelProvider(requireActivity()).get(HomeVM::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.type) {
            "REFERESH_CLUE",
            "REFERESH_CUSTOMER" -> {
                viewModel.requestTableColumns(tableType, TableFieldConfig.PageKind.DETAIL_PAGE.type, false)
            }
        }
    }

    private val cachedViews = mutableMapOf<Int, View>()
    private fun findCachedView(id: Int): View? {
        // Lookups that find no view return null uncached and are retried next time; the cache is
        // cleared with the view.
        return cachedViews.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
    }
}
