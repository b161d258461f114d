/*
 * Immutable, serializable round-call task record with total, connected and unconnected phone
 * counts; all twelve fields are non-null and must be given at construction.
 */
package com.customer.entity

import java.io.Serializable

data class RoundCallTaskItemBean(
    val id: Int,
    val taskName: String,
    val staffName: String,
    val phone: String,
    val phoneTotal: Int,
    val unconnectedNumber: Int,
    val connectedNumber: Int,
    val callRoundTaskStatus: Int,
    val createTime: String,
    val completeTime: String,
    val isDelete: Boolean,
    val staffId: Int
) : Serializable
