package app.data

/**
 * 部门下的人员
 */
class Employee {
    var id = ""
    var userId = 0
    var realName = ""
    var orgDepId = 0
    var enableFlag = 0

    /** 1 为已离职 */
    var leave = 0
    var selected = false
    var disabled = false
}
