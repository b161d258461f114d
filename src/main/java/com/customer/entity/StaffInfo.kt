/*
 * Mutable staff profile holder; text fields default to null and numbers to zero.
 */
package com.customer.entity

class StaffInfo {
    var headImg: String? = null
    var id = 0
    var money = 0.0
    var organDepId = 0
    var organDepName: String? = null
    var realName: String? = null
}
