/*
 * Shows a form for adding or editing a payment-collection record, built by TableEngine from field
 * definitions that the view model delivers. initView starts the flow: add mode requests a serial
 * number first and then the ADD_PAGE columns, while edit mode requests the EDIT_PAGE columns
 * directly. When the column list arrives, the engine is created, and in edit mode the saved values
 * and child-table data are requested, then passed into the engine by their observers. Save
 * validates the form and sends the collected data to one of two view-model calls, chosen by the
 * enterprise flag. A saved-record signal posts a refresh event and closes the screen.
 */
package com.zendelia.rxk.ui.main.work.backpay

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import event.EventMessage
import app.util.orEmpty
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.ui.main.home.MessageParentVM
import app.config.TableFieldConfig.PageKind
import app.config.TableFieldConfig.TableType
import app.data.FieldDefinition
import org.greenrobot.eventbus.EventBus
import click.ClickListenerHost

class AddBackPayActivity : BaseVmActivity<MessageParentVM>(), ClickListenerHost {
    override fun getViewModelClass(): Class<MessageParentVM> = MessageParentVM::class.java

    /**
     * Every table request from this screen uses this type, so the enterprise flag decides which
     * column set and history the form works with.
     */
    private val collectionType: Int by lazy {
        if (isEnterprise) {
            TableType.COLLECTION_MANAGEMENT_ENTERPRISE.code
        } else {
            TableType.COLLECTION_MANAGEMENT.code
        }
    }

    private val isEnterprise: Boolean by lazy { intent.getBooleanExtra("ENTERPRISE", false) }
    /**
     * A missing extra counts as add mode.
     */
    private val isAddMode: Boolean by lazy { intent.getBooleanExtra("ADD_OR_EDIT", true) }
    private val backPayId: String? by lazy { intent.getStringExtra("BACK_PAY_ID") }

    /**
     * Set only by the serialNumber observer, so it stays null in edit mode and the collection
     * field then defaults to an empty string.
     */
    private var collectionValue: String? = null
    private var tableEngine: TableEngine? = null
    override fun getLayoutId(): Int = R.layout.activity_add_back_pay

    override fun isStatusBarColored(): Boolean = true

    override fun useLightStatusBar(): Boolean = true

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.apply {
            // Columns are requested only after the value is stored, so applyFieldRules can use it
            // as the default for the collection field.
            serialNumber.observe(this@AddBackPayActivity) {
                collectionValue = it
                // 启动加载流程
                requestTableColumns(collectionType, PageKind.ADD_PAGE.type, false)
            }

            // The filter always returns true, so no field is dropped; it only changes each field
            // before the engine builds it.
            tableListData.observe(this@AddBackPayActivity) { tableList ->
                tableEngine = TableEngine.create(
                    container = findViewById<FrameLayout>(R.id.frameLayout),
                    lifecycleOwner = this@AddBackPayActivity,
                    fields = tableList,
                    mode = if (isAddMode) TableMode.EDIT else TableMode.DISPLAY_AND_EDIT,
                    fieldFilter = { field ->
                        applyFieldRules(field, collectionValue)
                        true
                    },
                    viewModel = viewModel
                )
                // History and child data are requested only after the engine exists, because the
                // observers below reach it through tableEngine?. and would drop anything that
                // arrived earlier.
                if (!isAddMode) {
                    loadHistoryData(backPayId.orEmpty(), isEnterprise, true)
                    requestChildFlowData(backPayId.toString().toLong(), collectionType, false)
                }
            }

            // 历史字段值
            desensitizedMap.observe(this@AddBackPayActivity) { map ->
                tableEngine?.loadHistoryData(map)
            }

            tableConfig.observe(this@AddBackPayActivity) { tableList ->
                tableEngine?.setChildTableData(tableList)
            }

            recordPathSaved.observe(this@AddBackPayActivity) {
                //由于要刷新回款页面  所以发个消息出去
                EventBus.getDefault().post(EventMessage().apply { setType("REFERESH_BACKPAY") })
                finish()
            }
        }
    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Nothing is sent if the engine has not been created yet or if any field fails
            // validation.
            tableEngine?.takeIf { it.validateAll() }?.let { engine ->
                if (isEnterprise) {
                    viewModel.assignCustomers(
                        engine.collectFormData(),
                        isAdd = isAddMode
                    )
                } else {
                    viewModel.moveCustomers(
                        engine.collectFormData(),
                        isAdd = isAddMode
                    )
                }
            }
        }
    }


    override fun initView(contentView: View) {
        if (isAddMode) {
            findViewById<TextView>(R.id.tv_title).text = "新建回款"
            viewModel.requestSerialNumber(collectionType)
        } else {
            findViewById<TextView>(R.id.tv_title).text = "编辑回款"
            viewModel.requestTableColumns(collectionType, PageKind.EDIT_PAGE.type, false)
        }
    }

    /**
     * The collection field code differs between enterprise and non-enterprise tables.
     */
    private val collectionKey: String by lazy {
        if (isEnterprise) "collectionId" else "collectionNum"
    }

    private val nameKey: String by lazy { if (isEnterprise) "name" else "realName" }
    /**
     * This must match the mode passed to TableEngine.create, because applyFieldRules checks it.
     */
    private val editMode: TableMode by lazy {
        if (isAddMode) TableMode.EDIT else TableMode.DISPLAY_AND_EDIT
    }

    /** 应用字段的规则（供 engine 创建字段时调用） */
    private fun applyFieldRules(field: FieldDefinition, collectionValue: String?) {
        // The name field is locked only when editing. For example, in non-enterprise edit mode
        // "realName" becomes forbid, but in add mode it stays editable.
        if (field.fieldCode == nameKey && editMode == TableMode.DISPLAY_AND_EDIT) {
            field.forbid = true
        }
        // In both modes the collection field is locked, and its default is the serial number, or
        // empty in edit mode.
        if (field.fieldCode == collectionKey) {
            field.defaultValue = collectionValue.orEmpty()
            field.forbid = true
        }
    }

    companion object {

        /**
         * Passing isAddMode false requires a backPayId, which is turned into a Long when child
         * data is requested.
         */
        fun start(context: Context, backPayId: String?, enterprise: Boolean, isAddMode: Boolean) {
            Intent(context, AddBackPayActivity::class.java).apply {
                putExtra("BACK_PAY_ID", backPayId)
                putExtra("ENTERPRISE", enterprise)
                putExtra("ADD_OR_EDIT", isAddMode)
            }.also { context.startActivity(it) }
        }
    }
}
