/*
 * Generic response wrapper holding a status code, message, typed payload and success flag.
 */
package com.customer.entity

class ApiResponse<T> {
    var code = 0
    var msg: String? = null
    var data: T? = null
    var isSuccess = false

    /** 调用方也以 isSuccess() 读取 */
    @JvmName("isSuccessCall")
    fun isSuccess(): Boolean = isSuccess
}
