/*
 * Mutable province record whose no-argument constructor leaves id at zero and provinceId, name and
 * cityList empty.
 */
package com.customer.entity

class Province {
    var id: Int = 0
    var provinceId: String = ""
    var name: String = ""
    var cityList: List<Any> = mutableListOf()

    constructor()
}
