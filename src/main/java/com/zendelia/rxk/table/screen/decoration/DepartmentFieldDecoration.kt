/*
 * Department picker over a tree of departments. It shows the chosen department as an ancestor path
 * joined with "-". On view creation, loadData turns field.defaultValue into a department id. It
 * then either defers the label to loadFieldDataDetail or builds the label itself by walking
 * parentId links through the flattened tree. The dialog listener repeats that walk on a new pick,
 * and getInputValue writes the held id back into field.defaultValue. selectedDepartmentID is the
 * state these paths share; -1 means nothing is chosen.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.data.Department
import app.data.FieldDefinition
import app.util.orEmpty
import app.util.parseIntOrDefault
import com.zendelia.rxk.R
import com.zendelia.rxk.dialog.DepartmentSelectDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.table.screen.ScreenEngine

/**
 * 部门 (树形结构)
 */
class DepartmentFieldDecoration(context: Context, field: FieldDefinition, engine: ScreenEngine) :
    SelectableFieldView(context, field, engine) {

    private val editView by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_table_department, null)
    }

    private var selectedDepartmentID = -1
    private var first = true

    /**
     * Flattens the tree depth-first, adding each node before its children. A null list or null
     * children adds nothing.
     */
    private fun getDepartmentName(list: ArrayList<Department>?, result: ArrayList<Department>) {
        list?.forEach {
            result.add(it)
            getDepartmentName(it.children, result)
        }
    }

    /**
     * Null or empty input clears the text and returns. Otherwise the id is kept, and the label is
     * built leaf-first by prepending each ancestor. Example: value "5", where 5 has parent 2 and 2
     * has parent 0, gives "Dept2-Dept5"; the loop then stops because 0 is not above 0.
     */
    private fun loadData(o: Any?) {
        try {
            val value = o?.toString()
            if (o == null || value.isNullOrEmpty()) {
                editView.findViewById<AppCompatEditText>(R.id.content).setText("")
                return
            }

            // Stored before branching so that onGetMainDetail can later match the loaded list
            // against it.
            selectedDepartmentID = value.parseIntOrDefault()
            if (needRequest) {
                loadFieldDataDetail(value)
            } else {
                val dataList = arrayListOf<Department>()
                getDepartmentName(field.dataList, dataList)
                var nextID = value

                val builder = StringBuilder()

                if (value.isNotEmpty()) {
                    while (nextID.parseIntOrDefault() > 0) {
                        var found = false
                        for (item in dataList) {
                            if (item.id.toString() == nextID) {
                                // Every department on the chain is flagged selected, from the leaf
                                // up to the root.
                                item.selected = true
                                if (builder.isEmpty())
                                    builder.append(item.name)
                                else
                                    builder.insert(0, "${item.name}-")

                                nextID = item.parentId.toString()
                                found = true
                                break
                            }
                        }
                        // stop when the parent chain leaves the known departments
                        if (!found) break
                    }
                }

                editView.findViewById<AppCompatEditText>(R.id.content).setText(builder.toString())
            }

        } catch (ex: Exception) {
            // Any failure while parsing or walking is only logged, and the text keeps whatever it
            // showed before.
            ex.printStackTrace()
        }
    }

    /**
     * Only when an id is held, sets selected to true on the node whose id matches and to false on
     * every other node in this subtree. With -1 nothing changes.
     */
    private fun resetData(department: Department?) {
        if (selectedDepartmentID >= 0) {
            department?.selected = department?.id == selectedDepartmentID
            department?.children?.forEach {
                resetData(it)
            }
        }
    }

    /**
     * A positive id is written back to field.defaultValue, so a rebuilt view reloads it. Zero or
     * -1 yields null and leaves defaultValue untouched.
     */
    override fun getInputValue(): Any? {
        return if (selectedDepartmentID > 0) {
            field.defaultValue = selectedDepartmentID.toString()
            selectedDepartmentID
        } else
            null
    }

    override fun onCreateView(): View {
        editView.findViewById<AppCompatTextView>(R.id.title).text = field.fieldName
        editView.findViewById<AppCompatEditText>(R.id.content).hint = "请选择${field.fieldName}"

        // Fills the text from the current default, or clears it when the default is empty.
        loadData(field.defaultValue)

        return editView
    }

    /**
     * Matches on each entry's value parsed as an int, not on id, and shows that entry's label.
     * With no match the text becomes empty.
     */
    override fun onGetMainDetail(dataList: ArrayList<Department>) {
        val label = dataList.firstOrNull { it.value.parseIntOrDefault() == selectedDepartmentID }?.label
        editView?.findViewById<AppCompatEditText>(R.id.content)?.setText(label.orEmpty())
    }

    /**
     * Clears the id, default and text. The selected flags already set on departments are left as
     * they are.
     */
    override fun reset() {
        field.defaultValue = ""
        selectedDepartmentID = -1
        editView.findViewById<AppCompatEditText>(R.id.content).setText("")
    }

    /**
     * On the first call only, and only when there is no default value, the first root's subtree is
     * re-flagged through resetData before the dialog opens.
     */
    override fun showSelectDialog(dataList: ArrayList<Department>) {
        if (first) {
            first = false

            dataList.firstOrNull()?.let { current ->
                if (field.defaultValue.isEmpty()) {
                    resetData(current)
                }
            }
        }

        val dialog = DepartmentSelectDialog()
            .setTitle("选择部门")
            .setHint("请输入")
            .setDepartments(dataList)
            .setOnSelectedListener(object : OnOptionSelectedListener<Department> {
                // A null or empty pick changes nothing. Otherwise the first picked department
                // becomes the selection, all flags are cleared, and the same parent walk flags the
                // ancestors and rebuilds the path label.
                override fun onSelected(list: List<Department>?) {
                    if (list?.isNotEmpty() == true) {
                        selectedDepartmentID = list.first().id
                        var nextID = selectedDepartmentID
                        val departments = arrayListOf<Department>()
                        getDepartmentName(dataList, departments)
                        departments.forEach { it.selected = false }

                        val builder = StringBuilder()
                        while (nextID > 0) {
                            var found = false
                            for (item in departments) {
                                if (item.id == nextID) {
                                    item.selected = true
                                    if (builder.isEmpty())
                                        builder.append(item.name)
                                    else
                                        builder.insert(0, "${item.name}-")

                                    nextID = item.parentId
                                    found = true
                                    break
                                }
                            }
                            // stop when the parent chain leaves the known departments
                            if (!found) break
                        }
                        editView?.findViewById<AppCompatEditText>(R.id.content)?.setText(
                            builder.toString())
                    }
                }
            })

        // Requires the context to be an AppCompatActivity; any other context makes this cast
        // throw.
        dialog.showDialog((context as AppCompatActivity).supportFragmentManager)
    }

    /**
     * Taps on the content field are what open the picker.
     */
    override fun getClickView(): AppCompatEditText {
        return editView.findViewById<AppCompatEditText>(R.id.content)
    }
}
