package com.customer.entity

/**
 * 搜索的分页信息
 */
data class Meta(
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val size: Int,
    val total: Int
) {
}
