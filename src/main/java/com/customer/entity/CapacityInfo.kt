/*
 * Total capacity is fixed at construction; only the remaining capacity can change later.
 */
package com.customer.entity

class CapacityInfo(
    val totalCapacity: Double = 0.0,
    var remainCapacity: Double = 0.0
)
