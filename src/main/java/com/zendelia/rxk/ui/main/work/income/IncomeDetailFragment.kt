package com.zendelia.rxk.ui.main.work.income

import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.zendelia.rxk.R
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.table.SystemInfoTable
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.ui.main.home.MessageParentVM
import app.config.TableFieldConfig.PageKind
import app.config.TableFieldConfig.TableType
import event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IncomeDetailFragment : LazyLoadFragment<MessageParentVM>() {

    private var incomeId = -1
    private var enterprise = false

    private var tableEngine: TableEngine? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        // Only this action reloads the detail; other event actions are ignored.
        if (eventMessage.action == "REFERESH_ADDINCOME") {
            // 刷新详情数据
            loadDetail()
        }
    }

    /**
     * Lazy, so the value is fixed on first read. Reading it before initArguments would lock in the
     * personal code, because enterprise still defaults to false.
     */
    private val typeCode by lazy {
        if (enterprise) TableType.INTO_MANAGEMENT_ENTERPRISE.code else TableType.INTO_MANAGEMENT.code
    }


    override fun getLayoutId(): Int = 2131558657


    override fun createViewModel(): MessageParentVM {
        // Scoped to the host activity under the "into" key, so any fragment of that activity
        // asking for this key shares the instance and its LiveData.
        return ViewModelProvider(requireActivity()).get("into", MessageParentVM::class.java)
    }

    override fun initViews() {
        arguments?.apply {
            // A missing INCOME_ID leaves -1. These keys must match the ones newInstance writes.
            incomeId = getInt("INCOME_ID", -1)
            enterprise = getBoolean("ENTERPRISE", false)
        }
    }

    override fun usesEventBus(): Boolean = true

    override fun onViewModelReady() {
        super.onViewModelReady()

        viewModel.let {vm->
            vm.tableListData.observe(this){
                // Every field list emission builds a fresh TableEngine. The page values and child
                // flow data are requested only after the engine they fill exists.
                val layoutContent = requireView().findViewById<FrameLayout>(R.id.layout_content)
                tableEngine = TableEngine.create(
                    container = layoutContent,
                    lifecycleOwner = this,
                    fields = it,
                    mode = TableMode.DISPLAY,
                    viewModel = vm,
                )

 vm.requestFieldsPage(incomeId,enterprise,false)
                vm.requestChildFlowData(incomeId.toLong(),typeCode,false)
            }

            vm.HistoryValueData.observe(this){
                // Data arriving while tableEngine is still null is dropped, not queued.
                tableEngine?.loadHistoryData(it)

                SystemInfoTable.fillSystemInfo(typeCode,it,requireView().findViewById(R.id.systemLayout))

            }

            vm.tableConfig.observe(this){
                tableEngine?.setChildTableData(it)
            }


        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        loadDetail()
    }

    private fun loadDetail() {
        viewModel.loadFields(typeCode, PageKind.DETAIL_PAGE.type)
    }

    companion object {
        fun newInstance(incomeId: Int, enterprise: Boolean): IncomeDetailFragment {
            return IncomeDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("INCOME_ID", incomeId)
                    putBoolean("ENTERPRISE", enterprise)
                }
            }
        }
    }

}
