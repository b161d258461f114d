/*
 * Carries one nullable status, 0 when omitted, though callers may still pass null explicitly.
 */
package com.customer.entity

class ProductSwitch(val productSwitchStatus:Int? = 0)
