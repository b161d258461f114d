/*
 * Ties a SIM slot index to a phone number and a creation time.
 */
package com.customer.entity

class SimCardInfo(val slotIndex: Int, val phone: String, val createTime: Long)
