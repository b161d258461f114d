package com.zendelia.rxk.ui.main.work.backpay

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.zendelia.rxk.R
import com.zendelia.rxk.base.LazyLoadFragment
import com.customer.entity.TableTemplate
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.table.SystemInfoTable
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.ui.main.home.MessageParentVM
import app.config.TableFieldConfig
import event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Display-mode table for one back-pay record. The ViewModel is shared across the activity under
 * the key "backPay".
 */
class BackPayTableFragment : LazyLoadFragment<MessageParentVM>() {

    private var enterprise = false
    private var table: TableEngine? = null
    private var backPayId = -1

    companion object {
        fun newInstance(backPayId: Int, enterprise: Boolean): BackPayTableFragment {
            return BackPayTableFragment().apply {
                arguments = Bundle().apply {
                    putInt("BACK_PAY_ID", backPayId)
                    putBoolean("ENTERPRISE", enterprise)
                }
            }
        }
    }

    /**
     * The value is fixed at first read, so enterprise must already be set from the arguments. A
     * read before initViews would lock in the non-enterprise code.
     */
    private val tableTypeLazy = lazy {
        if (enterprise) {
            TableFieldConfig.TableType.COLLECTION_MANAGEMENT_ENTERPRISE.code
        } else {
            TableFieldConfig.TableType.COLLECTION_MANAGEMENT.code
        }
    }
    private val tableType get() = tableTypeLazy.value

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun initViews() {
        arguments?.let {
            // -1 stands for a missing argument and is still passed on to the loads below.
            backPayId = it.getInt("BACK_PAY_ID", -1)
            enterprise = it.getBoolean("ENTERPRISE", false)
        }
    }

    private fun setupTable(field: ArrayList<TableContent>) {
        table = TableEngine.create(
            findCachedView(R.id.layout_content) as FrameLayout,
            this,
            field,
            TableMode.DISPLAY,
            viewModel = viewModel,
        )
        // Both requests are made after the table exists, so history that arrives later has a table
        // to fill.
        viewModel.loadHistoryData(backPayId.toString(), enterprise, false)
        viewModel.refreshSearch(backPayId, tableType, false)
    }

    /**
     * 显示历史数据到表单视图
     */
    private fun showHistoryValue(data: HashMap<String, Any?>) {
        // If history arrives while table is still null, only the system info block is filled.
        table?.loadHistoryData2(data)
        // Casting a null lookup throws, so this must only run while the view is attached.
        SystemInfoTable.fillSystemInfo(tableType, data, findCachedView(R.id.systemLayout) as LinearLayout)
    }

    private fun refreshTableData(field: ArrayList<TableData>) {
        table?.setChildTableData(field)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_table
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // Detail fields are requested on first visibility only; later reloads come from the
        // REFERESH_BACKPAY event.
        viewModel.refreshDetail(tableType, TableFieldConfig.PageKind.DETAIL_PAGE.type)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Each emission rebuilds the table and requests history and search data again.
        viewModel.tableListData.observe(this) {
            setupTable(it)
        }
        viewModel.historyValueData.observe(this) {
            showHistoryValue(it)
        }
        viewModel.tableConfig.observe(this) {
            refreshTableData(it)
        }
    }

    override fun createViewModel(): MessageParentVM {
        // Activity scope with a fixed key lets other fragments that use the same key share this
        // instance.
        return ViewModelProvider(requireActivity()).get("backPay", MessageParentVM::class.java)
    }

    /**
     * Delivered on the main thread because the handler triggers LiveData-backed loads.
     * Registration depends on usesEventBus returning true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.type) {
            "REFERESH_BACKPAY" -> {
                viewModel.refreshDetail(tableType, TableFieldConfig.PageKind.DETAIL_PAGE.type)
            }
        }
    }

    private val cachedViews = mutableMapOf<Int, View>()
    private fun findCachedView(id: Int): View? {
        // A failed lookup returns null without caching, so lookups made before the view exists are
        // retried later.
        return cachedViews.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so a recreated view never gets views from the destroyed one.
        cachedViews.clear()
    }
}
