/*
 * Holds a temporary task id and a list of RoundCallPhoneBean results, both read-only from outside.
 */
package com.customer.entity

class TaskResultBean {
    var tmpTaskId: String? = null
        private set
    var res: ArrayList<RoundCallPhoneBean>? = null
        private set
}
