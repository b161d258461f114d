/*
 * Backs a summary-table field whose stored value is a comma-separated list of option values and
 * whose display text is the matching option labels. A history value is split into selectedDataIds.
 * When needRequest is set, the base class's loadFieldDataDetail is asked for the details.
 * Otherwise the label is looked up in field.dataList at once. onGetMainDetail maps a loaded
 * Department list back to labels for those ids. showSelectDialog preselects options from the same
 * ids, and a pick replaces them with a single value before onGetNewData is called.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.data.Department
import app.data.FieldDefinition
import app.data.FieldOption
import app.util.orEmpty
import app.util.trimTrailingZeros
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.ChipsSelectDialog
import com.zendelia.rxk.dialog.LabelTitleBinder
import com.zendelia.rxk.dialog.OnOptionSelectedListener

/**
 * 数据列表总结字段
 * 处理有dataList选项的字段
 */
class DataListSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : AsyncSelectSummaryField(context, field, engine) {
    /**
     * Option values currently chosen, in stored order. They are shared by history parsing, label
     * lookup and dialog preselection, and are overwritten on each new pick.
     */
    private val selectedDataIds = arrayListOf<String>()
    
    /**
     * 根据数据列表解析历史数据
     * @return 解析后的字符串
     */
    override fun parserHistoryData(historyValue: String): String {
        var historyDataList = ""
        if (historyValue.isNotEmpty()) {
            // Cleared first so that reloading history does not append to ids from an earlier load;
            // an empty history leaves the previous ids in place and returns an empty string.
            selectedDataIds.clear()
            historyValue.split(",").forEach { v ->
                selectedDataIds.add(v)
            }
            // On the needRequest path no label is resolved here, so this method returns an empty
            // string.
            if (needRequest) {
                loadFieldDataDetail(historyValue)
            } else {
                historyDataList = parserHistoryDataWithDataList()
            }
        }

        return historyDataList
    }

    /**
     * 从dataList中解析历史数据
     */
    private fun parserHistoryDataWithDataList(): String {
        val contentList = ArrayList<String>()
        for (value in selectedDataIds) {
            // Empty values never match, so a blank entry such as the one left by a trailing comma
            // yields no label.
            val item = field.dataList.firstOrNull { it.value == value && value.isNotEmpty() }
            item?.label?.takeIf { it.isNotEmpty() }?.let { label -> contentList.add(label) }
            break
        }
        // Returns at most one label, and an empty string when nothing matched.
        return orEmpty(contentList.firstOrNull())
    }

    override fun onGetMainDetail(dataList: ArrayList<Department>): String {
        val contentList = arrayListOf<CharSequence>()
        for (value in selectedDataIds) {
            // Labels follow the order of selectedDataIds, and ids with no match, an empty label or
            // an empty value are dropped; for example, ids "a,x,b" with only a and b present give
            // "A,B".
            val item = dataList.firstOrNull { it.value == value }
            item?.label?.takeIf { it.isNotEmpty() && value.isNotEmpty() }?.let { label -> contentList.add(label) }
        }
        return contentList.joinToString(",")
    }

    /**
     * 显示数据列表选择对话框
     */
    override fun showSelectDialog(data: ArrayList<Department>) {
        // An empty list only shows a toast; no dialog opens and the selection stays unchanged.
        if (data.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }

        val selectedOptions = ArrayList<Department>()
        for (value in selectedDataIds) {
            data.firstOrNull { it.value == value }?.let { selectedOptions.add(it) }
        }

        // The hard cast throws if the field was built with a context that is not an
        // AppCompatActivity.
        val fragmentManager = (context as AppCompatActivity).supportFragmentManager
        val dialog = ChipsSelectDialog<FieldOption>()
        dialog.setTitle(field.fieldName)
        dialog.setEmptyText("确定")
        dialog.setOptions(data, selectedOptions)
        dialog.setAdapter(LabelTitleBinder())
        dialog.setOnSelectListener(object : OnOptionSelectedListener<FieldOption> {
            override fun onSelected(chips: List<FieldOption>?) {
                // Only the first chosen chip is kept, so the field holds a single value; a null or
                // empty result changes nothing.
                chips?.firstOrNull()?.let { selected ->
                    selectedDataIds.clear()
                    selectedDataIds.add(selected.value)
                    val value = orEmpty(trimTrailingZeros(selected.value))
                    onGetNewData(selected.label, value)
                }
            }
        })
        dialog.showDialog(fragmentManager)
    }
}
