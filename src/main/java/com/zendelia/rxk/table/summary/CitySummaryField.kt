/*
 * Single-choice field over the definition's own option list. A click opens a PickerDialog
 * preselected with the previous choice. A non-empty confirmation replaces that stored selection
 * and reports the first option's label as both display and submit value.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.LabelTitleBinder2
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.dialog.PickerDialog
import app.data.FieldDefinition
import app.data.FieldOption

class CitySummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : AbstractSummaryField(context, field, engine) {
    /**
     * Lives across clicks, so the dialog reopens with the previous selection.
     */
    val selectedData: MutableList<FieldOption> = ArrayList()

    override fun onFieldViewClick(view: View) {
        if (field.dataList.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }
        // context must be an AppCompatActivity, because the cast before showDialog fails
        // otherwise.
        PickerDialog<FieldOption>().apply {
            this.setTitle(field.fieldName)
            this.setConfirmButton("确定")
            this.setOptions(field.dataList, selectedData)
            this.setAdapter(LabelTitleBinder2())
            this.setSelectionListener(object : OnOptionSelectedListener<FieldOption> {
                override fun onSelected(selected: List<FieldOption>?) {
                    // A null or empty result leaves the previous selection and the field value
                    // untouched.
                    if (selected.isNullOrEmpty())
                        return
                    selectedData.clear()
                    selectedData.addAll(selected)
                    val selectedText = selected[0].label
                    onGetNewData(selectedText, selectedText)
                }
            })
        }.showDialog((context as AppCompatActivity).supportFragmentManager)
    }
}
