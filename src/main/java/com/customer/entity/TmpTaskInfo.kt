/*
 * Pairs a nullable temporary task id with a size, both read-only.
 */
package com.customer.entity

class TmpTaskInfo (
    val tmpTaskId: String?,
    val size: Int
)
