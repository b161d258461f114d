/*
 * Backs a summary-table field whose stored value is a comma-separated list of employee ids and
 * whose display text is their real names. History ids go into lastSelectedIds. They are resolved
 * through loadFieldDataDetail when needRequest is set, or directly from the field's person data
 * list otherwise. The same ids mark preselected people in DepartmentUserDialog. A confirmed
 * selection rewrites them and passes the names and ids to onGetNewData. isMultipleChoice is the
 * hook that subclasses override to allow several people.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.data.Department
import app.data.Employee
import app.data.FieldDefinition
import app.util.parseIntOrDefault
import app.util.parseLongOrDefault
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.DepartmentUserDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import com.zendelia.rxk.table.decoration.PersonSelectDecoration

/**
 * 人员总结字段
 * 处理用户选择字段
 */
open class PersonSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : AsyncSelectSummaryField(context, field, engine) {
    /**
     * Employee ids as strings, in stored or selected order. All lookups and the dialog's
     * preselection predicate read them, and each load or confirmed selection replaces them.
     */
    private val lastSelectedIds = arrayListOf<String>()

    open fun isMultipleChoice(): Boolean = false

    /**
     * 根据数据列表解析历史数据
     * @return 解析后的字符串
     */
    override fun parserHistoryData(historyValue: String): String {
        var historyUserData = ""
        if (historyValue.isNotEmpty()) {
            lastSelectedIds.clear()
            historyValue.split(",").forEach { v ->
                lastSelectedIds.add(v)
            }
            // On the needRequest path no names are resolved here and an empty string is returned.
            if (needRequest) {
                loadFieldDataDetail(historyValue)
            } else {
                historyUserData = parserHistoryDataWithDataList()
            }
        }

        return historyUserData
    }

    /**
     * 从人员数据列表中解析历史数据
     */
    private fun parserHistoryDataWithDataList(): String {
        return try {
            val userList = arrayListOf<Employee>()
            val departmentList = PersonSelectDecoration.getPersonDataList(field)
            // Ids are compared numerically through parseLongOrDefault rather than as strings.
            // Output follows the person list order, and a duplicated stored id adds the same name
            // twice; any exception yields an empty string.
            departmentList.forEach { dept ->
                lastSelectedIds.forEach { userId ->
                    if (dept.id.isNotEmpty() && userId.isNotEmpty() && parseLongOrDefault(dept.id) == parseLongOrDefault(userId)) {
                        userList.add(dept)
                    }
                }
            }
            if (userList.isNotEmpty()) {
                userList.joinToString(",") { it.realName }
            } else ""
        } catch (_: Exception) {
            ""
        }
    }

    override fun onGetMainDetail(dataList: ArrayList<Department>): String {
        val contentList = arrayListOf<CharSequence>()
        for (userId in lastSelectedIds) {
            // Lookup follows lastSelectedIds order, so labels come out in stored order; ids
            // without a match or with an empty label are skipped.
            val department = dataList.firstOrNull { parseIntOrDefault(it.value) == parseIntOrDefault(userId, -1) }
            department?.label?.takeIf { it.isNotEmpty() }?.let { value ->
                contentList.add(value)
            }
        }
        return contentList.joinToString(",")
    }

    override fun showSelectDialog(data: ArrayList<Department>) {
        val fragmentManager = (context as AppCompatActivity).supportFragmentManager
        DepartmentUserDialog()
            .setTitle("选择${field.fieldName}")
            .setSearchHint("请输入人员名称")
            .setMultiSelect(isMultipleChoice())
            .setDepartments(data) { employee ->
                // 标记已选中的人员
                lastSelectedIds.any { parseIntOrDefault(it, -1) == parseIntOrDefault(employee.id) }
            }
            .setSelectCallback(object : OnOptionSelectedListener<Employee> {
                override fun onSelected(selectedUsers: List<Employee>?) {
                    // The id list is cleared before the empty check, so an empty pick on a
                    // required field shows the toast without calling onGetNewData.
                    lastSelectedIds.clear()
                    val displayList = arrayListOf<String>()
                    selectedUsers?.forEach {
                        lastSelectedIds.add(it.id)
                        displayList.add(it.realName)
                    }
                    // Names and ids are joined in the same order; for example, users 3 named "A"
                    // and 8 named "B" give content "A,B" and value "3,8".
                    val content = displayList.joinToString(",")
                    val value = lastSelectedIds.joinToString(",")
                    if(lastSelectedIds.isEmpty()) {
                        if(mustWrite()) {
                            ToastUtils.showShort("${field.fieldName}不能为空")
                        } else {
                            onGetNewData("", "")
                        }
                    } else {
                        onGetNewData(content, value)
                    }
                }
            })
            .showDialog(fragmentManager)
    }
}
