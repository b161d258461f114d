/*
 * Shows a child-table form whose behaviour comes from an integer type passed in the launching
 * Intent: 0 only displays, 1 edits or deletes an existing row, and 2 adds a new row. initView sets
 * which buttons are visible, builds a TableEngine over the passed fields and, for types 0 and 1,
 * fills it with the history row. Save, delete and copy never store anything here; each posts a
 * TableEvent (code 1 edit, 2 add, 3 delete) tagged with the first table's group on the child-table
 * change channel, and a listener elsewhere applies it. Launcher.start packs the extras that the
 * lazy properties read.
 */
package com.zendelia.rxk.table.child

import android.content.Context
import android.content.Intent
import android.view.View
import com.zendelia.rxk.databinding.ActivityDisplayChildTableBinding
import app.config.TableEvent
import app.message.MessageEvents
import app.util.postDelayedWithLifecycle
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.TableMode
import com.zendelia.rxk.table.entity.table.TableContent

class DisplayChildTableActivity : BaseVmActivity<FieldViewModel>(), View.OnClickListener {
    /**
     * The first access inflates the layout and also makes it the content view, so no separate
     * setContentView call follows.
     */
    private val binding by lazy { ActivityDisplayChildTableBinding.inflate(layoutInflater).also { setContentView(it.root) } }

    private val type by lazy { intent.getIntExtra("TYPE", 0) } // 类型，0：显示，1：编辑/删除，2：添加

    private val dialogTitle by lazy { intent.getStringExtra("DIALOG_TITLE") }

    /**
     * Null when start received no history map, because the extra is then never put.
     */
    private val historyData by lazy { intent.getSerializableExtra("HISTORY_DATA") as HashMap<String, Any?>? }
    /**
     * When this is null, initView builds no engine, and save and copy then do nothing.
     */
    private val tableList: ArrayList<TableContent>? by lazy { intent.getSerializableExtra("TABLE_ARRAY") as ArrayList<TableContent>? }
    override fun useLightStatusBar() = true
    override fun isStatusBarColored() = true
    override fun getViewModelClass(): Class<FieldViewModel> = FieldViewModel::class.java
    override fun getLayoutId(): Int = R.layout.activity_display_child_table

    override fun initData() {
        super.initData()
        setClickListenerByViews(binding.delete, binding.copy, binding.actionFour)
    }

    private var tableEngine: TableEngine? = null

    override fun initView(contentView: View) {
        binding.actionFive.text = dialogTitle
        // Any type other than 0 or 2 gets the edit layout, and the copy button is hidden only when
        // adding.
        when (type) {
            0 -> {
                binding.delete.visibility = View.GONE
                binding.bottom.visibility = View.GONE
            }

            2 -> {
                binding.delete.visibility = View.GONE
                binding.bottom.visibility = View.VISIBLE
                binding.copy.visibility = View.GONE
            }

            else -> {
                binding.delete.visibility = View.VISIBLE
                binding.bottom.visibility = View.VISIBLE
            }
        }

        tableList?.let { tables ->
            val tableMode = when (type) {
                0 -> TableMode.DISPLAY        // 查看模式
                1 -> TableMode.DISPLAY_AND_EDIT      // 编辑模式（编辑/删除）
                2 -> TableMode.EDIT
                else -> TableMode.EDIT
            }

            // The filter returns true for every field, so no field is dropped; it only flags each
            // one.
            tableEngine = TableEngine.create(
                container = binding.frameLayout,
                lifecycleOwner = this,
                fields = tables,
                mode = tableMode,
                // 标记每个字段属于子表单
                fieldFilter = { field ->
                    field.isInChildTable = true
                    true
                },
                viewModel = viewModel
            )
            
            // 子表单查看/编辑模式：启动时加载历史数据
            historyData?.let { data ->
                if (type == 0 || type == 1) { // 查看模式或编辑模式
                    // In add mode the form starts empty even if a history map was passed.
                    tableEngine?.loadHistoryData2(data)
                }
            }
        }
    }

    private fun saveTable() {
        // With no engine the comparison is false, so invalid input and a missing engine both leave
        // the screen unchanged.
        if (tableEngine?.validateAll() == true) {
            val formData = tableEngine!!.collectFormData(append = true)
            val list = tableList
            // Type 0 has no branch, so saving in display mode does nothing.
            when (type) {
                1 -> { // 编辑模式（编辑/删除）
                    // 编辑模式下保留原有的 id、child_table_is_history_data、pad_temp_record_id 字段
                    historyData?.let { historyMap ->
                        historyMap["id"]?.let { formData.put("id", it) }
                        // Only keys with non-null values are copied, and they overwrite whatever
                        // the form collected under the same name.
                        historyMap["child_table_is_history_data"]?.let { formData.put("child_table_is_history_data", it) }
                        historyMap["pad_temp_record_id"]?.let { formData.put("pad_temp_record_id", it) }
                    }
                    // The event carries the group of the first table only; with an empty list
                    // nothing is posted and the screen stays open.
                    if (!list.isNullOrEmpty()) {
                        val tableEvent = TableEvent(1, list[0].tableInfo.tableGroup, formData)
                        MessageEvents.instance.childTableDataChangeEvent().post(tableEvent)
                        ToastUtils.showShort("修改成功")
                        finish()
                    }
                }

                2 -> { // 添加模式
                    if (!list.isNullOrEmpty()) {
                        val tableEvent = TableEvent(2, list[0].tableInfo.tableGroup, formData)
                        MessageEvents.instance.childTableDataChangeEvent().post(tableEvent)
                        ToastUtils.showShort("添加成功")
                        finish()
                    }
                }
            }
        }
    }

    private fun deleteTable() {
        val list = tableList
        val data = historyData
        if (!list.isNullOrEmpty() && data != null) {
            // Deletion posts the original history map rather than form data, so the listener sees
            // the row exactly as it was loaded.
            val tableEvent = TableEvent(3, list[0].tableInfo.tableGroup, data)
            MessageEvents.instance.childTableDataChangeEvent().post(tableEvent)
            ToastUtils.showShort("删除成功")
            finish()
        }
    }

    private fun copyTable() {
        // Copy posts the form as a new row (code 2) but does not finish, so the same values can be
        // added again.
        if (tableEngine?.validateAll() == true) {
            val formData = tableEngine!!.collectFormData(append = true)
            val list = tableList
            if (!list.isNullOrEmpty()) {
                val tableEvent = TableEvent(2, list[0].tableInfo.tableGroup, formData)
                MessageEvents.instance.childTableDataChangeEvent().post(tableEvent)

                val copy = binding.copy
                // The success toast is posted on the copy button 300 ms after the event.
                copy.postDelayedWithLifecycle(300){
                    showCopySuccess()
                }
            }
        }
    }

    private fun showCopySuccess(){
        ToastUtils.showShort("复制成功")
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.delete -> deleteTable()
            R.id.copy -> copyTable()
            R.id.action_four -> saveTable()
        }
    }

    /**
     * A null history map or table list leaves that extra unset, so the activity reads null for it.
     */
    companion object Launcher {
        fun start(
            context: Context,
            historyData: HashMap<String, Any?>?,
            tableList: ArrayList<TableContent>?,
            type: Int,
            dialogTitle : String,
        ) {
            val intent = Intent(context, DisplayChildTableActivity::class.java)
            historyData?.also { intent.putExtra("HISTORY_DATA", it) }
            tableList?.also { intent.putExtra("TABLE_ARRAY", it) }
            intent.putExtra("TYPE", type)
            intent.putExtra("DIALOG_TITLE", dialogTitle)
            context.startActivity(intent)
        }

    }
}
