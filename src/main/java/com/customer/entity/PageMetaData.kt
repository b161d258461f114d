/*
 * Carries pagination figures, and its toString labels them "MetaData" instead of the class name.
 */
package com.customer.entity

data class PageMetaData(
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val size: Int,
    val total: Int
){
    override fun toString(): String {
        return "MetaData(pageNum=$pageNum, pageSize=$pageSize, pages=$pages, size=$size, total=$total)"
    }
}
