package com.customer.entity

/**
 * 列表排序的结果
 */
data class TodoSortBean(
    val datas: List<HashMap<String, Any?>>? = null,
    val meta: Meta
) {
}
