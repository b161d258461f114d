/*
 * Closed set of result codes, each a singleton object carrying one integer from 11 to 15.
 */
package com.customer.entity

sealed class ResultCode(val code:Int) {
    object CodeEleven : ResultCode(11)
    object CodeTwelve : ResultCode(12)
    object CodeThirteen : ResultCode(13)

    object CodeFourteen : ResultCode(14)
    object CodeFifteen : ResultCode(15)
}
