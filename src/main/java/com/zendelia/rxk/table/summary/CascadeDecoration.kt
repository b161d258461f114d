/*
 * Lets the user pick a two-level province and city pair from department data and reports the
 * choice as one text. showSelectDialog stores the top-level items and, in the same order, each
 * item's children. It then opens a picker whose callback reads both lists back by the selected
 * indexes. The resulting text goes to onGetNewData as both the display value and the submit value.
 * parserHistoryData returns a stored value directly, or starts an asynchronous detail load and
 * returns an empty string while that load runs.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import app.data.Department
import app.data.FieldDefinition
import app.util.dpToPxFloatFromInt
import app.util.orDefault

class CascadeDecoration(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine,
) : AsyncSelectSummaryField(context, field, engine) {
    private var provinceItems = arrayListOf<Department>()
    /**
     * Kept parallel to provinceItems: entry i holds the children of province i, so both picker
     * indexes line up.
     */
    private val cityItems: ArrayList<List<Department>> = arrayListOf()

    private fun showPickerView() {
        val pvOptions = w1.a_2(
            context
        ) { options1: Int, options2: Int, options3: Int, v: View? ->
            //返回的分别是三个级别的选中位置
            var selectedProvince =
                if (provinceItems.size > 0) provinceItems[options1].pickerViewText else ""
            // Example: options1 = 2 and options2 = 0 read cityItems[2][0]. A province with no
            // children yields an empty city, and the text is then just the province name.
            var selectedCity =
                if (cityItems.size > 0 && cityItems[options1].size > 0) cityItems[options1][options2].name else ""
            var selectedText =
                if (selectedCity.isEmpty()) selectedProvince else "${selectedProvince}-${selectedCity}"
            onGetNewData(selectedText, selectedText)
        }
            .o(field.fieldName.orDefault("城市选择"))
            .m(Color.parseColor("#FFFFFF"))
            .l(Color.parseColor("#FF333539"))
            .d(Color.parseColor("#A0A4AF"))
            .k(Color.parseColor("#6192CD"))
            .j(14)
            .c(Color.parseColor("#F4F5F8"))
            .h(1.dpToPxFloatFromInt())
            .e(14)
            .n(16)
            .f(7)
            .a<Department>()

        pvOptions.B(provinceItems, cityItems)
        pvOptions.v()
    }

    override fun onGetMainDetail(dataList: ArrayList<Department>): String {
        // Joins all labels with commas, so labels "A" and "B" give "A,B".
        return dataList.joinToString(",") { it.label }
    }

    /**
     * Empty input stays empty. When needRequest is set, the visible text is filled in later by the
     * asynchronous load, so "" is returned for now.
     */
    override fun parserHistoryData(historyValue: String) = historyValue.run {
        if (this.isEmpty()) ""
        else if (needRequest) {
            // 需要从服务器异步获取
            loadFieldDataDetail(this)
            ""
        } else historyValue
    }

    /**
     * An empty list shows a short toast and opens no picker.
     */
    override fun showSelectDialog(data: ArrayList<Department>) {
        if (data.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }
        data.also {
            provinceItems = it
            // Cleared before refilling so children left from an earlier dialog never shift the
            // indexes.
            cityItems.clear()
            it.forEach { it0 ->
                cityItems.add(it0.children)
            }
        }
        showPickerView()
    }
}
