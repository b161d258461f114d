/*
 * Read-only city filter: a nullable city list plus a check flag.
 */
package com.customer.entity

class CityFilter {
    val cityList: List<String>? = null
    val hasCheck: Boolean = false
}
