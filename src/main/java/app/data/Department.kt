package app.data

/**
 * 部门（也用作省市等树形选项）：children 为下级，userList 为本部门的人员
 */
class Department : FieldOption() {
    var id = 0
    var name = ""
    var parentId = 0
    var children = ArrayList<Department>()
    var userList = ArrayList<Employee>()
    var selected = false
    var disabled = false

    /** 勾选状态：0 未选，1 部分下级选中，2 全选 */
    var choiceFlag = 0
}
