/*
 * Data class pairing an id, name and code with child City entries and a status flag defaulting to
 * false.
 */
package com.customer.entity

data class CityData(var children: List<City>, val id: Int, val name: String, val code: String, var status: Boolean = false)
