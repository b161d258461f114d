/*
 * Mutable, Java-serializable table template record; only isSelect has a default, so every other
 * property must be passed when constructing it.
 */
package com.customer.entity

import java.io.Serializable

data class TableTemplate(
    var id: Int,
    var parentId: Int,
    var userId: Int,
    var tableType: Int,
    var tmpName: String,
    var systemWithType: Int,
    var createTime: String,
    var isSelect: Boolean = false,
    var defaultSelect: Int
) : Serializable {
    /**
     * Output uses the label ListTypeBean and lists all nine properties.
     */
    override fun toString(): String {
        return "ListTypeBean(id=$id, parentId=$parentId, userId=$userId, tableType=$tableType, tmpName=$tmpName, systemWithType=$systemWithType, createTime=$createTime, isSelect=$isSelect, defaultSelect=$defaultSelect)"
    }

}
