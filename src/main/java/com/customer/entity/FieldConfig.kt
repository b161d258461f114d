/*
 * Describes one configurable field and its table mapping; every property starts non-null, with
 * strings empty and numbers 0.
 */
package com.customer.entity

import java.io.Serializable

class FieldConfig : Serializable {
    var tableColumnConfigId: Long = 0
    var fieldName  = ""
    var tableField  = ""
    var writeFlag = 0
    var readonly = 0
    var value  = ""
}
