/*
 * Read-only business setting; every field defaults to zero or empty.
 */
package com.customer.entity

class BusinessConfig {
    val businessType: Int = 0
    val enable: Int = 0
    val id: Int = 0
    val name: String = ""
    val noticeStatus: Int = 0
    val type: Int = 0
    val userId: Int = 0
    val value: Int = 0
}
