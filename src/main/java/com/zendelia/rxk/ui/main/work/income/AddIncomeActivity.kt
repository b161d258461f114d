package com.zendelia.rxk.ui.main.work.income

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import event.EventMessage
import databinding.ActivityAddIncomeBinding
import kotlinx.android.synthetic.main.activity_add_income.titleText
import app.config.TableFieldConfig
import app.util.orEmpty
import app.util.toStringOrDefault
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.ui.main.work.WorkVM
import org.greenrobot.eventbus.EventBus

/**
 * 进件管理-添加
 *
 */
class AddIncomeActivity : BaseVmActivity<WorkVM>(), View.OnClickListener {

    companion object {
        /**
         * @param incomeId 编辑时传
         * @param enterprise 企业进件时为 true
         */
        fun start(context: Context, incomeId: Int?, enterprise: Boolean, addOrEdit: Boolean) {
            context.startActivity(
                Intent(context, AddIncomeActivity::class.java).apply {
                    putExtra("INCOME_ID", incomeId)
                    putExtra("ENTERPRISE", enterprise)
                    putExtra("ADD_OR_EDIT", addOrEdit)
                },
            )
        }
    }

    /**
     * ADD_OR_EDIT defaults to add mode when the extra is absent; integer extras read as -1 when
     * absent.
     */
    private val isEnterprise    by lazy { intent.getBooleanExtra("ENTERPRISE",  false) }
    private val isAddMode       by lazy { intent.getBooleanExtra("ADD_OR_EDIT", true)  }
    private val incomeIdLazy        by lazy { intent.getIntExtra("INCOME_ID", -1) }
    private val nameLazy        by lazy { intent.getStringExtra("NAME") }
    private val quoteIdLazy        by lazy { intent.getIntExtra("QUOTE_ID", -1) }
    private val signIdLazy        by lazy { intent.getIntExtra("SIGN_ID", -1) }

    private var tableEngine: TableEngine? = null
    private var currentValue: String? = ""
    private val idKey = "intoId"
    /**
     * The enterprise flag picks both the table type and the key of the name field.
     */
    private val intoTypeLazy by lazy {
        if (isEnterprise){
            TableFieldConfig.TableType.INTO_MANAGEMENT_ENTERPRISE.code
        } else {
            TableFieldConfig.TableType.INTO_MANAGEMENT.code
        }
    }

    private val nameKeyLazy by lazy {
        if (isEnterprise){
           "name"
        } else {
            "realName"
        }

    }

    // Inflates the binding through its static inflate method and sets it as the content view
    private val binding: ActivityAddIncomeBinding by lazy {
        val inflated = ActivityAddIncomeBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityAddIncomeBinding
        setContentView(inflated.root)
        if ((this as Any) is ViewDataBinding) {
            (this as ViewDataBinding).lifecycleOwner = this
        }
        inflated
    }

    override fun initData() {
        super.initData()
        setClickListenerByViews(binding.btnSave)
    }

    // ── ViewModel ──────────────────────────────────────────────────────

    override fun onViewModelReady() = with(viewModel) {
        // In add mode the serial number arrives before the field layout is requested, so
        // currentValue already holds it when the idKey field is bound below.
        serialNumber.observe(this@AddIncomeActivity) { s ->
            currentValue = s
            requestTableFields(intoTypeLazy, TableFieldConfig.PageKind.ADD_PAGE.type)
        }
        fields.observe(this@AddIncomeActivity) { fields ->
            tableEngine = TableEngine.create(
                container = binding.frameLayout,
                lifecycleOwner = this@AddIncomeActivity,
                fields = fields,
                mode = if (isAddMode) TableMode.EDIT else TableMode.DISPLAY_AND_EDIT,
                fieldFilter = { field ->
                    if (field.fieldCode == idKey) {
                        field.defaultValue = currentValue.orEmpty()
                        field.forbid = true
                    }
                    if (!isAddMode && field.fieldCode == nameKeyLazy) {
                        // The name field is locked when editing an existing record or when a name
                        // was passed in.
                        field.forbid = true
                    }
                    if (!nameLazy.isNullOrEmpty() && field.fieldCode == nameKeyLazy) {
                        field.forbid = true
                    }
                    true
                },
                viewModel = this@AddIncomeActivity.viewModel,
            )

            // Record and child-flow data are requested only after tableEngine exists, so their
            // observers below have an engine to load into.
            if (!isAddMode) {
                requestFieldData(incomeIdLazy, isEnterprise)
                requestChildFlowData(incomeIdLazy.toLong(), intoTypeLazy, false)
            }
            // A NAME extra pre-fills the name and both linked ids; absent QUOTE_ID or SIGN_ID
            // extras go in as -1.
            nameLazy?.let {
                val map = HashMap<String, Any>()
                if (isEnterprise) {
                    map["name"] = it
                    map[TableFieldConfig.QuoteIdType.ENTERPRISE_CUSTOMER.id] = quoteIdLazy
                    map[TableFieldConfig.QuoteIdType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.id] = signIdLazy
                    map["signNum"] = ""
                } else {
                    map["realName"] = it
                    map[TableFieldConfig.QuoteIdType.CUSTOMER.id] = quoteIdLazy
                    map[TableFieldConfig.QuoteIdType.SIGN.id] = signIdLazy
                    map["contractNum"] = ""
                }
                tableEngine?.loadHistoryData(map)
            }
        }
        fieldData.observe(this@AddIncomeActivity) { data ->
            currentValue = data[idKey].toStringOrDefault()
            tableEngine?.loadHistoryData2(data)
        }

        tableConfig.observe(this@AddIncomeActivity) { data ->
            tableEngine?.setChildTableData(data)
        }

        incomeSuccess.observe(this@AddIncomeActivity) {
            // The toast shows only on create, but the refresh event is posted and the screen
            // closed after both create and edit.
            if (isAddMode) {
                ToastUtils.showShort("新建进件成功")
            }
            EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_ADDINCOME" })
            finish()
        }
    }

    // ── 初始化 ─────────────────────────────────────────────────────────

    override fun initView(contentView: View) = with(binding) {
        BarUtils.setStatusBarColor(
            this@AddIncomeActivity,
            ContextCompat.getColor(this@AddIncomeActivity, com.lljjcoder.style.citypickerview.R.color.white),
        )

        if (isAddMode) {
            titleText.text = "添加进件"
            viewModel.requestSerialNumber(intoTypeLazy)
        } else {
            titleText.text = "修改进件"
            // Edit mode skips the serial-number request and asks for the field layout directly, so
            // currentValue comes only from fieldData.
            viewModel.requestTableFields(intoTypeLazy, TableFieldConfig.PageKind.EDIT_PAGE.type)
        }
    }

    // ── 事件 ───────────────────────────────────────────────────────────

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_save -> {
                // Save does nothing until the field layout has built an engine, or while
                // validation fails.
                val engine = tableEngine ?: return
                if (!engine.validateAll()) return
                val body = engine.collectFormData()
                if (isAddMode) {
                    // In add mode the serial number is written into the body under idKey,
                    // replacing any value the engine returned for that key.
                    currentValue?.let { body[idKey] = it }
                }

                if (isEnterprise){
                    viewModel.operationEnterpriseIncome(body, isAddMode)
                }else {
                    viewModel.requestAddIncome(body, isAddMode)
                }

            }
        }
    }

    // ── layout ─────────────────────────────────────────────────────────

    override fun getLayoutId()                  = R.layout.activity_add_income
    override fun getViewModelClass()            = WorkVM::class.java
    override fun useLightStatusBar()            = true

}
