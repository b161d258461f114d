/*
 * Immutable login result; as a data class it gets equals, hashCode, copy and component functions.
 */
package com.customer.entity

data class LoginBean(
    val auth: String,
    val isChangeDefaultPwd: Boolean,
    val isFirstLogin: Boolean,
    val roles: List<Role>,
    val user: User,
    val userName: String,
    val pushAlias: String,
    val pushTag: String,
)
