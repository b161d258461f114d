/*
 * Records one logged operation with its user, time and table, plus the list of changed fields,
 * each held as an OperationFieldInfo and defaulting to empty.
 */
package com.customer.entity

import java.io.Serializable

class OperationLog : Serializable {
    var userName = ""
    var operationTime = ""
    var tableName = ""
    var tableType = 0
    var operationFieldInfoList: List<OperationFieldInfo> = listOf()
    var launchOperation = 0

    /**
     * Pairs a field's before and after values with their ...Mean counterparts, all starting as
     * empty strings.
     */
    class OperationFieldInfo : Serializable {
        var fieldName = ""
        var tableField = ""
        var beforeValue = ""
        var afterValue = ""
        var beforeValueMean = ""
        var afterValueMean = ""
    }
}
