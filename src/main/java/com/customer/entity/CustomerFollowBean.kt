/*
 * Holds a customer id with optional link and toast flags; follow success defaults to false.
 */
package com.customer.entity

class CustomerFollowBean(
    val customerId: String,
    val linkId: Int? = null,
    val notShowToast: Boolean? = null,
    // 是否跟进成功
    val followSuccess: Boolean = false
)
