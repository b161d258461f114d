/*
 * Serializable tag with a selection flag; new instances start unselected, with empty name and id.
 */
package com.customer.entity

import java.io.Serializable

class Tag : Serializable {
    var selected = false
    var name = ""
    var id = ""
}
