/*
 * Minimal mutable user record of an id and a real name, defaulting to 0 and empty.
 */
package com.customer.entity

class UserInfo2 {
    var userId: Int = 0
    var realName: String = ""
}
