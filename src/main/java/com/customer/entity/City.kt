/*
 * Being a data class, its equality and hashCode cover all five fields, status included.
 */
package com.customer.entity

data class City(
    val code: String,
    val provinceCode: String,
    val id: Int,
    val name: String,
    var status: Boolean = false
)
