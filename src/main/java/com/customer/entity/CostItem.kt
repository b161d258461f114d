/*
 * Mutable serializable cost line with nullable amount and remark.
 */
package com.customer.entity

import java.io.Serializable

data class CostItem(var costTerm: String, var costAmount: Double?, var remark: String?):
    Serializable {
    /**
     * Output labels itself CostItemBean rather than with the class name.
     */
    override fun toString(): String {
        return "CostItemBean(costTerm=$costTerm, costAmount=$costAmount, remark=$remark)"
    }
}
