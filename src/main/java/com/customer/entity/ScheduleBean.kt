/*
 * Immutable schedule record whose times, participant IDs and names stay plain strings.
 */
package com.customer.entity

/**
 * All fields have defaults; missing numbers become -1, except nullable remindType.
 */
data class ScheduleBean(
    val createTime: String = "",
    val customerId: Int = -1,
    val customerName: String = "",
    val customerType: Int = -1,
    val endTime: String = "",
    val id: Int = -1,
    val participantIds: String = "",
    val remindStatus: Int = -1,
    val remindTime: String = "",
    val remindType: Int? = null,
    val scheduleContent: String = "",
    val scheduleType: Int = -1,
    val startTime: String = "",
    val userId: Int = -1,
    val participantNames: String = ""
)
