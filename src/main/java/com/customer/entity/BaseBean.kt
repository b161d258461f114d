package com.customer.entity

/**
 * Http响应
 */
data class BaseBean<T : Any> (
    val code: Int,
    val msg: String,
    val timestamp: Long,
    val once: String,
    val data: T
)
