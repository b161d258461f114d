package com.customer.entity

/**
 * canObtainCallStatus=1 可以取状态
 * canObtainCallStatus=0 则不要取状态
*/
class CallStatusBean {
    /**
     * Null is neither 1 nor 0, so callers must handle it separately.
     */
    val canObtainCallStatus: Int?=null
}
