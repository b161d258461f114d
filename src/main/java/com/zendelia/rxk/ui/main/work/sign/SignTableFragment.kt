package com.zendelia.rxk.ui.main.work.sign

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.config.TableFieldConfig
import app.data.FieldDefinition
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import event.EventMessage
import com.zendelia.rxk.R
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.table.SystemInfoTable
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.ui.main.home.MessageParentVM
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows one sign record's detail as a display-mode field table, together with its system info
 * block.
 */
class SignTableFragment : LazyLoadFragment<MessageParentVM>() {

    private var enterprise = false
    private var signId = -1

    /**
     * Lazy means this is evaluated once. If it is read before initViews sets enterprise, the
     * personal type stays for the fragment's lifetime.
     */
    private val typeLazy = lazy {
        if (enterprise) {
            TableFieldConfig.TableType.CONTRACT_MANAGEMENT_ENTERPRISE.code
        } else {
            TableFieldConfig.TableType.CONTRACT_MANAGEMENT.code
        }
    }
    private var tableEngine: TableEngine? = null
    private fun getContractType(): Int {
        return typeLazy.value
    }
    private fun loadDetail(){
        viewModel.loadDetailPage(getContractType(),
            TableFieldConfig.PageKind.DETAIL_PAGE.type)
    }
    /**
     * Each new field list replaces the engine. The column and child-flow requests follow, so their
     * results reach the new engine.
     */
    private fun buildTable(list:ArrayList<TableContent>){
        tableEngine = TableEngine.create(
            container = findCachedView(R.id.layout_content) as FrameLayout,
            fields=list,
            lifecycleOwner = this,
            mode=TableMode.DISPLAY,
            viewModel=viewModel,
        )
        viewModel.requestColumnsPage(signId,enterprise,false)
        viewModel.requestChildFlowData(signId.toLong(),getContractType(),showProgressDialog = false)
    }

    private fun showHistoryValue(data: HashMap<String, @JvmSuppressWildcards Any?>) {
        // If no field list has arrived yet, the engine is null and only the system info is filled.
        tableEngine?.loadHistoryData2(data)
        SystemInfoTable.fillSystemInfo(getContractType(),data, findCachedView(R.id.systemLayout)as LinearLayout)
    }

    private fun refreshTable(data:ArrayList<TableData>){
        tableEngine?.setChildTableData(data)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.tableListData.observe(this){data->
            buildTable(data)
        }
        viewModel.historyValue.observe(this){data->
            showHistoryValue(data)
        }
        viewModel.tableConfig.observe(this){data->
            refreshTable(data)
        }
    }

    override fun createViewModel(): MessageParentVM {
        // Scoped to the activity under the key "contract". Other fragments in the same activity
        // that use this key share this instance and its LiveData.
        return ViewModelProvider(requireActivity()).get("contract", MessageParentVM::class.java)
    }
    override fun onFirstVisible() {
        super.onFirstVisible()
        loadDetail()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        when (eventMessage.tag) {
            "REFERESH_ADDSIGN"->{
                loadDetail()

            }
        }
    }

    override fun initViews() {
        arguments?.let {
            signId=it.getInt("SIGN_ID", -1)
            enterprise=it.getBoolean("ENTERPRISE", false)
        }
    }

    companion object {
        fun newInstance(signId: Int, enterprise:Boolean)=
            SignTableFragment().apply {
                arguments = Bundle().apply {
                    putInt("SIGN_ID", signId)
                    putBoolean("ENTERPRISE", enterprise)
                }
            }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_sign_table
    }

    override fun usesEventBus(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
    override fun clearViews() {
        viewCache.clear()
    }
    private val viewCache = mutableMapOf<Int, View>()
    fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also {
            viewCache[resId] = it
        }
    }


}
