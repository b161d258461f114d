/*
 * Multi-select over the options carried in field.dataList. selectedData holds the current choice.
 * parserHistoryData fills it from a comma-separated history value, the dialog starts from it, and
 * confirming replaces it. Labels joined by commas are displayed, while option values joined by
 * commas are submitted through onGetNewData.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.data.FieldDefinition
import app.data.FieldOption
import app.util.orDefault
import app.util.orEmpty
import app.util.trimTrailingZeros
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.OptionDialog
import com.zendelia.rxk.dialog.TitleLabelBinderAlt

/**
 * 从字段自带的选项中勾选，选中项以逗号分隔提交
 */
class MultiSelectSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : AbstractSummaryField(context, field, engine) {

    val selectedData = mutableListOf<FieldOption>()


    override fun parserHistoryData(historyValue: String): String {
        return try {
            // Options are matched in field.dataList order, not history order. With options 1=A,
            // 2=B, 3=C and history "2,1", selectedData gains A then B and the text is A,B. Any
            // exception yields an empty string, and mHistoryValue is not set here.
            val orderFieldValues = historyValue.split(",")
            val selectedDataDisplays = mutableListOf<String>()
            val tempSelectedData = mutableListOf<FieldOption>()
            field.dataList.forEach { option ->
                orderFieldValues.forEach {
                    if (option.value == it) {
                        tempSelectedData.add(option)
                        selectedData.add(option)
                        selectedDataDisplays.add(option.label)
                    }
                }
            }
            getDisplayStr()
        } catch (e: Exception) {
            ""
        }
    }


    override fun onFieldViewClick(view: View) {
        // With no options, the dialog is never opened.
        if (field.dataList.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }
        OptionDialog<FieldOption>().apply {
            setTitle(field.fieldName)
            setMultiSelect()
            // The current selectedData is handed in as the preselection.
            setOptions(field.dataList, selectedData)
            setAdapter(TitleLabelBinderAlt())
            setConfirm("确定")
            setCallback(object : OnOptionSelectedListener<FieldOption> {
                override fun onSelected(data: List<FieldOption>?) {
                    // 处理勾选结果
                    selectedData.clear()
                    if (!data.isNullOrEmpty()) {
                        selectedData.addAll(data)
                        val mainDetail = StringBuilder().apply {
                            data.forEach { option ->
                                append(option.label)
                                append(",")
                            }
                        }.toString().let {
                            // Drops the one trailing comma left by the loop, e.g. A,B, becomes
                            // A,B.
                            it.takeIf {
                                it.endsWith(",")
                            }?.substring(0, it.length - 1) ?: it
                        }


                        // Submit values are taken from selectedData, passed through
                        // trimTrailingZeros and joined with commas in the same order as the
                        // labels.
                        val orderFieldValues =
                            selectedData.joinToString(separator = ",") { option ->
                                option.value.trimTrailingZeros().orEmpty()
                            }
                        onGetNewData(mainDetail, orderFieldValues)
                    } else {
                        // An empty confirmation on a required field only shows a toast and submits
                        // nothing; an optional field submits an empty display and value.
                        if (mustWrite()) {
                            ToastUtils.showShort("${this@MultiSelectSummaryField.field.fieldName}不能为空")
                        } else {
                            onGetNewData("", "")
                        }
                    }
                }
            })
            // The context must be an AppCompatActivity; the cast throws otherwise.
            showDialog((this@MultiSelectSummaryField.context as AppCompatActivity).supportFragmentManager)
        }
    }

    private fun getDisplayStr(): String {
        // Builds the same comma-joined labels as the dialog callback, with "-" given as the
        // fallback for an empty selection.
        return StringBuilder().apply {
            selectedData.forEach {
                if (this.isEmpty()) {
                    append(it.label)
                } else {
                    append(",")
                    append(it.label)
                }
            }
        }.toString().orDefault("-")
    }
}
