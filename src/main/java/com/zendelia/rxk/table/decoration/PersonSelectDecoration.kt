/*
 * Lets the user pick one employee from a department tree, or several when a subclass overrides
 * isMultipleChoice. The selection lives as id strings in lastSelectedIds: loadHistoryData fills it
 * from saved comma-separated ids, the dialog callback replaces it, canSubmit checks it for
 * required fields, and getInputValue joins it back. Names are resolved in one of two ways.
 * Locally, field.dataList is flattened through the recursive extractUser; when needRequest is set,
 * loadFieldDataDetail is called and the result arrives in onShowMainDetail. toDisplay decides
 * whether the names go to the read-only displayView or to editEditView.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import app.data.Department
import app.data.Employee
import app.data.FieldDefinition
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.parseLongOrDefault
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.dialog.DepartmentUserDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SimpleTableDisplayView
import com.zendelia.rxk.widget.SimpleTableEditView

/**
 * 人员组件
 */
open class PersonSelectDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) :
    SelectFieldDecoration2(context, field, engine, viewModel) {

    /**
     * Built lazily on first use; the title is set once from fieldName.
     */
    private val displayView: SimpleTableDisplayView by lazy {
        SimpleTableDisplayView(context).apply {
            setTitle(field.fieldName)
        }
    }

    private val editEditView: SimpleTableEditView by lazy {
        SimpleTableEditView(context).apply {
            setFormattedText(field.fieldName, field.writeFlag == 1)
            setHint(field.tips.orDefault("请选择"))
            // Starts with the raw defaultValue, which is replaced only once selected names are
            // resolved.
            setText(field.defaultValue)
            setShowStyle(0x01)
        }
    }

    /**
     * 是否多项选择
     */
    open fun isMultipleChoice(): Boolean {
        return false
    }

    /**
     * Holds ids as given, so it may keep empty strings or ids missing from the data source;
     * getInputValue drops the empty ones.
     */
    private val lastSelectedIds = ArrayList<String>()


    /**
     * Compares every employee with every id as parsed Longs, so "007" matches "7", and empty ids
     * are skipped. For example, text "3,5" with employees 3 and 9 gives only employee 3's name,
     * while lastSelectedIds still keeps both "3" and "5".
     */
    private fun loadHistoryDataWithDataList(text: String) {
        val idList = text.split(",")
        val dataList = ArrayList<Employee>()
        getPersonDataList(this.field).forEach { sub ->
            idList.forEach { id ->
                if (sub.id.isNotEmpty() && id.isNotEmpty() && sub.id.parseLongOrDefault() == id.parseLongOrDefault()) {
                    dataList.add(sub)
                }
            }
        }
        lastSelectedIds.clear()
        //考虑数据源没有的情况
        idList.forEach { id ->
            lastSelectedIds.add(id)
        }

        // Joined with joinToString's default ", " separator.
        val names = dataList.joinToString(transform = { it.realName })
        if (toDisplay) {
            // 展示状态
            if (dataList.isNotEmpty()) {
                displayView.setDisplayInfo(names)
            } else {
                displayView.setDisplayInfo("-")
            }
        } else {
            // 编辑状态
            if (dataList.isNotEmpty()) {
                // When nothing matches in edit mode, the current text (such as defaultValue) is
                // left in place.
                editEditView.setText(names)
            }
        }
    }

    override fun canSubmit(silence: Boolean): Boolean {
        // Fails only when the check is not silent, the field is required (writeFlag 1) and no id
        // is stored; silent checks always pass and clear the tip.
        return if (!silence && field.writeFlag == 1 && lastSelectedIds.isEmpty()) {
            editEditView.showTip(true, "请选择${field.fieldName}")
            false
        } else {
            editEditView.showTip(false)
            true
        }
    }

    override fun createDisplayField(): View {
        return displayView;
    }

    /**
     * Collects the tags of the child display views, skips blank tags and tags that print as
     * "null", and returns "" when the list itself is null.
     */
    override fun getChildTableQueryIds(): String {
        return childDisplayTextViewList?.filter {
            "${it.tag}".isNotBlank() && "${it.tag}" != "null"
        }?.joinToString(",") {
            "${it.tag}"
        } ?: ""
    }


    override fun getEditShowingText(): String {
        return "${editEditView.textView?.text}"
    }

    /**
     * For example, ["4", "", "7"] gives "4,7"; a list holding only empty strings gives "" rather
     * than null.
     */
    override fun getInputValue(): Any? {
        return if (lastSelectedIds.isEmpty()) {
            null
        } else {
            lastSelectedIds.filter {
                it.isNotEmpty()
            }.joinToString(",")
        }
    }

    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // The null check below must stay, because the string template turns null into "null",
        // which is not empty.
        val historyData = engine.getFieldValue(field, inputData)
        var idText = "$historyData"
        if (null == historyData || idText.isEmpty()) {
            if (toDisplay) {
                displayView.setDisplayInfo("-")
            }
            return
        }
        // Ids are stored before the request so that onShowMainDetail can match the returned
        // departments against them.
        if (needRequest) {
            lastSelectedIds.clear()
            idText.split(",").forEach { id ->
                lastSelectedIds.add(id)
            }
            loadFieldDataDetail(idText)
        } else {
            loadHistoryDataWithDataList(idText)
        }
    }

    override fun onCreateEditField(silence: Boolean): View {
        // A forbidden field keeps the same 0x01 style it was built with; otherwise it switches to
        // 0x02.
        editEditView.setShowStyle(if (isForbid(silence)) 0x01 else 0x02)
        return editEditView
    }

    /**
     * Matches ids as Ints here, with a stored id defaulting to -1, and skips any id that has no
     * match or has an empty label; display mode falls back to "-" when no name is found.
     */
    override fun onShowMainDetail(dataList: ArrayList<Department>) {
        val names = ArrayList<CharSequence?>()
        lastSelectedIds.forEach { selectedId ->
            dataList.firstOrNull {
                it.value.parseIntOrDefault() == selectedId.parseIntOrDefault(-1)
            }?.run {
                if (!this.label.isNullOrEmpty()) {
                    names.add(this.label)
                }
            }
        }
        val nameSB = names.joinToString(",")
        if (toDisplay) {
            // 展示状态
            displayView.setDisplayInfo(nameSB.orDefault("-"))
        } else {
            // 编辑状态
            editEditView.setText(nameSB.orEmpty())
        }
    }


    override fun showSelectDialog(data: ArrayList<Department>) {
        // The predicate preselects employees whose id equals any stored id when both are parsed as
        // Ints.
        val dialog = DepartmentUserDialog().setTitle("选择${field.fieldName}")
            .setMultiSelect(isMultipleChoice()).setSearchHint("请输入人员名称")
            .setDepartments(data) { employee ->
                lastSelectedIds.any { selectedId ->
                    selectedId.parseIntOrDefault(-1) == employee.id.parseIntOrDefault()
                }
            }.setSelectCallback(object : OnOptionSelectedListener<Employee> {
                override fun onSelected(employees: List<Employee>?) {
                    // The callback replaces the whole selection, and a null list clears it; the
                    // text is then updated and the field re-validated.
                    lastSelectedIds.clear()
                    val nameList = ArrayList<String?>()
                    employees?.forEach { wrapper ->
                        lastSelectedIds.add(wrapper!!.id)
                        nameList.add(wrapper.realName)
                    }
                    // 更新编辑状态的文本
                    editEditView.setText(nameList.joinToString(","))
                    canSubmit()
                }
            })
        // Requires context to be an AppCompatActivity; any other context throws ClassCastException
        // here.
        val fm: FragmentManager = (context as AppCompatActivity).supportFragmentManager
        dialog.showDialog(fm)
    }


    override fun getClickView(): TextView? {
        return editEditView.textView
    }

    override fun getDisplayContentView(): TextView? {
        return displayView.displayText
    }

    override fun getEditContentView(): TextView? {
        return editEditView.textView
    }


    companion object {
        /**
         * 递归抽取用户
         */
        private fun extractUser(
            parentList: ArrayList<Department>?, personList: ArrayList<Employee>
        ) {
            if (parentList.isNullOrEmpty()) {
                return
            }
            parentList.forEach { sub ->
                sub.userList.forEach { user ->
                    val person = Employee()
                    person?.id = user.id
                    person?.userId = user.userId
                    person?.realName = user.realName
                    personList.add(person)
                }
                extractUser(sub.children, personList)
            }
        }

        fun getPersonDataList(field: FieldDefinition): ArrayList<Employee> {
            return getPersonDataList(field.dataList)
        }

        /**
         * Always returns a new list, which is empty when parentList is null or has no users.
         */
        fun getPersonDataList(parentList: ArrayList<Department>?): ArrayList<Employee> {
            val personList = ArrayList<Employee>()
            extractUser(parentList, personList)
            return personList
        }
    }
}
