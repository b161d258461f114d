package com.zendelia.rxk.ui.main.work.sign

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import app.config.TableFieldConfig
import event.EventMessage
import app.util.orEmpty
import app.util.toStringOrDefault
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityAddSignBinding
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.ui.main.work.WorkVM

/**
 * 新增或修改签约
 */
class AddSignActivity : BaseVmActivity<WorkVM>(), View.OnClickListener {
    // 私有成员变量（组件委托）
    private val mBinding: ActivityAddSignBinding by lazy {
        // 反射创建绑定并设置为内容视图
        val binding = ActivityAddSignBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityAddSignBinding
        // The content view is set on the first access of mBinding, so every view lookup must go
        // through it.
        setContentView(binding.root)
        val owner: Any = this
        if (owner is ViewDataBinding) {
            owner.lifecycleOwner = this
        }
        binding
    }
    /**
     * Both keys follow the ENTERPRISE extra: "name"/"signNum" for enterprise forms,
     * "realName"/"contractNum" otherwise.
     */
    private val nameKeyName by lazy { if (enterpriseFlag) "name" else "realName" } // 常用名称key
    private val enterpriseFlag by lazy { intent.getBooleanExtra("ENTERPRISE", false) }
    private val typeCode by lazy { if (enterpriseFlag) TableFieldConfig.TableType.CONTRACT_MANAGEMENT_ENTERPRISE.code else TableFieldConfig.TableType.CONTRACT_MANAGEMENT.code }
    private val fieldKeyName by lazy { if (enterpriseFlag) "signNum" else "contractNum" } // 签约编号key

    private var tableEngine: TableEngine? = null
    private var isAddMode: Boolean = true
    private var signId: Int = -1
    private var signName: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_add_sign

    override fun getViewModelClass(): Class<WorkVM> = WorkVM::class.java

    override fun useLightStatusBar(): Boolean = true

    override fun initData() {
        super.initData()
        setClickListenerByViews(mBinding.btnDraft)
    }

    // 初始化UI
    override fun initView(contentView: View) {
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, com.lljjcoder.style.citypickerview.R.color.white))

        // A missing extra means add mode, and signId -1.
        isAddMode = intent.getBooleanExtra("ADD_OR_EDIT", true)
        signId = intent.getIntExtra("SIGN_ID", -1)
        if (isAddMode) {
            mBinding.tvTitle.text = "添加签约"
            mBinding.btnDraft.visibility = View.VISIBLE
        } else {
            mBinding.tvTitle.text = "修改签约"
            mBinding.btnDraft.visibility = View.VISIBLE
        }

        // 获取签约表单
        if (isAddMode) {
            // 新增生成新单号
            viewModel.requestSerialNumber(typeCode)
        } else {
            // 编辑获取数据
            viewModel.loadTableData(typeCode, TableFieldConfig.PageKind.EDIT_PAGE.type)
        }
    }

    // 注册回调
    override fun onViewModelReady() {
        super.onViewModelReady()

        // 监听 LiveData 变化，自动更新 UI
        viewModel.serialNumber.observe(this) { contractName ->  // 序列号返回
            signName = contractName
            // 获取签约表单
            viewModel.loadTableData(typeCode, TableFieldConfig.PageKind.ADD_PAGE.type)
        }
        // In add mode this runs only after the serial number arrives, because that observer
        // triggers the table load. This lets the number field be filled when the table is built.
        viewModel.getTableListResult().observe(this) { tableList -> // 表单数据
            tableEngine = TableEngine.create(
                container = mBinding.frameLayout,
                lifecycleOwner = this,
                fields = tableList,
                mode = if (isAddMode) TableMode.EDIT else TableMode.DISPLAY_AND_EDIT, // 编辑模式
                fieldFilter = { field ->
                    if (field.fieldCode == fieldKeyName) {
                        // 编号字段填入单号并禁止编辑
                        field.defaultValue = signName.orEmpty()
                        // The number field is always read-only. In edit mode signName is still
                        // empty here, and the history data fills it later.
                        field.forbid = true
                    }
                    // 新增的时候允许编辑
                    if (!isAddMode && field.fieldCode == nameKeyName) {
                        // 禁止修改名称
                        field.forbid = true
                    }
                    true
                },
                viewModel = viewModel
            )
            // Edit data is requested only once the engine exists, because the history and child
            // observers use tableEngine?. and would drop results that arrive before it.
            if (!isAddMode) {
                viewModel.loadEditData(signId, enterpriseFlag)
                viewModel.requestChildFlowData(signId.toLong(), typeCode, false)
            }
        }
        viewModel.getHistoryResult().observe(this) { historyValue -> // 历史表单
            signName = historyValue[fieldKeyName].toStringOrDefault()
            tableEngine?.loadHistoryData2(historyValue)
        }
        viewModel.tableConfig.observe(this) { data -> // 子表数据
            tableEngine?.setChildTableData(data)
        }
        viewModel.signSuccess.observe(this) { // 新增或修改成功
            org.greenrobot.eventbus.EventBus.getDefault().post(EventMessage().apply { type = "REFERESH_ADDSIGN" }) // 发送刷新事件
            if (isAddMode) {
                ToastUtils.showShort("新建签约成功")
            } else {
                ToastUtils.showShort("修改签约成功")
            }
            // The screen closes only after the success result, so a failed save keeps the form
            // open.
            finish()
        }
    }

    // 点击事件
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnDraft -> submitForm()
        }
    }

    // 提交表单
    private fun submitForm() {
        val engine = tableEngine
        // Nothing is sent until the form has loaded and every field passes validation, so a tap
        // before loading does nothing.
        if (engine != null && engine.validateAll()) {
            val tableData = engine.collectFormData()
            if (isAddMode) {
                // In add mode the generated number is written under fieldKeyName, whatever the
                // collected data holds for that key.
                signName?.let { code -> tableData[fieldKeyName] = code }
            }
            if (enterpriseFlag) {
                viewModel.addEnterpriseSign(tableData, isAddMode)
            } else {
                viewModel.requestAddSign(tableData, isAddMode)
            }
        }
    }

    companion object Launcher {
        /**
         * 启动页面
         */
        fun start(context: Context, signId: Int?, isEnterprise: Boolean, isAddMode: Boolean) {
            val intent = Intent(context, AddSignActivity::class.java).apply {
                putExtra("SIGN_ID", signId)
                putExtra("ENTERPRISE", isEnterprise)
                putExtra("ADD_OR_EDIT", isAddMode)
            }
            context.startActivity(intent)
        }
    }
}
