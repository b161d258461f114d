/*
 * Edits the values of the help fields that one flow node exposes on a linked table record. It
 * first requests the columns for the table type, then builds an edit-mode table engine that shows
 * only fields listed in the node's help data. Only after the engine exists does it request the
 * record's stored values and load them in. Save validates the form, copies each help field's value
 * into the node config and sends the updated list; the result toasts, posts an edit event and
 * closes the screen.
 */
package com.zendelia.rxk.ui.main.message.activity.node

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.databinding.ActivityEditFlowTeamNodeBinding
import com.customer.entity.FieldConfig
import com.customer.entity.NodeConfig
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.table.entity.table.TableContent
import com.zendelia.rxk.ui.main.message.viewmodel.ReplyViewModel
import app.config.TableFieldConfig
import app.data.FieldDefinition
import app.message.MessageEvents

class EditFlowTeamNodeActivity : BaseVmActivity<ReplyViewModel>() {
    private val binding by lazy { ActivityEditFlowTeamNodeBinding.inflate(layoutInflater).apply { setContentView(root) } }
    /**
     * Extras missing from the intent fall back to -1, and the requests are sent with that value.
     */
    private val linkId: Long by lazy { intent.getLongExtra("LINK_ID", -1L) }
    private val tableType: Int by lazy { intent.getIntExtra("TABLE_TYPE", -1) }
    /**
     * Casts without a null check, so the starter must always supply a node config.
     */
    private val nodeConfig: NodeConfig by lazy { intent.getSerializableExtra("NODE_CONFIG") as NodeConfig }
    private val nodeId: Long by lazy { intent.getLongExtra("NODE_ID", -1L) }

    /**
     * Null until the columns arrive, so save does nothing before then.
     */
    private var tableEngine: TableEngine? = null

    companion object Starter {
        fun start(context: Context, nodeConfig: NodeConfig, nodeId: Long, linkId: Long, tableType: Int) {
            val intent = Intent(context, EditFlowTeamNodeActivity::class.java)
            intent.putExtra("NODE_CONFIG", nodeConfig)
            intent.putExtra("LINK_ID", linkId)
            intent.putExtra("TABLE_TYPE", tableType)
            intent.putExtra("NODE_ID", nodeId)
            context.startActivity(intent)
        }
    }

    override fun useLightStatusBar() = true
    override fun isStatusBarColored() = true

    override fun getViewModelClass(): Class<ReplyViewModel> = ReplyViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_edit_flow_team_node

    override fun initData() {
        setClickListenerByViews(binding.save)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.tableListData.observe(this) { onTableFields(it) }
        viewModel.getDataMap().observe(this) { onTableHistory(it) }
        viewModel.flowResult.observe(this) { onSaveResult(it) }
    }

    override fun initView(contentView: View) {
        // The request is sent on every initView, and each response rebuilds the engine.
        viewModel.requestTableColumns(tableType, TableFieldConfig.PageKind.PROCESS_ASSIST.type, false)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.save -> {
                val engine = tableEngine ?: return
                // Any failed field validation aborts the save without sending anything.
                if (!engine.validateAll()) return
                val formData = engine.collectFormData()

                nodeConfig.helpNodeDataList?.forEach {
                    // The form data is keyed by the camel-case form of tableField, produced by the
                    // engine's own extension.
                    val value = formData?.get(with(engine) { it.tableField.toCamelCase() })
                    // A missing or null value becomes an empty string, and a number such as 3
                    // becomes "3".
                    it.value = value?.toString().orEmpty()
                }
                // A node config with no help list sends no request, so no result arrives and the
                // screen stays open.
                nodeConfig.helpNodeDataList?.let {
                    viewModel.editFlowTeamNodeInfo(nodeId, it)
                }
            }
        }
    }

    private fun onTableFields(fields: ArrayList<TableContent>) {
        tableEngine = TableEngine.create(
            container = binding.frame,
            lifecycleOwner = this,
            fields = fields,
            mode = TableMode.EDIT,
            // Only fields configured for this node are shown; they are locked when the node marks them readonly
            // or the field itself is not editable in detail view.
            fieldFilter = { field ->
                val node = findHelpNodeForField(field)
                if (node != null) {
                    field.writeFlag = node.writeFlag
                    // Example: readonly 0 with detailEditFlag 0 still locks the field, and
                    // readonly 1 locks it whatever the flag.
                    field.forbid = node.readonly == 1 || field.detailEditFlag == 0
                    true
                } else false
            },
            viewModel = viewModel,
        )
        // Requested here so the stored values can never arrive before an engine exists to hold
        // them.
        viewModel.requestFlowTableValue(linkId, tableType)
    }

    private fun onTableHistory(historyValues: HashMap<String, Any?>) {
        // Values arriving while the engine is null are dropped.
        tableEngine?.loadHistoryData(historyValues)
    }

    private fun onSaveResult(@Suppress("UNUSED_PARAMETER") it: Pair<*, *>) {
        ToastUtils.showShort("保存成功")
        MessageEvents.instance.editFlowTeamNodeEvent().post(Unit)
        finish()
    }

    private fun findHelpNodeForField(field: FieldDefinition): FieldConfig? {
        // Matches on tableField equality; when duplicates exist, the first entry wins.
        return nodeConfig.helpNodeDataList?.firstOrNull { h -> field.tableField == h.tableField }
    }
}
