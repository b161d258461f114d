package com.customer.entity

/**
 * 接口返回的外层结构：code 为 1000 时成功，data 为业务数据
 */
class ResponseBean<T>(
    var code: Int = 0,
    var msg: String = "",
    var time: Long = 0,
    var data: T? = null,
    var isSuccess: Boolean = false
)
