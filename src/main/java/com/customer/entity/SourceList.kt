/*
 * Mutable wrapper around a nullable Source list, printed as SourceListBean.
 */
package com.customer.entity

data class SourceList(var list: MutableList<Source>?) {
    override fun toString(): String {
        return "SourceListBean(list=$list)"
    }
}
