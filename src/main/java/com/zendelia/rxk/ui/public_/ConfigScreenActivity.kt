/*
 * Lets the user choose, for one table type, which field definitions count as added, using two
 * lists in two RecyclerViews. initView restores the saved added fields, then asks the view model
 * for every column. The attachments observer puts each column that is not already added into the
 * not-added list. Tapping an item moves it to the other list. Save stores the added list as JSON,
 * posts an event and closes the screen.
 */
package com.zendelia.rxk.ui.public_

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.FieldDefinition
import app.decoration.DividerDecoration
import app.message.AppPrefs
import app.message.MessageEvents
import app.util.hasText
import app.util.setOnClickDebounced
import com.blankj.utilcode.util.GsonUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.ConfigAdapter
import com.zendelia.rxk.base.BaseVmActivity
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.KvStore
import click.ClickHelper

class ConfigScreenActivity : BaseVmActivity<FieldViewModel>() {
    override fun getViewModelClass(): Class<FieldViewModel> = FieldViewModel::class.java
    override fun getLayoutId(): Int = R.layout.activity_config_screen

    override fun useLightStatusBar() = true
    override fun isStatusBarColored() = true

    /**
     * Both adapters are built on these two lists, so the click handlers change the lists directly
     * and then notify the adapters.
     */
    private val addedList = ArrayList<FieldDefinition>()
    private val notAddedList = ArrayList<FieldDefinition>()

    private val addedAdapter by lazy { ConfigAdapter(addedList, false) }
    private val notAddedAdapter by lazy { ConfigAdapter(notAddedList, true) }

    /**
     * Defaults to 0 if the extra is missing. It also suffixes the storage key, so each table type
     * keeps its own selection.
     */
    private val tableType by lazy {
        intent.getIntExtra("TABLE_TYPE", 0)
    }

    override fun onClick(v: View) {
        ClickHelper.onClick(this, v)
    }

    companion object {
        fun start(context: Context, tableType: Int) {
            val intent = Intent(context, ConfigScreenActivity::class.java)
            intent.putExtra("TABLE_TYPE", tableType)
            context.startActivity(intent)
        }
    }

    override fun initView(contentView: View) {
        // For table type 3 this reads the key addScreenKey() + "_3". If nothing is stored or the
        // value has no text, addedList stays empty and every column later lands in the not-added
        // list.
        val added = KvStore.getString(AppPrefs.addScreenKey() + "_$tableType")
        if (hasText(added)) {
            addedList.addAll(AppPrefs.parseFields(added!!))
        }
        setupRecyclerViews()
        // This must run after addedList is restored, because the observer filters incoming columns
        // against it.
        viewModel.loadPageColumnList(tableType)
    }

    private fun setupRecyclerViews() {
        // 配置添加的RecyclerView
        findViewById<RecyclerView>(R.id.rvAdded).apply {
            layoutManager = LinearLayoutManager(this@ConfigScreenActivity)
            addItemDecoration(DividerDecoration(R.color.white, 16f))
            adapter = addedAdapter
        }

        // 配置未添加的RecyclerView
        findViewById<RecyclerView>(R.id.rvNotAdd).apply {
            layoutManager = LinearLayoutManager(this@ConfigScreenActivity)
            addItemDecoration(DividerDecoration(R.color.white, 16f))
            adapter = notAddedAdapter
        }
    }

    override fun initData() {
        super.initData()
        addedAdapter.setOnItemClickListener { adapter, view, position ->
            // 已添加的移到未添加的
            notAddedList.add(addedAdapter.data[position])
            notAddedAdapter.notifyDataSetChanged()
            // 已添加里移除
            addedList.removeAt(position)
            addedAdapter.notifyDataSetChanged()
        }

        notAddedAdapter.setOnItemClickListener { adapter, view, position ->
            // 未添加的添加到已添加的
            addedList.add(notAddedAdapter.data[position])
            addedAdapter.notifyDataSetChanged()
            // 未添加里移除
            notAddedList.removeAt(position)
            notAddedAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_save)?.setOnClickDebounced {
            // Items are saved in addedList order: restored items first, then taps in the order
            // they happened.
            KvStore.put(AppPrefs.addScreenKey() + "_$tableType", GsonUtils.toJson(addedList))
            MessageEvents.addConfigEvent().post(Unit)
            finish()
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // 观察表格字段列表
        viewModel.attachments.observe(this) { fields ->
            // 去掉已添加的字段（按id比较）
            val allFields = fields.iterator()
            // The loop removes matching entries from the received list itself, comparing by id.
            // Columns with ids 1, 2 and 3, with id 2 already added, leave 1 and 3.
            while (allFields.hasNext()) {
                val field = allFields.next()
                val addFields = addedList.iterator()
                while (addFields.hasNext()) {
                    val addField = addFields.next()
                    if (field.id == addField.id) {
                        allFields.remove()
                    }
                }
            }
            // The remaining columns are appended after whatever notAddedList already holds.
            notAddedList.addAll(fields)
            notAddedAdapter.notifyDataSetChanged()
        }
    }
}
