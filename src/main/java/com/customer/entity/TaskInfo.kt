/*
 * Holds one task's ids, name, start and end times and loss warning threshold, read-only outside
 * the class and defaulting to zero or empty.
 */
package com.customer.entity

class TaskInfo {

    var id: Int =0
        private set
    /**
     * 任务id
     */
    var taskId: Int = 0
        private set
    /**
     * 任务名称
     */
    val taskName: String = ""
    /**
     * 任务开始时间
     */
    val taskStartTime: String = ""
    /**
     * 任务结束时间
     */
    val taskEndTime: String = ""
    /**
     * 流失警告界限
     */
    val lossCallThreshold: String = ""
}
