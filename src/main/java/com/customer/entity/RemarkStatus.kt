/*
 * Outside code can't change either field: remark has a private setter and status stays -1.
 */
package com.customer.entity

class RemarkStatus {
    var remark: String? = null
        private set
    private val status = -1

    fun getStatus(): Int {
        return status
    }
}
