/*
 * A form field for picking a two-level province/city value. showSelectDialog copies the supplied
 * departments into a top-level list and a parallel list of each one's children, then builds a
 * picker through a_2 and hands it both lists. The picker callback joins the chosen labels with "-"
 * and writes the result to both selectedData and the edit view. selectedData is the shared state:
 * loadHistoryData seeds it from saved input, onShowMainDetail matches it by value to show a label,
 * and canSubmit rejects it when empty on a required field. Display mode and edit mode use separate
 * lazily built views, chosen by toDisplay.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.data.Department
import app.data.FieldDefinition
import app.util.dpToPxFloatFromInt
import app.util.orDefault
import app.util.orEmpty
import app.util.toStringOrDefault
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SimpleTableDisplayView
import com.zendelia.rxk.widget.SimpleTableEditView
import w1.a_2

class CityPickerDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : SelectFieldDecoration2(context, field, engine, viewModel) {
    /**
     * 跟数据相关的2级联动条目
     * */
    private var provinceItems = ArrayList<Department>()
    /**
     * Entry i holds the children of provinceItems[i]. The picker callback depends on this index
     * alignment, so both lists are rebuilt together in showSelectDialog.
     */
    private var cityItems = ArrayList<List<Department>>()

    private val displayView: SimpleTableDisplayView by lazy {
        SimpleTableDisplayView(context).apply {
            setTitle(field.fieldName)
        }
    }

    private val editView: SimpleTableEditView by lazy {
        SimpleTableEditView(context).apply {
            setFormattedText(field.fieldName, field.writeFlag == 1)
            setHint(field.tips.orDefault("请选择"))
            setText("")
        }
    }
    /**
     * Empty means nothing has been chosen. Otherwise it holds either a raw saved value from
     * loadHistoryData or a joined label such as "A-B" from the picker.
     */
    private var selectedData:String = ""
    override fun getEditContentView(): View? = editView.textView


    override fun getDisplayContentView(): View? = displayView.displayText

    /**
     * Only tags that are non-blank and not the text "null" are kept. For example, tags 12, null
     * and 7 give "12,7". A null view list gives an empty string.
     */
    override fun getChildTableQueryIds(): String = childDisplayTextViewList?.filter {
        it.tag.toString().isNotBlank() && "${it.tag}" != "null"
    }?.joinToString(",") { "${it.tag}" }.orEmpty()

    override fun getChildTableDisplayText(item: Any?): String = item.toStringOrDefault("-")

    /**
     * Passing isContinue as true skips the required check. On success any tip shown earlier is
     * hidden.
     */
    override fun canSubmit(isContinue: Boolean): Boolean {
        if (!isContinue && field.writeFlag == 1 && selectedData.isEmpty()) {
            editView.showTip(true, "请选择${field.fieldName}")
            return false
        }
        editView.showTip(false)
        return true
    }

    override fun createDisplayField() = displayView

    override fun getEditShowingText(): String = editView.textView?.text?.toString() ?: ""

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val value = engine.getFieldValue(field, inputData)?.toStringOrDefault("")
        // A missing or empty saved value leaves selectedData as it was, and shows "-" only in
        // display mode.
        if (value == null || value.isEmpty()) {
            if (toDisplay) displayView.setDisplayInfo("-")
            return
        }
        // 执行hint获取
        if (needRequest) {
            selectedData = value
            // Only the value is known here. The visible label arrives later through
            // onShowMainDetail, which matches on this value.
            loadFieldDataDetail(value)
        } else {// 不需要执行hint获取,但是需要是否显示。
            selectedData = value
            try {
                when (toDisplay) {
                    true -> displayView.setDisplayInfo(value.orDefault("-"))
                    else -> editView.setText(value.orEmpty())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (toDisplay) displayView.setDisplayInfo("-")
            }
        }
    }

    override fun getInputValue(): Any? = editView.value

    override fun onCreateEditField(toDisplay: Boolean): View {
        // Style 1 when the field is forbidden, otherwise style 2.
        val showStyle = when {
            isForbid(toDisplay) -> 1
            else -> 2
        }
        editView.setShowStyle(showStyle)
        return editView
    }

    /**
     * If no item's value equals selectedData, display mode shows "-" and edit mode shows empty
     * text.
     */
    override fun onShowMainDetail(dataList: ArrayList<Department>) {
        val data = dataList.find {
            it.value == selectedData
        }?.label
        if (toDisplay) {
            displayView.setDisplayInfo(data.orDefault("-"))
        } else {
            editView.setText(data.orEmpty())
        }
    }

    override fun getClickView(): TextView? {
        return editView.textView
    }

    private fun showPickerView() {
        // options1 indexes provinceItems and options2 indexes that province's children. A province
        // "A" with child "B" yields "A-B". A province with no children yields just "A".
        val pvOptions = a_2(context) { options1, options2, options3, v ->

            val opt1tx = if (provinceItems.size > 0)
                provinceItems[options1].getPickerViewText()
            else ""

            var opt2tx = if (cityItems.size > 0 && cityItems[options1].size > 0)
                cityItems[options1][options2].name
            else ""
            //返回的分别是三个级别的选中位置
            val tx = if (opt2tx.isNotEmpty()){ opt1tx + "-" + opt2tx}else opt1tx
            selectedData = tx
            editView.setText(tx)
            // Re-validating here clears a required-field tip once a value is picked.
            canSubmit(false)
        }.apply {
            o(field.fieldName.orDefault("城市选择"))
            m(Color.parseColor("#FFFFFF"))
            l(Color.parseColor("#FF333539"))
            d(Color.parseColor("#A0A4AF"))
            k(Color.parseColor("#6192CD"))
            j(14)
            c(Color.parseColor("#F4F5F8"))
            h(1.dpToPxFloatFromInt())
            e(14)
            n(16)
            f(7)
        }.a()
        pvOptions.B(provinceItems, cityItems)//二级选择器
        pvOptions.v()
    }

    override fun showSelectDialog(data: ArrayList<Department>) {
        // Both lists are cleared before refilling, so opening the dialog again does not stack up
        // old entries.
        provinceItems.apply {
            clear()
            addAll(data)
        }

        cityItems.apply {
            clear()
            for (department in provinceItems){
                add(department.children)
            }
        }
        showPickerView()
    }
}
