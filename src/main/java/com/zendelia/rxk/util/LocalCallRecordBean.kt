/*
 * Immutable value holding one call record's contact name, number, time and duration.
 */
package com.zendelia.rxk.util

data class LocalCallRecordBean(
    val name: String,
    val number: String,
    val date: Long, // 通话时间
    val duration: Long // 通话时长
)
