/*
 * Pairs an id with a name; equality and hashing compare both.
 */
package com.customer.entity

data class OpenSeaBean(
    val id: Int,
    val openSeaName: String //公海名称
)
