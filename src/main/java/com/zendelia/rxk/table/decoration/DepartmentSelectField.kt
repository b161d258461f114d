/*
 * Implements a department picker field for a table form, with a read-only display view and an
 * editable view that are both built lazily. A stored department ID comes in through
 * loadHistoryData and is resolved in one of two ways: by requesting detail, answered in
 * onShowMainDetail, or by searching the flattened department tree in field.dataList. Both the tree
 * lookup and the dialog callback walk parentId links upward to build an "ancestor-...-child" name
 * path. selectedDepartmentID is the state shared by every path, and canSubmit and getInputValue
 * both read it.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.data.Department
import app.data.FieldDefinition
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.toStringOrDefault
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.DepartmentSelectDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SimpleTableDisplayView
import com.zendelia.rxk.widget.SimpleTableEditView

//部门选择
class DepartmentSelectField(context: Context, field: FieldDefinition, engine: TableEngine, viewModel: BaseViewModel) :
    SelectFieldDecoration2(context, field, engine, viewModel) {

    //当前选中的部门
    private var selectedDepartmentID = -1

    /**
     * Holding the Lazy object separately lets displayView delegate to it, so the view is built
     * only on first access.
     */
    private val displayViewDelegate = lazy {
        SimpleTableDisplayView(context).apply {
            setTitle(field.fieldName)
        }
    }

    private val displayView: SimpleTableDisplayView? by displayViewDelegate

    private val editViewDelegate = lazy {
        SimpleTableEditView(context).apply {
            // writeFlag 1 marks the field as required, which is the same test canSubmit applies.
            setFormattedText(field.fieldName, required = field.writeFlag == 1)
            setHint(field.tips.orDefault("请选择"))
            setShowStyle(1)
        }
    }

    private val editView: SimpleTableEditView? by editViewDelegate

    override fun createDisplayField(): View {
        return displayView!!
    }

    override fun onCreateEditField(forbidden: Boolean): View {
        // Style 1 is used when the field is forbidden and style 2 otherwise, and the same view
        // instance is returned on every call.
        editView?.setShowStyle(if (isForbid(forbidden)) 1 else 2)
        return editView!!
    }

    //把部门树逐级展开到列表中
    private fun getDepartmentName(list: ArrayList<Department>?, list2: ArrayList<Department>) {
        // Flattens the tree depth-first with each parent before its children. For example, A with
        // children B and C, where C has child D, yields A, B, C, D.
        if (list == null) {
            return
        }
        for (department in list) {
            list2.add(department)
            getDepartmentName(department.children, list2)
        }
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val value = engine.getFieldValue(field, inputData)
        val valueString = value.toStringOrDefault()
        // With a missing or empty value, display mode shows "-", the edit view stays blank, and
        // selectedDepartmentID keeps its previous value.
        if (value == null || valueString.isEmpty()) {
            if (toDisplay) {
                displayView?.setDisplayInfo("-")
            }
            return
        }

        // The ID is stored before the detail request so that onShowMainDetail can later match the
        // response against it.
        if (needRequest) {
            //请求详情
            selectedDepartmentID = valueString.parseIntOrDefault()
            loadFieldDataDetail(valueString)
        } else {
            loadHistoryDataWithDataList(valueString)
        }
    }

    private fun loadHistoryDataWithDataList(initialId: String) {
        val departments = ArrayList<Department>()
        val list = field.dataList
        getDepartmentName(list, departments)

        var id = initialId
        selectedDepartmentID = id.parseIntOrDefault()
        if (toDisplay) {
            var currentName: String? = ""
            //详情展示的是编号对应的名称
            for (department in departments) {
                // IDs are compared as strings, so a stored value such as "07" does not match a
                // department whose id is 7.
                if (department.id.toString() == id) {
                    currentName = department.name
                    break
                }
            }

            displayView?.setDisplayInfo(currentName.orDefault("-"))
        } else {
            //初始化一下当前选中的部门和部门逐级展示
            val stringBuilder = StringBuilder()
            if (id.isNotEmpty()) {
                //可编辑状态展示的是编号对应的名称。
                var maxCount = id.parseIntOrDefault()
                // Walks up the parent chain and stops when a parentId parses to 0 or less or is
                // not in the list. For example, id "12" (Sales, parent 5) and then id "5" (HQ,
                // parent 0) produce "HQ-Sales".
                while (maxCount > 0) {
                    //找不到对应部门时停止向上查找
                    val department = departments.firstOrNull { it.id.toString() == id } ?: break
                    //找到让其选中
                    department.selected = true

                    if (stringBuilder.isEmpty()) {
                        stringBuilder.append(department.name)
                    } else {
                        // Each ancestor found later is prepended, so the root ends up first.
                        stringBuilder.insert(0, "${department.name}-")
                    }
                    id = department.parentId.toString()
                    maxCount = id.parseIntOrDefault()
                }

            }
            editView?.setText(stringBuilder.toString())
        }
    }

    override fun onShowMainDetail(dataList: ArrayList<Department>) {
        // The detail response is matched by parsing each item's value to an Int, and its label is
        // shown rather than a path.
        val currentDepartment = dataList.firstOrNull { it.value.parseIntOrDefault() == selectedDepartmentID }
        val currentName = currentDepartment?.label
        if (toDisplay) {
            displayView?.setDisplayInfo(currentName.orDefault("-"))
        } else {
            editView?.setText(currentName.orEmpty())
        }
    }

    //显示选择弹框
    override fun showSelectDialog(data: ArrayList<Department>) {
        val dialog = DepartmentSelectDialog().setTitle("选择部门").setHint("请输入").setDepartments(data).setOnSelectedListener(object : OnOptionSelectedListener<Department>{
            override fun onSelected(result: List<Department>?) {
                // An empty or null result leaves the previous selection and text unchanged.
                if (result.isNullOrEmpty()) {
                    return
                }

                // Only the first department returned is used.
                val selectDepartment = result.first()
                selectedDepartmentID = selectDepartment.id

                //选择完成按照部门结构显示
                //初始化一下当前选中的部门和部门逐级展示
                var currentDepartmentID = selectedDepartmentID
                val departments = ArrayList<Department>()
                getDepartmentName(data, departments)
                val stringBuilder = StringBuilder()
                // This is the same upward walk as in loadHistoryDataWithDataList, but it compares
                // Int ids directly and searches the dialog's own data.
                if (currentDepartmentID > 0) {
                    //可编辑状态展示的是编号对应的名称。
                    while (currentDepartmentID > 0) {
                        //找不到对应部门时停止向上查找
                        val department = departments.firstOrNull { it.id == currentDepartmentID } ?: break
                        //找到让其选中
                        department.selected = true

                        if (stringBuilder.isEmpty()) {
                            stringBuilder.append(department.name)
                        } else {
                            stringBuilder.insert(0, "${department.name}-")
                        }
                        currentDepartmentID = department.parentId
                    }
                }
                editView?.setText(stringBuilder.toString())
                //刷新
                canSubmit()
            }
        })

        // Requires the context to be an AppCompatActivity, because the cast throws otherwise.
        dialog.showDialog((context as AppCompatActivity).supportFragmentManager)
    }

    override fun canSubmit(skipRequiredCheck: Boolean): Boolean {
        // The check passes when it is skipped, when the field is optional, or when the ID is
        // positive, so a selected ID of 0 still fails a required field.
        return if (skipRequiredCheck || field.writeFlag != 1 || selectedDepartmentID > 0) {
            editView?.showTip(false)
            true
        } else {
            editView?.showTip(true, "请选择${field.fieldName}")
            false
        }
    }

    override fun getInputValue(): Any? {
        // The initial -1 maps to null, while 0 is returned as a value.
        return if (selectedDepartmentID >= 0) {
            selectedDepartmentID
        } else {
            null
        }
    }

    override fun getEditShowingText(): String {
        return "${editView?.textView?.text}"
    }

    override fun getChildTableQueryIds(): String {
        val ids = StringBuilder()
        childDisplayTextViewList?.forEach {
            // Each child view's tag is parsed as an ID, and tags that cannot be parsed fall to
            // Int.MIN_VALUE and are dropped. For example, tags "3", "x", "7" give "3,7".
            val id = "${it.tag}".parseIntOrDefault(Int.MIN_VALUE)
            if (id >= 0) {
                if (ids.isNotEmpty()) {
                    ids.append(",")
                }
                ids.append(id)
            }
        }

        return ids.toString()
    }

    override fun getClickView(): TextView? {
        return editView?.textView
    }

    override fun getDisplayContentView(): TextView? {
        return displayView?.displayText
    }

    override fun getEditContentView(): TextView? {
        return editView?.textView
    }
}
