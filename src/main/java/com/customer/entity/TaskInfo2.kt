/*
 * Counts and ids are readable outside but settable only inside the class.
 */
package com.customer.entity

class TaskInfo2 {
    // 成功条数
    var successSize = 0
        private set
    val taskName = ""

    // 流水号
    var id = 0
        private set

    // 任务号
    var taskId = 0
        private set
}
