/*
 * Paging request: a front flag plus how many results one query returns.
 */
package com.customer.entity

class PageQuery(
    val front: Boolean,
    // 单次查询结果的数目
    val pageSize: Int
)
