/*
 * Serializable value grouping cost items, an optional remark and two Int fields.
 */
package com.customer.entity

import java.io.Serializable

data class CostBean(
    val costList: List<CostItem>,
    val hasCost: Int,
    val remark: String?,
    val signId: Int
) :Serializable
