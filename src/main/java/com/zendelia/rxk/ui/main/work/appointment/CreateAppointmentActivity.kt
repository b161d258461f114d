package com.zendelia.rxk.ui.main.work.appointment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.table.entity.table.TableData
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.util.showToast
import app.config.TableFieldConfig
import event.EventMessage
import kotlinx.android.synthetic.main.activity_create_appointment.*
import org.greenrobot.eventbus.EventBus

class CreateAppointmentActivity : BaseVmActivity<AppointmentViewModel>() {

    /**
     * A missing extra reads as -1, and so does a null id passed to start(). Any value below 1
     * therefore means "create new".
     */
    private val appointmentId: Long by lazy {
        intent.getLongExtra("appointmentId", -1L)
    }
    /**
     * Positive id: an existing record is shown for display and editing. 0 or below: a blank form
     * in edit mode. The same id>0 test drives the title, the page kind and the save branch, so all
     * of them must change together.
     */
    private val pageMode by lazy {
        if(appointmentId>0) TableMode.DISPLAY_AND_EDIT else TableMode.EDIT
    }

    //默认是 上门预约
    private val isEnterprise: Boolean by lazy {
        intent.getBooleanExtra("ENTERPRISE", false)
    }

    /**
     * Picks the field table by enterprise flag. The same code selects the field config and the
     * child table data.
     */
    private val makeAppointmentType:Int by lazy {
        if(isEnterprise){
            TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.code
        }else{
            TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR.code
        }
    }

    private var tableEngine: TableEngine? = null

    companion object {
        fun start(context: Context, isEnterprise:Boolean,appointmentId: Long?) {
            val intent = Intent(context, CreateAppointmentActivity::class.java)
            intent.putExtra("appointmentId", appointmentId)
            intent.putExtra("ENTERPRISE", isEnterprise)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_create_appointment

    override fun useLightStatusBar(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<AppointmentViewModel> = AppointmentViewModel::class.java

    @SuppressLint("SetTextI18n")
    override fun initView(contentView : View) {
        BarUtils.setStatusBarColor(this,
            ContextCompat.getColor(this, R.color.white)
        )

        // ADD_PAGE and EDIT_PAGE may return different field sets, so this must stay in step with
        // pageMode.
        if(appointmentId>0){
            tv_title.text ="编辑预约"
            viewModel.getFieldConfig(makeAppointmentType,TableFieldConfig.PageKind.EDIT_PAGE.type)
        }else{
            tv_title.text = "新增预约"
            viewModel.getFieldConfig(makeAppointmentType,TableFieldConfig.PageKind.ADD_PAGE.type)
        }

    }

    override fun initData() {
        super.initData()
        tv_save.setOnClickListener(this::onSaveClick)
    }

    private fun onSaveClick(view: View) {
        // Does nothing until the field config has arrived and the engine exists. If validation
        // fails, no request is sent.
        tableEngine?.let { input ->
            if (input.validateAll()) {
                // For a Long, <1 is the exact complement of >0, so creating and updating match
                // pageMode.
                if (appointmentId<1) {
                    viewModel.addAppointment(input.collectFormData(), isEnterprise)
                } else {
                    viewModel.updateAppointmentRecord(input.collectFormData(), appointmentId,
                        isEnterprise)
                }
            }
        }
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
        viewModel.addResult.observe(this){ data ->
            onAddSuccess(data)
        }
        viewModel.userResult.observe(this){ data ->
            onUpdateSuccess(data)
        }
    }

    private fun onTableCreated(list: ArrayList<TableContent>) {
        //获取配置成功后生成
        tableEngine = TableEngine.create(
            frameLayout,
            this,
            list,
            pageMode,
            hideDividers = true,
            viewModel = viewModel
        )
        // Existing values are requested only after the engine exists. Otherwise the history and
        // child-table observers would find tableEngine null and drop the data.
        if(appointmentId>0){
            viewModel.getAppointVisitDetail(isEnterprise,appointmentId)
            viewModel.requestChildFlowData(appointmentId,makeAppointmentType,false)
        }
    }


    private fun onHistoryLoaded(map: HashMap<String, Any>?) {
        if (null != map) {
            tableEngine?.loadHistoryData(map)
        }
    }


    private fun onTableDataLoaded(list: ArrayList<TableData>) {
        tableEngine?.setChildTableData(list)
    }

    /**
     * The event is posted before finish() so other screens can refresh. The type string must match
     * what subscribers compare against.
     */
    private fun onAddSuccess(o:Any?) {
        showToast("创建成功")
        val messageEvent = EventMessage()
        messageEvent.type="APPOINTMENT_ADD"
        EventBus.getDefault().post(messageEvent)
        finish()
    }

    private fun onUpdateSuccess(o:Any?) {
        showToast("更新成功")
        val messageEvent = EventMessage()
        messageEvent.type="APPOINTMENT_UPDATE"
        EventBus.getDefault().post(messageEvent)
        finish()
    }

}
