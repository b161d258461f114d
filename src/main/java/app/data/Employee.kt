package app.data

import java.io.Serializable

/**
 * 部门成员
 */
class Employee : Serializable {
    var id = ""
    var userId = ""
    var realName = ""
    var orgDepId = 0
    var enableFlag = 1
    var leave = 0
    var selected = false
    var disabled = false
}
