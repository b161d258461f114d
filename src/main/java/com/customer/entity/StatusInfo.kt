/*
 * A status entry with a code, an id and a description, none of which can be set from outside.
 */
package com.customer.entity

class StatusInfo {

    var code: Int = 0
        private set

    var id: Int = 0
        private set

    val description: String = ""
}
