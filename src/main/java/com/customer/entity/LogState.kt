/*
 * Whether to show a log and its status entry, both read-only from outside.
 */
package com.customer.entity

class LogState {

    var isShow: Boolean = false
        private set

    var log: StatusInfo? = null
        private set

}
