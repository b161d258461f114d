/*
 * A Serializable wrapper whose list starts empty, and whose non-null type stops Kotlin code from
 * setting it to null.
 */
package com.customer.entity

import java.io.Serializable

class HelpNodeList : Serializable {
    var helpNodeDataList: ArrayList<FieldConfig> = ArrayList()
}
