/*
 * Serializable outcome of a task: its id, an error message, and counts of errors and successes.
 */
package com.customer.entity

import java.io.Serializable

class TaskResult:Serializable {
    var taskId = 0
    var errorMsg = ""
    var errorTotal = 0
    var successTotal = 0
}
