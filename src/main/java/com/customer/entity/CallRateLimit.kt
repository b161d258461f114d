/*
 * Holds three call-out limits for SIM dialing, and isOk reports whether every limit is positive.
 */
package com.customer.entity

/**
 * 拨打电话发生的限制
 */
class CallRateLimit(
    // 单个卡可以呼出的总数
    val singleSimCardCallOutCount: Int,
    // 60分钟内呼出的总数
    val numberOfCallsInSixtyMinutes: Int,
    // 一个卡连续呼出相同数的个数
    val sameCallsOfSingleSimCount: Int
) {

    /**
     * Any zero or negative count fails the check.
     */
    fun isOk(): Boolean {
        return singleSimCardCallOutCount > 0 && numberOfCallsInSixtyMinutes > 0
                && sameCallsOfSingleSimCount > 0
    }

}
