package com.customer.entity

class ApiResponse<T> {
    var code = 0
    var msg: String? = null
    var data: T? = null
    /**
     * Kept separately from code; nothing here ties success to any code value.
     */
    var isSuccess = false
}
