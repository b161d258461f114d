/*
 * Shows a person-picker filter field: the field title plus a text box with the names of the chosen
 * people, while the chosen ids are kept as strings in lastSelectedIds. On creation the saved
 * default value, a comma-separated id string, is split into ids. Names then come from one of two
 * places: the field's local person list, or, when the field's data must be requested, a detail
 * request answered through onGetMainDetail. A tap on the box, wired by SelectableFieldView, ends
 * in showSelectDialog, and its callback replaces both the ids and the shown names. getInputValue
 * joins the ids back and stores them as the field's default value, and reset clears everything.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.data.Department
import app.data.Employee
import app.data.FieldDefinition
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.DepartmentUserDialog
import com.zendelia.rxk.dialog.SelectListener
import com.zendelia.rxk.table.decoration.PersonSelectDecoration
import com.zendelia.rxk.table.screen.ScreenEngine

open class PersonSelectView(context: Context, field: FieldDefinition, engine: ScreenEngine) :
    SelectableFieldView(context, field, engine) {

    /**
     * Inflated once, on first use, and shared by every method here, so later text updates reach
     * the same view that createView returned.
     */
    private val editView by lazy {
        LayoutInflater.from(context).inflate(R.layout.item_screen_person_select, null)
    }

    /**
     * Subclasses return true to allow several people; this sets the dialog's multi-select mode and
     * decides whether the local lookup shows all matched names or only the first.
     */
    open fun isMultipleChoice(): Boolean = false

    // 当前保存的值（包含id，不包括逗号，）
    private val lastSelectedIds = ArrayList<String>()

    override fun onCreateView(): View {
        editView.findViewById<AppCompatTextView>(R.id.title).text = field.fieldName
        editView.findViewById<AppCompatEditText>(R.id.content).hint = "请选择${field.fieldName}"

        // Filling from the default value here lets a previously saved filter show again when the
        // view is built.
        loadData(field.defaultValue)
        return editView
    }

    override fun getClickView(): AppCompatEditText {
        return editView.findViewById(R.id.content)
    }


    /**
     * An empty or null value only clears the text and leaves lastSelectedIds as it was.
     */
    private fun loadData(defaultValue: Any?) {
        val str = defaultValue.toString()

        if (defaultValue == null || str.isEmpty()) {
            editView.findViewById<AppCompatEditText>(R.id.content).setText("")
            return
        }

        lastSelectedIds.clear()
        // For example "12,34" gives the ids "12" and "34"; each piece is kept as-is, with no
        // trimming.
        str.split(",").forEach { lastSelectedIds.add(it) }


        // 数据需要请求
        if (needRequest) {
            // The reply comes later through the columnGroupsDisplay observer in the base class,
            // which calls onGetMainDetail.
            loadFieldDataDetail(str)
        } else {

            val selectedList = ArrayList<Employee>()
            // 根据ID匹配实际名称
            PersonSelectDecoration.getPersonDataList(field).forEach { dataExtend ->
                lastSelectedIds.forEach { lastSelectedId ->
                    if (dataExtend.id.length > 0) {
                        if (lastSelectedId.length > 0) {
                            // Both ids go through Double before Long, so "12" and "12.0" match;
                            // the length checks above keep empty strings out of the conversion.
                            if (dataExtend.id.toDouble().toLong() == lastSelectedId.toDouble().toLong()) {
                                // 保存选中的集合
                                selectedList.add(dataExtend)
                            }
                        }
                    }
                }
            }

            // When no id matches, the text box is left unchanged.
            if (selectedList.isNotEmpty()) {
                var content = ""
                if (isMultipleChoice()) {
                    // joinToString without arguments separates names with ", ", unlike the ","
                    // used after a dialog selection.
                    content = selectedList.joinToString { it.realName }
                } else {
                    content = selectedList.firstOrNull()?.realName.orDefault("-")
                }
                editView.findViewById<AppCompatEditText>(R.id.content).setText(content)
            }

        }


    }

    /**
     * Each stored id maps to the label of the first entry whose value parses to the same number,
     * in the order of lastSelectedIds; ids without a match yield null and are dropped below.
     */
    override fun onGetMainDetail(dataList: ArrayList<Department>) {

        var names = lastSelectedIds.map { selectedId ->
            dataList.firstOrNull { it.value.parseIntOrDefault() == selectedId.parseIntOrDefault(-1) }?.label
        }

        names = names.filter { it.isNullOrEmpty().not() }
        editView.findViewById<AppCompatEditText>(R.id.content)?.setText(names.joinToString(",").orEmpty())

    }

    /**
     * Members are pre-marked in the dialog when their id parses to the same number as any stored
     * id.
     */
    override fun showSelectDialog(dataList: ArrayList<Department>) {

        DepartmentUserDialog()
            .setTitle("选择${field.fieldName}")
            .setMultiSelect(isMultipleChoice())
            .setSearchHint("请输入人员名称")
            .setDepartments(dataList, selectedUser = { member ->
                lastSelectedIds.any { it.parseIntOrDefault(-1) == member.id.parseIntOrDefault() }
            })
            .setSelectCallback(object : SelectListener<Employee> {
                // The selection fully replaces the stored ids; a null selection leaves no ids and
                // a blank box.
                override fun onSelected(selection: List<Employee>?) {
                    lastSelectedIds.clear()
                    val list1 = ArrayList<String>()
                    selection?.forEach {
                        lastSelectedIds.add(it.id)
                        list1.add(it.realName)
                    }
                    editView.findViewById<AppCompatEditText>(R.id.content)
                        .setText(list1.joinToString(","))
                }

            })
            .showDialog((context as AppCompatActivity).supportFragmentManager)

    }

    /**
     * Non-empty ids are joined with "," and the result is also written into the field's default
     * value so loadData can restore it; with no ids the result is null and the default is left
     * untouched.
     */
    override fun getInputValue(): Any? {

        if (lastSelectedIds.isNotEmpty()) {
            return lastSelectedIds.filter { it.isNotEmpty() }
                .joinToString(",").apply { field.defaultValue = this }
        }
        return null
    }

    /**
     * Clears the saved default, the ids and the text together, so getInputValue returns null
     * afterwards.
     */
    override fun reset() {
        field.defaultValue = ""
        lastSelectedIds.clear()
        editView.findViewById<AppCompatEditText>(R.id.content).setText("")
    }
}
