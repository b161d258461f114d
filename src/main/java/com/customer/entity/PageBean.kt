/*
 * Generic immutable page: a list of items of any type plus its page metadata.
 */
package com.customer.entity

data class PageBean<T>(val datas: List<T>, val meta: PageMeta)
