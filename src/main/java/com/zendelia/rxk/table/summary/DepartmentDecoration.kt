/*
 * Department field that stores a department id and shows the department's name. A history value is
 * parsed to an id and then resolved to a name, either by searching the field's department tree or
 * by an asynchronous detail load. On confirmation, the select dialog's tree is flattened again to
 * find the chosen id's name. That name is shown while the id string is submitted.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.zendelia.rxk.dialog.DepartmentSelectDialog
import com.zendelia.rxk.dialog.OnOptionSelectedListener
import app.data.Department
import app.data.FieldDefinition
import app.util.orEmpty
import app.util.parseIntOrDefault

/**
 * 用于解码map中选中的department信息
 */
class DepartmentDecoration(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine
) : AsyncSelectSummaryField(context, field, engine) {
    /**
     * -1 means no selection; it is also what an unparsable history string produces.
     */
    private var selectedDepartmentID = -1

    /**
     * Depth-first, with each parent added before its children, appending into result. A null list
     * adds nothing.
     */
    private fun getDepartmentName(
        data: ArrayList<Department>?,
        result: ArrayList<Department>
    ) {
        data?.forEach {
            result.add(it)
            getDepartmentName(it.children, result)
        }

    }

    /**
     * Exceptions during the search are swallowed, and an id with no match yields "".
     */
    private fun parserHistoryDataWithDataList(): String {
        try {
            val temp = arrayListOf<Department>()
            getDepartmentName(field.dataList, temp)
            temp.forEach {
                if (it.id == selectedDepartmentID) {
                    return it.name
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }


    override fun onGetMainDetail(dataList: ArrayList<Department>): String {
        // Unlike the rest of this class, the match here is on value parsed to an int, not on id.
        return dataList.find { it.value.parseIntOrDefault() == selectedDepartmentID }?.label
            .orEmpty()
    }

    override fun parserHistoryData(historyValue: String) = historyValue.run {
        if (this.isEmpty()) ""
        else {
            // Example: "12" stores 12, and "abc" stores -1.
            selectedDepartmentID = historyValue.parseIntOrDefault(-1)
            if (needRequest) {
                // 需要请求服务器来获取部门信息
               loadFieldDataDetail(historyValue)
                ""
            } else {
                // 直接从已有部门信息中过滤
                parserHistoryDataWithDataList()
            }
        }
    }

    override fun showSelectDialog(data: ArrayList<Department>) {
        if (data.isEmpty()) {
            ToastUtils.showShort("暂无数据")
            return
        }
        DepartmentSelectDialog()
            .setTitle("选择部门")
            .setHint("请输入")
            .setDepartments(data)
            .setOnSelectedListener(object : OnOptionSelectedListener<Department> {
                override fun onSelected(selected: List<Department>?) {
                    selected?.firstOrNull()?.let {
                        val selectedID = it.id
                        val result = arrayListOf<Department>()
                        // The dialog may return a nested department, so the whole tree is
                        // flattened before the name is looked up.
                        getDepartmentName(data, result)
                        val selectedName =
                            result.find { it1 -> it1.id == selectedID }?.name ?: ""
                        onGetNewData(
                            selectedName,
                            selectedID.toString()
                        )
                    }
                }
            })
            .showDialog((context as AppCompatActivity).supportFragmentManager)
    }
}
