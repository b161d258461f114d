/*
 * Equality uses value alone, so beans with the same value but different content or status are
 * equal, for example in a set.
 */
package com.customer.entity

import java.io.Serializable

class SimpleChooseBean(val value: Int, val content: String, var status: Boolean = false) :
    Serializable {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as SimpleChooseBean
        return value == that.value
    }

    override fun hashCode(): Int {
        // Using value as the hash keeps hashCode consistent with equals.
        return value
    }


}
