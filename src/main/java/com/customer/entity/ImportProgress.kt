/*
 * Serializable counters for an import: items processed, total, successes, failures, error messages
 * and an integer completion marker.
 */
package com.customer.entity

import java.io.Serializable

class ImportProgress : Serializable {

    var currentNum: Int = 0

    var sumNum: Int = 0

    var successNum: Int = 0

    var failNum: Int = 0

    var errorMessageList: List<String>? = null

    var isComplete: Int = 0
}
