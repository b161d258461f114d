/*
 * Selectable option; every field except selected is nullable and mutable.
 */
package com.customer.entity

data class ConditionOption(
    var default: Int? = 0,
    var name: String? = null,
    var sort: Int? = 0,
    var text: String? = null,
    var selected: Boolean=false
) {

    /**
     * Prints under the label ApplicationConditions, with all five fields.
     */
    override fun toString(): String {
        return "ApplicationConditions(default=$default, name=$name, sort=$sort, text=$text, selected=$selected)"
    }

}
