package com.zendelia.rxk.ui.main.work.customer

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.config.TableFieldConfig
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.ui.main.work.WorkVM
import event.EventMessage
import org.greenrobot.eventbus.EventBus

/**
 * 新建/编辑客户（线索）：表单字段由服务端配置，经 TableEngine 渲染
 */
class CustomerCreateActivity : BaseVmActivity<WorkVM>() {

    companion object {
        /**
         * 通话结束后新建客户：phone 预填，pointId/sipPointId 关联本次通话
         */
        fun start(
            context: Context,
            enterprise: Boolean,
            customerId: Int?,
            clue: Boolean,
            pointId: Long,
            sipPointId: String?,
            phone: String?
        ) {
            context.startActivity(Intent(context, CustomerCreateActivity::class.java).apply {
                putExtra("ENTERPRISE", enterprise)
                putExtra("ADD_OR_EDIT", customerId == null)
                customerId?.let { putExtra("CUSTOMER_ID", it) }
                putExtra("CLUE", clue)
                putExtra("POINT_ID", pointId)
                putExtra("SIP_POINT_ID", sipPointId)
                putExtra("PHONE", phone)
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    private val isEnterprise by lazy { intent.getBooleanExtra("ENTERPRISE", false) }
    private val isAddMode by lazy { intent.getBooleanExtra("ADD_OR_EDIT", true) }
    private val isClue by lazy { intent.getBooleanExtra("CLUE", false) }
    private val customerId by lazy { intent.getIntExtra("CUSTOMER_ID", -1) }
    private val phone by lazy { intent.getStringExtra("PHONE") }

    private var tableEngine: TableEngine? = null

    private val tableType by lazy {
        when {
            isClue && isEnterprise -> TableFieldConfig.TableType.ENTERPRISE_LEAD_MANAGEMENT.code
            isClue -> TableFieldConfig.TableType.LEAD_MANAGEMENT.code
            isEnterprise -> TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code
            else -> TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code
        }
    }

    /** 手机号字段：企业为联系人电话 */
    private val phoneKey get() = if (isEnterprise) "linkPhone" else "phone"

    override fun getLayoutId() = R.layout.activity_add_income
    override fun getViewModelClass() = WorkVM::class.java
    override fun useLightStatusBar() = true

    override fun initView(view: View) {
        val title = if (isClue) "线索" else "客户"
        findViewById<TextView>(R.id.titleText).text = if (isAddMode) "新建$title" else "编辑$title"
        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
        val page = if (isAddMode) TableFieldConfig.PageKind.ADD_PAGE else TableFieldConfig.PageKind.EDIT_PAGE
        viewModel.requestTableColumns(tableType, page.type, false)
    }

    override fun onViewModelReady() {
        viewModel.getCustomers().observe(this) { fields ->
            tableEngine = TableEngine.create(
                container = findViewById<FrameLayout>(R.id.frameLayout),
                lifecycleOwner = this,
                fields = fields,
                mode = if (isAddMode) TableMode.EDIT else TableMode.DISPLAY_AND_EDIT,
                viewModel = viewModel,
            )
            if (isAddMode) {
                phone?.let { tableEngine?.loadHistoryData2(hashMapOf(phoneKey to it)) }
            } else {
                viewModel.requestDetail(isEnterprise, customerId, null)
            }
        }
        viewModel.mapResult.observe(this) { it?.let { data -> tableEngine?.loadHistoryData2(data) } }
        viewModel.addCustomerResult.observe(this) { onSaved() }
        viewModel.callStatus.observe(this) { onSaved() }
    }

    private fun save() {
        val engine = tableEngine ?: return
        if (!engine.validateAll()) return
        val body = engine.collectFormData() as HashMap<String, Any>
        if (isAddMode) {
            intent.getLongExtra("POINT_ID", -1).takeIf { it > 0 }?.let { body["pointId"] = it }
            intent.getStringExtra("SIP_POINT_ID")?.let { body["sipPointId"] = it }
            // 企业客户走企业新增，个人客户走订单新增（addOrgOrder，线索走线索的），结果都回到 onSaved
            if (isEnterprise) viewModel.addCustomer(body, true, isClue, false) else viewModel.updateFieldParams(body, true, isClue, false)
        } else {
            viewModel.updateCustomer(isEnterprise, customerId.toString(), body)
        }
    }

    private fun onSaved() {
        if (isAddMode) ToastUtils.showShort("保存成功")
        EventBus.getDefault().post(EventMessage().apply { type = if (isClue) "REFERESH_CLUE" else "REFERESH_CUSTOMER" })
        finish()
    }
}
