/*
 * Immutable menu entry pairing a name with a perms string; equality compares both.
 */
package com.customer.entity

data class LiteMenuBean(val menuName: String, val perms: String) {
}
