package app.data

import w1.IPickerViewData
import java.io.Serializable

/**
 * 选项数据：部门（含子部门与成员）、省市区或字段下拉选项，按接口返回的字段解析
 */
class Department : IPickerViewData, Serializable {
    var id = 0
    var parentId = 0
    var name = ""
    /**
     * 选项显示文本
     */
    var label = ""
    /**
     * 选项值
     */
    var value = ""
    var children = ArrayList<Department>()
    var userList = ArrayList<Employee>()
    var selected = false
    var disabled = false
    /**
     * 0 未选，1 部分选中，2 全选
     */
    var choiceFlag = 0
    /**
     * 标签分组：组名、是否启用（1 启用）与组内标签
     */
    var groupName = ""
    var enable = 0
    var tagsList = ArrayList<Department>()

    /**
     * value 的另一个名字
     */
    var valueX: String?
        get() = value
        set(v) {
            value = v.orEmpty()
        }

    /**
     * 选项显示 label，部门没有 label 时显示 name
     */
    override fun getPickerViewText(): String = label.ifEmpty { name }
}

/**
 * 字段下拉选项与部门是同一份数据
 */
typealias FieldOption = Department

typealias SelectableOption = Department
