/*
 * Read-only flag, false by default, telling whether follow-up records are required.
 */
package com.customer.entity

class FollowRecordRule {
    // 是否跟进记录必填
    val followRecordRequired = false
}
