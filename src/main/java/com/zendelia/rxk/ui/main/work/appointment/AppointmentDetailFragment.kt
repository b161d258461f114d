package com.zendelia.rxk.ui.main.work.appointment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zendelia.rxk.R
import com.zendelia.rxk.base.LazyLoadFragment
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.SystemInfoTable
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.table.TableMode
import app.config.TableFieldConfig
import event.EventMessage
import kotlinx.android.synthetic.main.fragment_appointment_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppointmentDetailFragment : LazyLoadFragment<AppointmentViewModel>() {

    private var tableEngine: TableEngine? = null

    private var enterprise = false
    private var appointmentId: Long = -1
    /**
     * lazy caches its first read. It must not be read before initViews copies the ENTERPRISE
     * argument, or it stays at the non-enterprise type.
     */
    private val makeAppointmentType:Int by lazy {
        if(enterprise){
            TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.code
        }else{
            TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR.code
        }
    }

    companion object Factory2 {
        /**
         * These keys must match the ones read back in initViews.
         */
        fun newInstance(appointmentId: Long, isEnterprise:Boolean): AppointmentDetailFragment {
            val fragment = AppointmentDetailFragment()
            val bundle = Bundle().apply {
                putLong("appointmentId", appointmentId)
                putBoolean("ENTERPRISE", isEnterprise)
            }
           fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_appointment_detail
    }

    override fun createViewModel(): AppointmentViewModel {
        return ViewModelProvider(this).get(AppointmentViewModel::class.java)
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // The field config is fetched only the first time the page is visible. Building the table
        // and loading data follow from that result.
        viewModel.getFieldConfig(makeAppointmentType,TableFieldConfig.PageKind.DETAIL_PAGE.type)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.fields.observe(this){ list ->
            onTableCreated(list)
        }
        viewModel.detailResult.observe(this){ map ->
            onHistoryLoaded(map)
        }
        viewModel.tableConfig.observe(this){ list ->
            onTableDataLoaded(list)
        }
    }

    private fun onTableCreated(list: ArrayList<TableContent>) {
        //获取配置成功后生成
        tableEngine = TableEngine.create(
            layout_content,
            this,
            list,
            TableMode.DISPLAY,
            hideDividers = true,
            viewModel = viewModel
        )
        // The record and child rows are requested only once the read-only table exists to receive
        // them.
        viewModel.getAppointVisitDetail(enterprise,appointmentId)
        viewModel.requestChildFlowData(appointmentId,makeAppointmentType,false)
    }

    private fun onHistoryLoaded(map: HashMap<String, Any>) {
        tableEngine?.loadHistoryData(map)
        // The same record map also fills the system info block, keyed by the same table type.
        SystemInfoTable.fillSystemInfo(
            makeAppointmentType,
            map,
            systemLayout
        )
    }




    private fun onTableDataLoaded(list: ArrayList<TableData>) {
        tableEngine?.setChildTableData(list)
    }



    override fun initViews() {
        arguments?.let { bundle ->
            appointmentId = bundle.getLong("appointmentId", -1)
            enterprise = bundle.getBoolean("ENTERPRISE", false)
        }
    }

    override fun usesEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerEventMessage(eventMessage: EventMessage) {
        if (eventMessage.type == "REFERESH_ADDSIGN") {
        }
    }

}
