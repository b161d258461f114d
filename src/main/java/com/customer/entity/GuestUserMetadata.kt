/*
 * Option data with value bounds and a unit price; only selected can change after construction.
 */
package com.customer.entity

data class GuestUserMetadata (
    val childrenList: Int?,
    val label: String,
    val maxValue: Int,
    val minValue: Int,
    var selected: Int,
    val unitPrice: Double,
    val value: Int,
    val valueType: Int
)
